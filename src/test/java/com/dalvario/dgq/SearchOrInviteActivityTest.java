/*
 * Finds friends among the phone's contacts. Three accounts are signed up and a contacts provider
 * returning three fixed rows is registered. The flow goes from the Found tab through the
 * add-friend screen to the contacts list. There it follows 老李 from his row, waits for the
 * users_follow row, then types into the search box to narrow the list.
 */
package com.dalvario.dgq;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.AddFriend.view.AddFriendActivity;
import com.dalvario.dgq.main.view.MainFragmentActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Friends among the phone's contacts: the contacts with an account are listed, one is followed from his row, and the search box narrows the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrInviteActivityTest {

    /** The phone's address book: three contacts, one number written as a phone keeps it. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are named like ContactsContract's display_name and data1, the phone
            // number. Projection, selection and order are ignored, so every query gets the same
            // three rows.
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data1"});
            // This formatted number belongs to account 13600002501; the test expects the contact
            // to be listed under that account's nickname, 老李.
            cursor.addRow(new Object[] {"李师傅", "+86 136-0000-2501"});
            // No account has this number, and the list count below leaves this contact out.
            cursor.addRow(new Object[] {"王阿姨", "13600002519"});
            cursor.addRow(new Object[] {"张师傅", "13600002503"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; getType and the write methods return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aContactWithAnAccountIsListedAndFollowed() {
        Backend backend = AppRun.backend();
        Account friend = CommunityRun.signUp("13600002501", "secret2501");
        friend.nickname = "老李";
        CommunityRun.signUp("13600002503", "secret2503").nickname = "小张";
        // A third account, absent from the contacts, is signed up last, so the session uid read
        // below is its own and belongs to neither contact.
        CommunityRun.signUp("13600002502", "secret2502");
        int me = BaseApp.userSession.uid;
        // Registered before the Found tab opens, so the contacts screen reads these rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);

        MainFragmentActivity main = CommunityRun.openFoundTab();
        // Each poll runs the app for 300 ms until the tab's screen button exists.
        TestSupport.waitFor(() -> {
            AppRun.runFor(300);
            return main.findViewById(R.id.tv_found_screen) != null;
        });
        main.findViewById(R.id.tv_found_screen).performClick();
        AddFriendActivity addFriend = AppRun.follow(main, AddFriendActivity.class);
        addFriend.findViewById(R.id.rl_add_friends_my_phone).performClick();
        SearchOrInviteActivity contacts = AppRun.follow(addFriend, SearchOrInviteActivity.class);
        ListView list = contacts.findViewById(R.id.pull_contacts_list);

        CommunityRun.rowShowing(list, "老李").findViewById(R.id.iv_dgq_include_search_item_attention).performClick();
        // Waits for a follow row going from me to 老李's account id.
        TestSupport.waitFor(() -> !backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == friend.id).isEmpty());
        // 王阿姨 has no account; part of a nickname typed in the search box lists that contact alone.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ((EditText) contacts.findViewById(R.id.et_search)).setText("李");
        // Headers and footers are subtracted so that only contact rows count; typing "李" leaves
        // one.
        TestSupport.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The one remaining row is looked up by 老李's nickname.
        CommunityRun.rowShowing(list, "老李");
    }
}
