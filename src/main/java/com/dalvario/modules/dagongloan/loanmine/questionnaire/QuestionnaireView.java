/*
 * Callbacks a questionnaire screen implements to receive the loaded questionnaire or an error
 * message.
 */
package com.dalvario.modules.dagongloan.loanmine.questionnaire;

import com.dalvario.modules.dagongloan.model.Questionnaire;

public interface QuestionnaireView {
    void showQuestionnaire(Questionnaire data);

    void showError(String msg);
}
