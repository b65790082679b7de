/*
 * View contract for the contact-support screen: the DataView callbacks for question items plus
 * showEditorial.
 */
package com.dalvario.modules.dagongloan.loanmine;

import com.dalvario.dgq.entity.EditorialEntity;
import com.dalvario.modules.dagongloan.model.DgdQuestionModel;
import com.dalvario.view.DataView;

/**
 * TODO<常见问题View>
 */

public interface CustomerConstactView extends DataView<DgdQuestionModel>
{
    void showEditorial(EditorialEntity editorial);
}
