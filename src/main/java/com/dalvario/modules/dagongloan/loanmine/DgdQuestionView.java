/*
 * DataView of question items for the question list, adding no methods.
 */
package com.dalvario.modules.dagongloan.loanmine;

import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.view.DataView;

public interface DgdQuestionView extends DataView<DgdQuestionModel> {
}
