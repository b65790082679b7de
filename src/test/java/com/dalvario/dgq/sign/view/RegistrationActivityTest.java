/*
 * Signs up fresh users through AppRun, opens RegistrationActivity the way the "我的" tab does, and
 * checks both what the screen shows and the rows the backend's store holds. The first test signs
 * in once, then reopens the screen to read the label, the calendar mark and the monthly ranking.
 * The second test has one user sign in and a second user like that sign-in from the ranking.
 * openSignIn waits for the button label, so callers always get a screen whose first load has
 * finished.
 */
package com.dalvario.dgq.sign.view;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.time.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Daily sign-in: sign in, the month's calendar marks today, the rankings list the user. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    /** Opens the sign-in screen as the "me" tab does. */
    private static RegistrationActivity openSignIn() {
        // The "saEntrance" extra set to "我的" is how the screen learns which entry it was opened
        // from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class);
        intent.putExtra("saEntrance", "我的");
        RegistrationActivity sign = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        TextView button = sign.findViewById(R.id.tv_to_sign);
        // Until the first load lands the button text is empty, so comparing it straight after
        // setup would fail.
        TestSupport.waitFor(() -> button.getText().length() > 0);
        return sign;
    }

    @Test
    public void signingInMarksTodayAndRanksTheUser() {
        Backend backend = AppRun.backend();
        // newUser comes before signUp, and the uid is read after it, so it belongs to the account
        // just created.
        AppRun.newUser();
        AppRun.signUp("13800000901", "secret901");
        int uid = BaseApp.userSession.uid;

        RegistrationActivity sign = openSignIn();
        TextView button = sign.findViewById(R.id.tv_to_sign);
        assertEquals("签到", button.getText().toString());
        button.performClick();
        // The label only turns from "签到" to "积分兑换" once the click's request has completed, so this
        // wait also orders the store check after it.
        TestSupport.waitFor(() -> "积分兑换".equals(button.getText().toString()));
        assertEquals("累计签到1天", ((TextView) sign.findViewById(R.id.sign_tv_day)).getText().toString());
        // Exactly one sign_detail row for this uid dated today must exist; a second insert for the
        // same click would make the count 2.
        assertEquals(1, backend.store.table("sign_detail").where(r -> r.get("uid").getAsInt() == uid
                && DateUtil.getToday().equals(r.get("date").getAsString())).size());

        // Opened again the same day: the button exchanges coins, the calendar marks today.
        RegistrationActivity again = openSignIn();
        // A screen opened after the sign-in shows "工币兑换", not the "积分兑换" seen right after
        // clicking.
        TestSupport.waitFor(() -> "工币兑换".equals(((TextView) again.findViewById(R.id.tv_to_sign)).getText().toString()));
        GridView calendar = again.findViewById(R.id.gridview_content);
        TestSupport.waitFor(() -> calendar.getAdapter() != null && !calendar.getAdapter().isEmpty());
        // Takes characters 8 to 10 of getToday as the day of month; parseInt drops a leading zero,
        // so "05" becomes "5", matching the calendar cell label.
        String today = String.valueOf(Integer.parseInt(DateUtil.getToday().substring(8, 10)));
        boolean marked = false;
        for (int i = 0; i < calendar.getAdapter().getCount(); i++) {
            View cell = calendar.getAdapter().getView(i, null, calendar);
            // A cell counts only when its number matches and its ll_sign_rili is visible, so a
            // cell with the same number but a hidden ll_sign_rili is ignored.
            if (today.equals(((TextView) cell.findViewById(R.id.tv_sign_rili)).getText().toString())
                    && cell.findViewById(R.id.ll_sign_rili).getVisibility() == View.VISIBLE) {
                // marked is overwritten by each matching cell, so the last visible cell with
                // today's number decides the result.
                marked = cell.findViewById(R.id.iv_sign_rili).getVisibility() == View.VISIBLE;
            }
        }
        assertTrue(marked);

        // The month's ranking lists the user with this month's count.
        android.widget.ListView ranking = again.findViewById(R.id.sign_alv);
        // Polls until the ranking adapter holds a row reading "本月累计签到1天"; header and footer
        // positions are left out of the range.
        TestSupport.waitFor(() -> {
            for (int i = ranking.getHeaderViewsCount(); i < ranking.getAdapter().getCount() - ranking.getFooterViewsCount(); i++) {
                View row = ranking.getAdapter().getView(i, null, ranking);
                if ("本月累计签到1天".equals(((TextView) row.findViewById(R.id.tv_day)).getText().toString())) return true;
            }
            return false;
        });
    }

    @Test
    public void likingAnotherUsersSignInCountsForThem() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000903", "secret903");
        int other = BaseApp.userSession.uid;
        // The nickname is set in the store so the second user can find this account's ranking row
        // by name.
        backend.store.account(other).nickname = "阿强";
        RegistrationActivity theirs = openSignIn();
        theirs.findViewById(R.id.tv_to_sign).performClick();
        TestSupport.waitFor(() -> "积分兑换".equals(((TextView) theirs.findViewById(R.id.tv_to_sign)).getText().toString()));

        // A new sign-up moves BaseApp.userSession to the second user, so the like below is sent
        // from "me", not "other".
        AppRun.newUser();
        AppRun.signUp("13800000904", "secret904");
        int me = BaseApp.userSession.uid;
        RegistrationActivity mine = openSignIn();
        android.widget.ListView ranking = mine.findViewById(R.id.sign_alv);
        // A one-slot array lets the lambda hand back the row it found.
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = ranking.getHeaderViewsCount(); i < ranking.getAdapter().getCount() - ranking.getFooterViewsCount(); i++) {
                View v = ranking.getAdapter().getView(i, null, ranking);
                if ("阿强".equals(((TextView) v.findViewById(R.id.tv_name)).getText().toString())) row[0] = v;
            }
            return row[0] != null;
        });
        // The wait reads the same row view that was clicked, so it passes only if the click
        // updates that view's tv_zan from "0" to "1".
        assertEquals("0", ((TextView) row[0].findViewById(R.id.tv_zan)).getText().toString());
        row[0].findViewById(R.id.rl_zan).performClick();
        TestSupport.waitFor(() -> "1".equals(((TextView) row[0].findViewById(R.id.tv_zan)).getText().toString()));
        // The like is stored with uid as the liked user and from as the liker.
        assertEquals(1, backend.store.table("sign_good").where(r -> r.get("uid").getAsInt() == other
                && r.get("from").getAsInt() == me).size());
    }
}
