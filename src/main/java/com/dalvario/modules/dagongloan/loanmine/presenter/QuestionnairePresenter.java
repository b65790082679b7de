/*
 * Fetches the questionnaire and forwards it to a QuestionnaireView, and separately reads a list of
 * switches stored in preferences. A result or a put both show the questionnaire, a failure shows
 * the message, and an update is ignored. getSwitchList reads the "switch_dgd" string and parses it
 * as a list of SwitchMy. When that string is missing or empty it returns a new empty list.
 */
package com.dalvario.modules.dagongloan.loanmine.presenter;

import android.text.TextUtils;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.main.model.SwitchMy;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.loanmine.questionnaire.QuestionnaireView;
import com.dalvario.modules.dagongloan.model.Questionnaire;

import java.util.ArrayList;
import java.util.List;

public class QuestionnairePresenter extends BaseRequestHelper<Questionnaire> {
    private QuestionnaireView view;
    public QuestionnairePresenter(QuestionnaireView view) {
        this.view = view;
    }

    public void loadQuestionnaire() {
        requestParsed(LoanApi.getQuestionnaire(), (ResultCallback) new KeyedCallback<Questionnaire>() {

            @Override
            public void onResult(int code, String msg, Questionnaire data) {
                view.showQuestionnaire(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                view.showError(msg);
            }

            @Override
            public void onPut(String key, Questionnaire data) {
                view.showQuestionnaire(data);
            }

            @Override
            public void onUpdate(String key, Questionnaire data) {
            }
        });
    }

    public List<SwitchMy> getSwitchList() {
        List<SwitchMy> switches = new ArrayList<>();
        String switchInfo = PrefsManager.getInstance().getString("switch_dgd", "");
        if(!TextUtils.isEmpty(switchInfo)) {
            // The empty list is passed in as a starting value, and the parser's return value
            // replaces it and is what gets returned.
            switches =  JsonUtils.parseResultList(switchInfo, SwitchMy.class, switches);
            return switches;
        }
        return new ArrayList<>();
    }
}
