package com.dalvario.dgq.personalcenter.view;

import android.content.Intent;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.base.BaseApp;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A user's personal center: the profile header from the server, following the user from there. */
@RunWith(RobolectricTestRunner.class)
public class PersionalCenterActivityTest {

    /** Opens a user's center as a list row's avatar does. */
    private static PersionalCenterActivity openCenter(int uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersionalCenterActivity.class);
        intent.putExtra("uid", uid);
        return Robolectric.buildActivity(PersionalCenterActivity.class, intent).setup().get();
    }

    @Test
    public void anotherUsersCenterShowsTheProfileAndFollowsTheUser() {
        Backend backend = AppRun.backend();
        AppRun.newUser();
        AppRun.signUp("13800000911", "secret911");
        int other = BaseApp.userSession.uid;
        backend.store.account(other).nickname = "老王";
        AppRun.newUser();
        AppRun.signUp("13800000912", "secret912");
        int me = BaseApp.userSession.uid;

        PersionalCenterActivity center = openCenter(other);
        TextView nickname = center.findViewById(R.id.tv_center_nickname);
        TextView counts = center.findViewById(R.id.tv_center_count);
        TestSupport.waitFor(() -> "老王".equals(nickname.getText().toString()));
        assertEquals("关注 0   粉丝 0", counts.getText().toString());

        TextView follow = center.findViewById(R.id.btn_center_follow);
        follow.performClick();
        TestSupport.waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals(1, backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me
                && r.get("fid").getAsInt() == other).size());

        PersionalCenterActivity again = openCenter(other);
        TextView countsAgain = again.findViewById(R.id.tv_center_count);
        TestSupport.waitFor(() -> "关注 0   粉丝 1".equals(countsAgain.getText().toString()));

        // A second tap unfollows.
        follow.performClick();
        TestSupport.waitFor(() -> "关注".equals(follow.getText().toString()));
        assertEquals(0, backend.store.table("users_follow").where(r -> r.get("uid").getAsInt() == me).size());
    }
}
