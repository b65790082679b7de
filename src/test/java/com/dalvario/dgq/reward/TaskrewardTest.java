package com.dalvario.dgq.reward;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.AppRun;
import com.dalvario.dgq.CommunityRun;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.CompanyListActivity;
import com.dalvario.dgq.CompanyListActivityTest;
import com.dalvario.dgq.MineMyCircleActivity;
import com.dalvario.dgq.MineQuestRewardActivity;
import com.dalvario.dgq.NymphAndGodActivity;
import com.dalvario.dgq.PhotoWallActivity;
import com.dalvario.dgq.net.PendingRequests;
import com.dalvario.standin.Backend;
import com.dalvario.standin.TestSupport;
import com.dalvario.zhaogongzuowang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Task rewards and coins: the task lists show what is done and link to the rest (the photo contest among it); a done task's reward is claimed into coins. */
@RunWith(RobolectricTestRunner.class)
public class TaskrewardTest {

    /** The first row of a list whose view with the given id shows the given text, once the list holds it. */
    static View rowOf(ListView list, int id, String text) {
        View[] row = new View[1];
        TestSupport.waitFor(() -> {
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (row[0] == null && text.equals(((TextView) v.findViewById(id)).getText().toString())) row[0] = v;
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Whether a row that the list shows on screen has the given text in its view with the given id. */
    static boolean onScreen(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView v = list.getChildAt(i).findViewById(id);
            if (v != null && v.isShown() && text.equals(v.getText().toString())) return true;
        }
        return false;
    }

    @Test
    public void tasksLinkOnAndADoneTasksRewardBecomesCoins() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13800000981", "secret981");
        int me = BaseApp.userSession.uid;

        MineMyCircleActivity coins = Robolectric.buildActivity(MineMyCircleActivity.class).setup().get();
        coins.findViewById(R.id.btn_my_circle_earn).performClick();
        Taskreward tasks = AppRun.follow(coins, Taskreward.class);
        ListView list = tasks.findViewById(R.id.task_src);
        View phone = rowOf(list, R.id.tv_name, "绑定手机");
        assertEquals("已完成", ((TextView) phone.findViewById(R.id.tv_right)).getText().toString());
        View photo = rowOf(list, R.id.tv_name, "上传照片");
        assertEquals("去完成", ((TextView) photo.findViewById(R.id.tv_right)).getText().toString());
        photo.findViewById(R.id.rl_task_item).performClick();
        AppRun.follow(tasks, PhotoWallActivity.class);
        // The photo contest opens from its task in both lists.
        rowOf(list, R.id.tv_name, "女神打分").findViewById(R.id.rl_task_item).performClick();
        AppRun.follow(tasks, NymphAndGodActivity.class);

        // Binding the phone is done, so its reward waits to be claimed.
        MineQuestRewardActivity rewards = Robolectric.buildActivity(MineQuestRewardActivity.class).setup().get();
        ListView rewardList = rewards.findViewById(R.id.lv_quest_reward);
        View reward = rowOf(rewardList, R.id.tv_quest_reward_item_task_name, "绑定手机");
        assertEquals(View.VISIBLE, reward.findViewById(R.id.btn_quest_reward_item_award).getVisibility());
        reward.findViewById(R.id.btn_quest_reward_item_award).performClick();
        TestSupport.waitFor(() -> backend.store.account(me).intExtra("payPoints") == 5);
        // The claimed row leaves the list on screen; the rest stay.
        PendingRequests.drain();
        TestSupport.waitFor(() -> !onScreen(rewardList, R.id.tv_quest_reward_item_task_name, "绑定手机")
                && onScreen(rewardList, R.id.tv_quest_reward_item_task_name, "爱拍拍"));
        View contest = rowOf(rewardList, R.id.tv_quest_reward_item_task_name, "爱拍拍");
        contest.findViewById(R.id.rl_quest_reward_item_center).performClick();
        contest.findViewById(R.id.btn_quest_reward_item_bottom_man).performClick();
        assertEquals(1, AppRun.follow(rewards, NymphAndGodActivity.class).getIntent().getIntExtra("sex", 0));
    }

    @Test
    public void aQuestOpensItsScreenAndOnceDoneItsRewardBecomesCoins() {
        Backend backend = AppRun.backend();
        CommunityRun.signUp("13500007101", "secret7101");
        int me = BaseApp.userSession.uid;

        MineQuestRewardActivity rewards = Robolectric.buildActivity(MineQuestRewardActivity.class).setup().get();
        View task = rowOf(rewards.findViewById(R.id.lv_quest_reward), R.id.tv_quest_reward_item_task_name, "绑定公司");
        task.findViewById(R.id.rl_quest_reward_item_center).performClick();
        task.findViewById(R.id.btn_quest_reward_item_bottom).performClick();
        CompanyListActivity companies = AppRun.follow(rewards, CompanyListActivity.class);
        ListView list = companies.findViewById(R.id.company_listview);
        int row = CompanyListActivityTest.rowOf(list, "东莞鸿运电子厂");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        TestSupport.waitFor(() -> backend.store.account(me).intExtra("bindingTid") != 0);

        // Its reward waits in 完成任务 and is claimed; the task itself no longer offers 去完成.
        MineQuestRewardActivity again = Robolectric.buildActivity(MineQuestRewardActivity.class).setup().get();
        ListView rewardList = again.findViewById(R.id.lv_quest_reward);
        rowOf(rewardList, R.id.tv_quest_reward_item_task_name, "绑定公司").findViewById(R.id.btn_quest_reward_item_award).performClick();
        TestSupport.waitFor(() -> backend.store.account(me).intExtra("payPoints") == 5);
        PendingRequests.drain();
        View done = rowOf(rewardList, R.id.tv_quest_reward_item_task_name, "绑定公司");
        assertEquals(View.GONE, done.findViewById(R.id.btn_quest_reward_item_award).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.btn_quest_reward_item_bottom).getVisibility());
    }
}
