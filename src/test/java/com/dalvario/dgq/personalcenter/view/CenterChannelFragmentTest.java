/*
 * One user creates two circles and a second user signs in and opens the first user's personal
 * center. The circles list there must contain the second circle. A tap on its row goes through
 * TopicStatusAcivity to that circle's post list, whose title must match.
 */
package com.dalvario.dgq.personalcenter.view;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.dgq.TopicStatusAcivity;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.standin.Account;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Community: another user's center lists the circles he made; one of them opens by its id. */
@RunWith(RobolectricTestRunner.class)
public class CenterChannelFragmentTest {

    @Test
    public void aCircleFromAUsersListOpens() {
        Account maker = CommunityRun.signUp("13800000641", "secret641");
        String[] names = {"钓鱼圈", "篮球圈"};
        for (int i = 0; i < names.length; i++) {
            // The circles get tids 641 and 642, both owned by the maker.
            CommunityRun.addCircle(641 + i, names[i], maker);
        }
        // This second sign-up becomes the session user, so the center is viewed by someone other
        // than its owner.
        CommunityRun.signUp("13800000642", "secret642");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersionalCenterActivity.class);
        intent.putExtra("uid", maker.id);
        PersionalCenterActivity center = Robolectric.buildActivity(PersionalCenterActivity.class, intent).setup().get();
        // A one-element array lets the wait lambda hand the matching position back to the test.
        int[] row = {-1};
        TestSupport.waitFor(() -> {
            ListView circles = center.findViewById(R.id.autolistview3);
            if (circles == null || circles.getAdapter() == null) return false;
            // Only positions between the header and footer rows hold circles; getView with a null
            // convertView inflates a fresh row, so its title can be read.
            for (int i = circles.getHeaderViewsCount(); i < circles.getAdapter().getCount() - circles.getFooterViewsCount(); i++) {
                TextView title = circles.getAdapter().getView(i, null, circles).findViewById(R.id.message_title);
                if ("篮球圈".equals(title.getText().toString())) row[0] = i;
            }
            return row[0] >= 0;
        });
        ListView circles = center.findViewById(R.id.autolistview3);
        // The row index serves as both the position and the id of the click.
        circles.performItemClick(circles.getAdapter().getView(row[0], null, circles), row[0], row[0]);

        TopicStatusAcivity status = AppRun.follow(center, TopicStatusAcivity.class);
        PostListActivity page = AppRun.follow(status, PostListActivity.class);
        TestSupport.waitFor(() -> "篮球圈".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
    }
}
