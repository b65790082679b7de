/*
 * Registers two users, opens the red-packet home and follows its promote button, then queries work
 * numbers on the promote screen. The first user's work number is its jjbUid from the backend
 * store. Both answers arrive asynchronously, so each check waits on the user text view.
 */
package com.dalvario.zhaogongzuowang.promote.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.Hongbao.view.InvitationHomeActivity;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Promotion from the red-packet home: the work number of a registered user finds that user; an
 * unknown number gets the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoteActivityTest {

    @Test
    public void findsTheReferrerByWorkNumber() {
        Backend backend = AppRun.backend();
        AppRun.signUp("13700004321", "secret1");
        // The work number looked up belongs to the first user; the second sign-up runs after it
        // and before the query.
        String gh = backend.store.byMobile("13700004321").jjbUid();
        AppRun.signUp("13700004322", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationHomeActivity.class);
        InvitationHomeActivity home = Robolectric.buildActivity(InvitationHomeActivity.class, intent).setup().get();
        home.findViewById(R.id.btn_hongbao_promote).performClick();
        PromoteActivity promote = AppRun.follow(home, PromoteActivity.class);
        TextView user = promote.findViewById(R.id.tv_promote_user);

        ((EditText) promote.findViewById(R.id.et_promote_gh)).setText(gh);
        promote.findViewById(R.id.btn_promote_query).performClick();
        // The found user's text ends with that user's mobile.
        TestSupport.waitFor(() -> user.getText().toString().endsWith("13700004321"));

        ((EditText) promote.findViewById(R.id.et_promote_gh)).setText("999999");
        promote.findViewById(R.id.btn_promote_query).performClick();
        TestSupport.waitFor(() -> "没有这个工号的推广人".equals(user.getText().toString()));
    }
}
