/*
 * Fetches two pieces of home-screen data and hands them to a LabelView: a label through loadLabel
 * and a ticket popup decision through loadTickets. Both go through request methods inherited from
 * BaseRequestHelper and report back only in callbacks, so results arrive after the call returns.
 * The label path also writes the shared FashionStatue.Builder().isDgd flag. The ticket path saves
 * the parsed ticket list in PrefsManager before it tells the view.
 */
package com.dalvario.dgq.jjbHome.presenter;

import android.content.Context;

import com.dalvario.base.BaseRequestHelper;
import com.dalvario.dgq.jjbHome.model.DgdLabel;
import com.dalvario.dgq.jjbHome.view.LabelView;
import com.dalvario.dgq.net.JsonUtils;
import com.dalvario.dgq.util.PrefsManager;
import com.dalvario.listener.KeyedCallback;
import com.dalvario.listener.ResultCallback;
import com.dalvario.modules.dagongloan.RepayWithhold.ClassCache.FashionStatue;
import com.dalvario.modules.dagongloan.d.LoanApi;
import com.dalvario.modules.dagongloan.model.DialogDatas;
import com.dalvario.modules.dagongloan.model.Tickets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DrawerPresenter extends BaseRequestHelper<DialogDatas> {
    private final LabelView view;
    private final Context context;
    /**
     * Last parsed label; every result, put or update callback overwrites it.
     */
    private DgdLabel label;
    private final PrefsManager prefs;

    public DrawerPresenter(LabelView view, Context context) {
        this.view = view;
        this.context = context;
        this.prefs = PrefsManager.getInstance();
    }

    public void loadLabel() {
        requestDetailed(LoanApi.getDgdIndexStatus(), new KeyedCallback() {
            @Override
            public void onResult(int code, String msg, Object result) {
                label = JsonUtils.parseResults(result, DgdLabel.class);
                view.showLabel(label);
                // The flag is cleared only after a full result; failure sets it true, and the put
                // and update callbacks leave it as it is.
                FashionStatue.Builder().isDgd = false;
            }

            @Override
            public void onFailure(int code, String msg) {
                FashionStatue.Builder().isDgd = true;
            }

            @Override
            public void onPut(String key, Object record) {
                // Keyed record callbacks refresh the label the same way a result does, without
                // touching the flag.
                label = JsonUtils.parseResults(record, DgdLabel.class);
                view.showLabel(label);
            }

            @Override
            public void onUpdate(String key, Object record) {
                label = JsonUtils.parseResults(record, DgdLabel.class);
                view.showLabel(label);
            }
        });
    }

    public void loadTickets(final boolean isClick) {
        requestSimple(LoanApi.getUserIsClick(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg, Object result) {
                JSONObject results = JsonUtils.getJsonObject(result, "results");
                // optBoolean yields false when the key is absent, so a missing flag takes the
                // hide-popup branch.
                boolean isPop = results.optBoolean("isPopup");
                if (isPop) {
                    String title = results.optString("message");
                    List<Tickets> tickets = new ArrayList<>();
                    tickets = JsonUtils.parseListField(results, Tickets.class, "tickets", tickets);
                    // The tickets are stored as JSON under dgdHoldTickets before showTickets runs.
                    prefs.putString("dgdHoldTickets", JsonUtils.toJsonSafe(tickets));
                    // isPop is always true on this branch.
                    view.showTickets(isPop, isClick, title);
                } else {
                    view.hidePopup();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                view.hidePopup();
            }
        });
    }
}
