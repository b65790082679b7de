/*
 * Hosts four tab fragments in one container, showing one at a time and hiding the others rather
 * than removing them, next to a drawer of books and a finance button. Every launch or new intent
 * goes through handleIntent, which picks the tab, logs the user out on the account extras and may
 * open a circle's post list on top. Fragments are tagged "tab0" to "tab3" so that onCreate can
 * pick up the ones the system restored. The home fragment gets the shared handler so its drawer
 * button can open the drawer here. The drawer adapter is refreshed both on that message and when a
 * book-switch event arrives.
 */
package com.dalvario.dgq.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvario.base.BaseActivity;
import com.dalvario.base.BaseApp;
import com.dalvario.dgq.jjbHome.model.DrawerModel;
import com.dalvario.dgq.jjbHome.view.JjbFragment;
import com.dalvario.dgq.jjbHome.view.dialog.DrawerDialog;
import com.dalvario.dgq.jjbHome.view.drawer.DrawerAdapter;
import com.dalvario.dgq.main.found.FoundFragment;
import com.dalvario.dgq.main.found.JobFragment;
import com.dalvario.dgq.main.found.MineFragment;
import com.dalvario.dgq.postList.view.PostListActivity;
import com.dalvario.modules.licai.Main.LcRecommentActivity;
import com.dalvario.model.JjbInit;
import com.dalvario.model.RefreshJob;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main tab screen: home (记加班), jobs, the community (FoundFragment) and "me". The drawer
 * lists the books; picking another one opens DrawerDialog, which switches the book.
 * Extras: value = tab index (0 to 3), type 5 = community tab, tid = open that circle,
 * conflict / account_removed = the account was signed in elsewhere or removed. The finance entry
 * opens the savings home, as does a savings screen that set financialTabID before returning here.
 */
public class MainFragmentActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private TextView[] tabViews;
    /**
     * Indexed like tabViews (0 home, 1 jobs, 2 community, 3 me); an entry stays null until that
     * tab is first shown or restored.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means no tab has been shown yet, so showTab skips un-highlighting and handleIntent falls
     * back to tab 0.
     */
    private int currentTab = -1;
    private DrawerAdapter drawerAdapter;
    private List<DrawerModel> drawerModels;

    /**
     * JjbFragment sends 100 when its drawer button is tapped.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The list is refreshed before the drawer opens so that its marking matches the
            // current book.
            if (msg.what == 100) {
                drawerAdapter.notifyDataSetChanged();
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityTag = "MainFragmentActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_activity);
        for (int i = 0; i < fragments.length; i++) {
            // After the activity is recreated, the fragment manager already holds the tabs it
            // restored; finding them by tag keeps showTab from adding a second copy.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // A restored home fragment never went through createTab, so it gets the handler here
        // instead.
        if (fragments[0] instanceof JjbFragment) {
            ((JjbFragment) fragments[0]).setHandler(handler);
        }
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        drawerList = (ListView) findViewById(R.id.lv_main_drawer);
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tv_tab_jjb),
                (TextView) findViewById(R.id.tv_tab_job),
                (TextView) findViewById(R.id.tv_tab_found),
                (TextView) findViewById(R.id.tv_tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // Finance is not a tab: it only opens the savings home, and the tab loop in onClick finds
        // no match for it.
        findViewById(R.id.tv_tab_finance).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The song player of music posts; list screens find it through the "musicPlayerHandler" cache.
        startService(new Intent(this, com.dalvario.dgq.music.PlayerService.class));
        drawerModels = JjbInit.getComm_menu_List();
        drawerAdapter = new DrawerAdapter(drawerModels, R.layout.main_drawer_item, this);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawerModel model = drawerModels.get(position);
                drawerLayout.closeDrawers();
                // A model whose id is one above dbMode is the book already in use, so picking it
                // only closes the drawer; e.g. with dbMode 1, the item with id 2 opens no dialog.
                if (model.id - 1 != BaseApp.dbMode) {
                    new DrawerDialog(MainFragmentActivity.this, model).show();
                }
            }
        });
        // Runs after the drawer is set up, so the first tab is chosen from the launch intent's
        // extras.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see this intent rather than the one that started
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int financialTab = BaseApp.licaiSession.financialTabId;
        // Only ids 1 and 2 lead to the savings home; the check runs on every resume, including the
        // return from a savings screen.
        if (financialTab == 1 || financialTab == 2) {
            BaseApp.licaiSession.saveInt("financialTabID", 0);
            openActivity(LcRecommentActivity.class);
        }
    }

    private void handleIntent(Intent intent) {
        int tab = intent.getIntExtra("value", -1);
        // A missing or out-of-range value falls back: type 5 gives the community tab, otherwise
        // the tab already shown, or home on first launch; e.g. value -1 with type 5 shows tab 2,
        // while value 7 with no type keeps currentTab.
        if (tab < 0 || tab >= fragments.length) {
            tab = intent.getIntExtra("type", 0) == 5 ? 2 : (currentTab < 0 ? 0 : currentTab);
        }
        showTab(tab);
        // Either flag logs the user out; when both are set, the conflict message is the one shown.
        if (intent.getBooleanExtra("conflict", false) || intent.getBooleanExtra("account_removed", false)) {
            BaseApp.userSession.logout();
            showDialog(getString(intent.getBooleanExtra("conflict", false)
                    ? R.string.main_account_conflict : R.string.main_account_removed));
        }
        Bundle extras = intent.getExtras();
        // tid may arrive as a number or as text, hence toString before parsing; the value must be
        // integer text, or parseInt throws.
        if (extras != null && extras.get("tid") != null) {
            Intent post = new Intent(this, PostListActivity.class);
            post.putExtra("tid", Integer.parseInt(extras.get("tid").toString()));
            startActivity(post);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                JjbFragment jjbFragment = JjbFragment.newInstance(false);
                jjbFragment.setHandler(handler);
                return jjbFragment;
            case 1:
                return JobFragment.newInstance(1);
            case 2:
                return new FoundFragment();
            default:
                return MineFragment.newInstance(false);
        }
    }

    private void showTab(int index) {
        // Re-selecting the shown tab does nothing, so a reselected tab is never added again or
        // re-highlighted.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Hiding keeps every created fragment and its state alive, and only the chosen one
            // stays visible.
            if (i != index && fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        if (currentTab >= 0) {
            tabViews[currentTab].setTextColor(getResources().getColor(R.color.main_tab_normal));
        }
        // Created lazily under the tag "tab"+index so that onCreate can find it again after
        // recreation.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Commits at once, so fragments[index] is attached before the next call, and allows state
        // loss so that a call after state is saved, as from onNewIntent, still goes through.
        transaction.commitNowAllowingStateLoss();
        tabViews[index].setTextColor(getResources().getColor(R.color.main_tab_selected));
        currentTab = index;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tab_finance) {
            openActivity(LcRecommentActivity.class);
        }
        // Tab views are matched by identity; index i also picks the fragment slot.
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                // Tapping the shown jobs tab again reloads its page.
                if (i == currentTab && i == 1) {
                    eventBus.post(new RefreshJob(1));
                }
                showTab(i);
            }
        }
    }

    /**
     * DrawerDialog posts the chosen book; the drawer then marks it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onUserEvent(DrawerModel event) {
        // Redraws the list so that the newly chosen book is marked.
        drawerAdapter.notifyDataSetChanged();
    }
}
