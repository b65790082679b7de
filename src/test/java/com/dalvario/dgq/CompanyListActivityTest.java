/*
 * Robolectric tests of binding the user to an employer from CompanyListActivity, driven against
 * the backend returned by AppRun.backend(). openInCity opens the screen, picks a city in
 * SearchCityActivity and hands that screen's result back by hand. rowOf polls the company list
 * until a named row appears. One test checks that an offline city list stops loading and shows a
 * toast. The other binds an existing company, then creates a new one, and checks the circles
 * table, the account's bindingTid extra and the session.
 */
package com.dalvario.dgq;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.setting.view.SetupActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Community: bind yourself to an employer found in a city, and create one that is not there yet. */
@RunWith(RobolectricTestRunner.class)
public class CompanyListActivityTest {

    /** The list row showing the given company, once the list holds it. */
    public static int rowOf(ListView list, String company) {
        // A one-element array lets the waitFor lambda record the index it finds; -1 means no row
        // has matched yet.
        int[] at = {-1};
        TestSupport.waitFor(() -> {
            // Footer views are left out of the scan. For example, 5 adapter items with 1 footer
            // scans positions 0 to 3. If several rows match, the last one wins.
            for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_company);
                // Rows without a tv_company view are skipped, so the null check keeps such rows
                // from failing the scan.
                if (name != null && company.equals(name.getText().toString())) at[0] = i;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    private static CompanyListActivity openInCity(String city) {
        CompanyListActivity screen = Robolectric.buildActivity(CompanyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyListActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.company_listview);
        // The default company list must have loaded at least one real row before the city is
        // changed.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
        screen.findViewById(R.id.tv_city).performClick();
        SearchCityActivity cities = AppRun.follow(screen, SearchCityActivity.class);
        ListView cityList = cities.findViewById(R.id.list_view);
        int[] at = {-1};
        TestSupport.waitFor(() -> {
            for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
                TextView name = cityList.getAdapter().getView(i, null, cityList).findViewById(R.id.name);
                if (city.equals(name.getText().toString())) at[0] = i;
            }
            return at[0] >= 0;
        });
        // The row view is built fresh and passed in, and its position is used as the id as well.
        cityList.performItemClick(cityList.getAdapter().getView(at[0], null, cityList), at[0], at[0]);
        // Robolectric does not return results between activities by itself, so the picker's result
        // code and intent are delivered to the company screen manually.
        Shadows.shadowOf(screen).receiveResult(cities.getIntent(), Shadows.shadowOf(cities).getResultCode(),
                Shadows.shadowOf(cities).getResultIntent());
        // The city label must now show the chosen city, which proves the result was applied.
        assertEquals(city, ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
        return screen;
    }

    @Test
    public void aCityListThatCannotLoadStopsLoadingAndSaysWhy() {
        AppRun.backend();
        CommunityRun.signUp("13300009001", "secret901");
        CompanyListActivity screen = Robolectric.buildActivity(CompanyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyListActivity.class)).setup().get();
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut before the city picker opens, so its first load fails.
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        screen.findViewById(R.id.tv_city).performClick();
        SearchCityActivity cities = AppRun.follow(screen, SearchCityActivity.class);
        TestSupport.waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the failure must hide the progress bar.
        assertEquals(View.GONE, cities.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void aCompanyFoundInItsCityIsBoundAndAMissingOneIsCreated() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800007307", "secret307");
        // The account is read by the session's uid so that its stored extras can be checked after
        // binding.
        Account me = backend.store.account(BaseApp.userSession.uid);

        CompanyListActivity screen = openInCity("东莞");
        ListView list = screen.findViewById(R.id.company_listview);
        ((TextView) screen.findViewById(R.id.et_search)).setText("鸿运");
        int row = rowOf(list, "东莞鸿运电子厂");
        // Tapping a company asks for confirmation in a dialog before binding.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        // The bind ends by opening SetupActivity; the circles row for the company holds the tid
        // that the account must now carry as bindingTid.
        AppRun.follow(screen, SetupActivity.class);
        int bound = backend.store.table("circles").where(r -> r.has("company")
                && r.get("company").getAsString().equals("东莞鸿运电子厂")).get(0).get("tid").getAsInt();
        assertEquals(bound, me.intExtra("bindingTid"));

        // A company the city does not have yet: the list offers to create it.
        CompanyListActivity again = openInCity("东莞");
        ((TextView) again.findViewById(R.id.et_search)).setText("新华制衣");
        TextView create = again.findViewById(R.id.tv_list_create_Topic);
        // The create row's label quotes the searched words, and the wait ends once it shows the
        // offer for 新华制衣.
        TestSupport.waitFor(() -> create.getText().toString().equals("创建“新华制衣”为新公司/工厂"));
        again.findViewById(R.id.ll_create_list_topic).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.et_company_full)).setText("东莞新华制衣厂");
        popup.getContentView().findViewById(R.id.btn_add_company_confirm).performClick();
        AppRun.follow(again, SetupActivity.class);
        List<JsonObject> created = backend.store.table("circles").where(r -> r.has("company")
                && r.get("company").getAsString().equals("东莞新华制衣厂"));
        // A created company is stored as a circles row with the city that was picked, and its tid
        // is bound on the account and in the session alike.
        assertEquals("东莞", created.get(0).get("city").getAsString());
        assertEquals(created.get(0).get("tid").getAsInt(), me.intExtra("bindingTid"));
        assertEquals(created.get(0).get("tid").getAsInt(), BaseApp.userSession.bindingTid);
    }
}
