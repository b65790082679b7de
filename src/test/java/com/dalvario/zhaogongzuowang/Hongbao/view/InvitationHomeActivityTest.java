/*
 * Three tests of the red-packet screens. The first seeds a reward row for a new user and opens
 * InvitationHomeActivity. It then follows the exchange button to ExchangeFeeActivity, picks the
 * first fee and a phone number, and checks both the shown balance and the stored exchange row. The
 * second removes the active network and expects SysDetailPresenter to toast a failure. The third
 * gives two-item lists to both detail adapters and reuses an undated item's row for a dated one.
 */
package com.dalvario.zhaogongzuowang.Hongbao.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.ShareMoneyDetailAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.adapter.ShareMoneySysDetailAdapter;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneyDetail;
import com.dalvario.zhaogongzuowang.Hongbao.model.ShareMoneySysDetail;
import com.dalvario.zhaogongzuowang.Hongbao.presenter.SysDetailPresenter;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Red packets: the home shows the balance the server holds for the user, and exchanging 10 yuan
 * of it for phone credit sends the chosen amount and phone number and lowers the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationHomeActivityTest {

    @Test
    public void exchangesRedPacketMoneyForPhoneCredit() {
        Backend backend = AppRun.backend();
        String mobile = "13700001234";
        AppRun.signUp(mobile, "secret1");
        // The reward row is keyed by the signed-up user's id; its total1 of "30" is what the home
        // screen later shows as 30.0.
        JsonObject reward = new JsonObject();
        reward.addProperty("uid", backend.store.byMobile(mobile).id);
        reward.addProperty("group", 1);
        reward.addProperty("mobile", "13800000000");
        reward.addProperty("total1", "30");
        backend.store.table("share_money_detail").insert(reward);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationHomeActivity.class);
        // The entrance extra is passed as the home screen is opened in the app.
        intent.putExtra("saEntrance", "首页");
        InvitationHomeActivity home = Robolectric.buildActivity(InvitationHomeActivity.class, intent).setup().get();
        TextView homeTotal = home.findViewById(R.id.tv_hongbao_total);
        // The balance arrives from the server asynchronously, so the wait polls the text instead
        // of reading it once.
        TestSupport.waitFor(() -> "30.0".equals(homeTotal.getText().toString()));

        home.findViewById(R.id.btn_hongbao_exchange).performClick();
        ExchangeFeeActivity exchange = AppRun.follow(home, ExchangeFeeActivity.class);
        GridView fees = exchange.findViewById(R.id.gv_exchange_fee);
        TestSupport.waitFor(() -> fees.getAdapter().getCount() > 0);
        // Position 0 is the first fee offered, and the checks below expect it to be 10 yuan, so 30
        // minus 10 leaves 20.0.
        fees.performItemClick(null, 0, 0);
        ((EditText) exchange.findViewById(R.id.et_exchange_mobile)).setText("13900002222");
        exchange.findViewById(R.id.btn_exchange).performClick();

        TextView total = exchange.findViewById(R.id.tv_exchange_total);
        // The balance changes only after the exchange request returns, hence the polling wait.
        TestSupport.waitFor(() -> "20.0".equals(total.getText().toString()));
        int uid = backend.store.byMobile(mobile).id;
        JsonObject row = backend.store.table("share_money_exchange").where(r -> r.get("uid").getAsInt() == uid).get(0);
        assertEquals("13900002222", row.get("mobile").getAsString());
        // A delta of 0 demands exactly 10 in the stored row.
        assertEquals(10f, row.get("money").getAsFloat(), 0f);
    }

    @Test
    public void systemRewardsThatFailToLoadSayWhy() {
        AppRun.backend();
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info is the only change from a working run; the assert
        // follows the call without any wait, so the toast must be posted during loadSysDetails.
        Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The view callback ignores the rows and the list starts empty; only the toast is checked.
        new SysDetailPresenter(rows -> { }, context).loadSysDetails(new ArrayList<ShareMoneySysDetail>());
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReusedFromOneWithoutTimeShowsItsTime() {
        Context context = RuntimeEnvironment.getApplication();
        ListView list = new ListView(context);
        ShareMoneyDetail dated = new ShareMoneyDetail();
        dated.createTime = "2024-05-01 10:00:00";
        ShareMoneyDetailAdapter rewards = new ShareMoneyDetailAdapter(Arrays.asList(new ShareMoneyDetail(), dated), context);
        // Item 0 has no createTime, and its row is passed as convertView for item 1, so the time
        // view must end up visible even on a reused row that had it hidden.
        View row = rewards.getView(1, rewards.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.hongbao_detial_time).getVisibility());

        ShareMoneySysDetail sysDated = new ShareMoneySysDetail();
        sysDated.createTime = "2024-05-01 10:00:00";
        ShareMoneySysDetailAdapter system = new ShareMoneySysDetailAdapter(Arrays.asList(new ShareMoneySysDetail(), sysDated), context);
        // The same reuse for the system adapter, whose dated view is hongbao_detial_day.
        View sysRow = system.getView(1, system.getView(0, null, list), list);
        assertEquals(View.VISIBLE, sysRow.findViewById(R.id.hongbao_detial_day).getVisibility());
    }
}
