/*
 * Drives the loan data editor DGDInfoActivity from a fresh sign-up, saves each part and checks the
 * saved row in user_attribute and the labels of the MeansFragment page. open, save, pick and label
 * are shared by all three tests: open drains pending requests so the editor's loaded values never
 * overwrite what is typed, and save blocks until the editor finishes. The other tests open the
 * editor directly by its "statue" extra to check refused input and the city picker.
 */
package com.dalvario.modules.dagongloan.Means;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.modules.dagongloan.LoanRun;
import com.dalvario.modules.dagongloan.loanmain.view.ListViewDialog;
import com.dalvario.modules.dagongloan.loanmain.view.LoanActivity;
import com.dalvario.modules.dagongloan.loanuserinfo.CompanyAddressActivity;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DGDInfoActivityTest {

    /**
     * Set once in server() and read by every test.
     */
    static Backend backend;

    @BeforeClass
    public static void server() {
        backend = LoanRun.backend();
    }

    @Test
    public void fillInPersonalCompanyContactsAndPhone() {
        LoanRun.signUp();
        // The cast relies on the entrance routing a newly signed-up user to LoanActivity.
        LoanActivity home = (LoanActivity) LoanRun.enter();
        home.findViewById(R.id.dagongloan_ll_bottom_center).performClick();
        TestSupport.waitFor(() -> home.findViewById(R.id.ll_user_info) != null);
        // The page is looked up once by the tag "MeansFragment" and read again after the tab
        // switches below, so those labels come from this same view.
        View means = home.getSupportFragmentManager().findFragmentByTag("MeansFragment").getView();
        TestSupport.waitFor(() -> "未完善".equals(label(means, R.id.tv_user_lable)));

        DGDInfoActivity personal = open(home, means, R.id.ll_user_info);
        LoanRun.type(personal, R.id.dgdinfo_et_name, LoanRun.NAME);
        LoanRun.type(personal, R.id.dgdinfo_et_idcard, LoanRun.ID_CARD);
        save(personal);

        DGDInfoActivity company = open(home, means, R.id.ll_company_info);
        LoanRun.type(company, R.id.dgdinfo_et_company, "示例建筑公司");
        company.findViewById(R.id.dgdinfo_tv_industry).performClick();
        // Picking position 1 is what makes company_industry_id 1 in the check at the end.
        pick(company, ListViewDialog.class, R.id.listviewdialog_alv, 1);
        company.findViewById(R.id.dgdinfo_tv_city).performClick();
        CompanyAddressActivity city = LoanRun.follow(company, CompanyAddressActivity.class);
        ListView cities = city.findViewById(R.id.userinfo_companyaddress_alv_select);
        // The first click at position 0 picks a province and the second picks a city of it, after
        // which the picker finishes.
        cities.performItemClick(null, 0, 0);
        cities.performItemClick(null, 0, 0);
        assertEquals(true, city.isFinishing());
        LoanRun.type(company, R.id.dgdinfo_et_address, "示例路1号");
        save(company);

        DGDInfoActivity contacts = open(home, means, R.id.ll_contacts_info);
        contacts.findViewById(R.id.dgdinfo_tv_relation1).performClick();
        pick(contacts, ListViewDialog.class, R.id.listviewdialog_alv, 0);
        LoanRun.type(contacts, R.id.dgdinfo_et_contact1_name, "王五");
        LoanRun.type(contacts, R.id.dgdinfo_et_contact1_num, "13900000001");
        contacts.findViewById(R.id.dgdinfo_tv_relation2).performClick();
        // Position 4 is saved as contacts2_type_id, checked below.
        pick(contacts, ListViewDialog.class, R.id.listviewdialog_alv, 4);
        LoanRun.type(contacts, R.id.dgdinfo_et_contact2_name, "赵六");
        LoanRun.type(contacts, R.id.dgdinfo_et_contact2_num, "13900000002");
        save(contacts);

        // Back on the data tab, the parts filled in show as done, and the phone check opens.
        home.findViewById(R.id.dagongloan_ll_bottom_left).performClick();
        home.findViewById(R.id.dagongloan_ll_bottom_center).performClick();
        TestSupport.waitFor(() -> "已完善".equals(label(means, R.id.tv_contract_lable)));
        assertEquals("已完善", label(means, R.id.tv_company_lable));
        DGDInfoActivity phone = open(home, means, R.id.ll_phone_info);
        String mobile = "13800005678";
        LoanRun.type(phone, R.id.dgdinfo_et_mobile, mobile);
        phone.findViewById(R.id.dgdinfo_btn_send_code).performClick();
        // The store records the code sent to this mobile, and the test types that code back in.
        TestSupport.waitFor(() -> backend.store.smsCode(mobile) != null);
        LoanRun.type(phone, R.id.dgdinfo_et_code, backend.store.smsCode(mobile));
        save(phone);

        // get(0) requires that saving created a row for this loan account.
        JsonObject attr = backend.store.table("user_attribute").where(r -> r.get("uid").getAsInt() == LoanRun.uid()).get(0);
        assertEquals(LoanRun.ID_CARD, attr.get("id_card").getAsString());
        assertEquals(1, attr.get("company_industry_id").getAsInt());
        assertEquals("示例路1号", attr.get("company_address").getAsString());
        assertEquals(4, attr.get("contacts2_type_id").getAsInt());
        assertEquals(mobile, attr.get("mobile").getAsString());
        home.findViewById(R.id.dagongloan_ll_bottom_left).performClick();
        home.findViewById(R.id.dagongloan_ll_bottom_center).performClick();
        TestSupport.waitFor(() -> "已完善".equals(label(means, R.id.tv_mobil_lable)));
    }

    @Test
    public void aWrongIdCardOrSmsCodeIsRefused() {
        LoanRun.signUp();
        LoanRun.enter();
        // "statue" 1 opens the personal part directly, with the name and ID card fields.
        DGDInfoActivity personal = Robolectric.buildActivity(DGDInfoActivity.class, new Intent().putExtra("statue", 1)).setup().get();
        LoanRun.type(personal, R.id.dgdinfo_et_name, LoanRun.NAME);
        // Eighteen characters ending in "A" must be refused with "身份证号格式不正确".
        LoanRun.type(personal, R.id.dgdinfo_et_idcard, "12345678901234567A");
        personal.findViewById(R.id.dgdinfo_btn_save).performClick();
        TestSupport.waitFor(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        DGDInfoActivity phone = Robolectric.buildActivity(DGDInfoActivity.class, new Intent().putExtra("statue", 4)).setup().get();
        LoanRun.type(phone, R.id.dgdinfo_et_mobile, "13800005679");
        // No code was sent for this mobile, so "000000" must give "验证码错误", and the editor stays
        // open.
        LoanRun.type(phone, R.id.dgdinfo_et_code, "000000");
        phone.findViewById(R.id.dgdinfo_btn_save).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, phone.isFinishing());
    }

    @Test
    public void changingOnlyTheCityOffersTheCitiesOfTheSavedProvince() {
        LoanRun.signUp();
        LoanRun.enter();
        JsonObject attr = LoanRun.completeData(LoanRun.uid());
        // Changes the returned row to province "黑龙江" and city "大庆"; the checks below expect the
        // editor to load these values.
        attr.addProperty("province", "黑龙江");
        attr.addProperty("city", "大庆");
        DGDInfoActivity company = Robolectric.buildActivity(DGDInfoActivity.class, new Intent().putExtra("statue", 2)).setup().get();
        // The click must come after the saved province has loaded, or the picker would not know
        // it.
        PendingRequests.drain();
        company.findViewById(R.id.dgdinfo_tv_city).performClick();
        CompanyAddressActivity city = LoanRun.follow(company, CompanyAddressActivity.class);
        city.findViewById(R.id.userinfo_companyaddress_tv_select_province).performClick();
        city.findViewById(R.id.userinfo_companyaddress_tv_select_city).performClick();
        ((ListView) city.findViewById(R.id.userinfo_companyaddress_alv_select)).performItemClick(null, 0, 0);
        // Choosing position 0 of the city list gives "哈尔滨" under the saved "黑龙江", so the list
        // offered holds that province's cities.
        assertEquals("黑龙江-哈尔滨", LoanRun.text(company, R.id.dgdinfo_tv_city));
    }

    static String label(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Taps a row of the page, starts the editor the app opened, and drains pending requests before
     * returning.
     */
    static DGDInfoActivity open(Activity home, View page, int row) {
        page.findViewById(row).performClick();
        DGDInfoActivity editor = LoanRun.follow(home, DGDInfoActivity.class);
        // The editor fills its fields with what the stand-in holds: typing starts once that landed.
        PendingRequests.drain();
        return editor;
    }

    static void save(DGDInfoActivity editor) {
        editor.findViewById(R.id.dgdinfo_btn_save).performClick();
        // A refused save never finishes the editor, so this wait never succeeds.
        TestSupport.waitFor(editor::isFinishing);
    }

    /**
     * The list dialog is started as an activity, and the item is clicked by position with no view
     * passed.
     */
    static void pick(Activity from, Class<? extends Activity> type, int list, int position) {
        Activity dialog = LoanRun.follow(from, type);
        ((ListView) dialog.findViewById(list)).performItemClick(null, position, position);
    }
}
