/*
 * A ListView that adds a pull-down refresh header and a load-more footer; initView inflates both
 * and attaches them according to an ALVRefreshMode. Touch events move refreshState between DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING, and the header is moved by changing its top
 * padding; a release past the threshold calls the RefreshListener. Scroll callbacks record the
 * visible range, call the LoadListener when scrolling stops on the last row, and estimate a pixel
 * scroll offset from cached row heights. Callers report results through onLoadComplete,
 * setLastPageSize or setEndMark, which set the footer text and the endReached flag that stops
 * further automatic loads.
 */
package com.dalvario.dgq.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvario.dgq.entity.PostsPageID;
import com.dalvario.dgq.entity.enums.ALVRefreshMode;
import com.dalvario.widget.smartRefresh.AutoPlayView;
import com.dalvario.zhaogongzuowang.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoListView extends ListView implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Header states that onTouchEvent moves between; applyRefreshState draws only REFRESHING and
	 * DONE.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	/**
	 * Footer marks that setEndMark accepts; MORE and LOADING are also stored in endState, where
	 * MORE makes the status text start a load when tapped.
	 */
	private static final int REFRESH = -2;
	private static final int LOAD = 4;
	private static final int MORE = -1;
	private static final int FULL = 1;
	private static final int LOADING = 0;

	private int refreshState;
	private boolean footerEnabled;
	private boolean headerEnabled;

	private LinearLayout headerView;
	private FrameLayout headContent;
	private int headWidth;
	private int headHeight;
	private AnimationDrawable headAnim;
	private ImageView headAnimImage;

	// 開始去刷新
	private AutoPlayView playView;

	private LinearLayout footerView;
	private ProgressBar loadingBar;
	private TextView statusText;
	private LinearLayout bottomView;

	private int startY;
	private boolean touchStarted;
	private int firstVisibleItem;

	private int lastVisibleItem;
	private int totalCount;

	/**
	 * While true, checkLoadMore starts no automatic load; the MORE mark, showFooterMore and
	 * resetFooter clear it.
	 */
	private boolean endReached;

	/**
	 * checkLoadMore sets this when it starts a load, and only onLoadComplete clears it, through
	 * resetLoading, so a second automatic load cannot start before the first is reported.
	 */
	private boolean loading;
	private int endState;
	private int loadType;// 0为其它。1为推荐理财。

	private Context context;
	private LayoutInflater inflater;

	private RefreshListener refreshListener;
	private LoadListener loadListener;

	public PostsPageID pageInfo;
	private boolean refreshed;

	private ScrollYListener scrollYListener;

	private ScrollListener scrollListener;

	private ScrollChangeListener scrollChangeListener;

	private String lastText;

	private int maxID;

	public int getMaxID() {
		return maxID;
	}

	public void setMaxID(int maxID) {
		this.maxID = maxID;
	}

	/**
	 * Setting loadType to 1 makes showFooterMore show its fixed loading text instead of the string
	 * resource.
	 */
	public void setLastTextToLiCai(String s) {
		loadType = 1;
		lastText = s;
	}

	/**
	 * 设置加载状态的类型。
	 * 
	 * @param type
	 *            类型值。0为其它。1为推荐理财。
	 */
	public void setLoadType(int type) {
		loadType = type;
	}

	/**
	 * 设置底部背景色
	 */
	public void setBottomBackground(int resource) {
		bottomView.setBackgroundResource(resource);
	}

	/**
	 * All three constructors pass DISABLE, which falls to the default branch of initView's switch,
	 * so no header or footer is attached until setRefreshMode is called.
	 */
	public AutoListView(Context context) {
		super(context);
		initView(context, ALVRefreshMode.DISABLE, null, false);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, ALVRefreshMode.DISABLE, null, false);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, ALVRefreshMode.DISABLE, null, false);
	}

	/**
	 * Length of a full page; a last page shorter than this means the data has run out.
	 */
	private int pageSize = 30;

	/**
	 * mode decides which views are attached; b set to true keeps pull gestures off (headerEnabled
	 * is !b) while the header is still added, and in FOOT mode it also leaves the footer disabled;
	 * head, if given, is appended inside the header.
	 */
	private void initView(Context context, ALVRefreshMode mode, View head,
			boolean b) {
		this.context = context;
		setFadingEdgeLength(0);

		pageInfo = new PostsPageID();

		inflater = LayoutInflater.from(context);

		/* add header */
		headerView = (LinearLayout) inflater.inflate(
				R.layout.dgq_listview_head_new, null);
		if (head != null) {
			headerView.addView(head);
		}
		headContent = (FrameLayout) headerView
				.findViewById(R.id.head_contentLayout);
		playView = (AutoPlayView) headerView.findViewById(R.id.playView);

		/* add footer */
		footerView = (LinearLayout) inflater.inflate(
				R.layout.dgq_listview_footer, null);
		statusText = (TextView) footerView.findViewById(R.id.tv_status);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.loading);
		bottomView = (LinearLayout) footerView
				.findViewById(R.id.xlistview_footer_content);

		// A tap loads more only when endState is MORE, the state set by the "click for more" mark.
		statusText.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (endState == MORE) {
					notifyLoadMore();
				}
			}
		});

		headAnimImage = (ImageView) headerView
				.findViewById(R.id.iv_head_people_anim);
		headAnim = (AnimationDrawable) headAnimImage.getDrawable();

		// The header is measured before layout so headHeight is known; a negative top padding of
		// that height hides it above the list.
		measureView(headerView);
		headHeight = headContent.getMeasuredHeight();
		headWidth = headerView.getMeasuredWidth();
		headerView.setPadding(0, -1 * headHeight, 0, 0);
		headerView.invalidate();

		switch (mode) {
		case HEAD:
			headerEnabled = !b;
			addHeaderView(headerView, null, false);
			break;
		case FOOT:
			footerEnabled = !b ? true : false;
			try {
				addFooterView(footerView, null, false);
			} catch (Exception e) {

			}
			break;
		case BOTH:
			headerEnabled = !b;
			footerEnabled = true;
			addHeaderView(headerView, null, false);
			addFooterView(footerView, null, false);
			break;
		default:
			break;
		}

		// The view listens to its own scrolling; other code gets these callbacks through
		// set_OnScrollListener.
		setOnScrollListener(this);
		refreshState = DONE;// 默认的刷新状态为，什么也没有去做....
	}

	/*
	 * 滑动中
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// One past the last visible position, so it equals totalCount exactly when the last row,
		// footer included, is on screen; for example first 20 plus 10 visible out of 30.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScrolled(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		updateScrollY(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	/*
	 * 滑动状态改变
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Outside listeners are told of the state change before the load check runs.
		notifyScrollState(view, scrollState);
		checkLoadMore(view, scrollState);
	}

	/**
	 * 判断是否需要加载更多
	 * 
	 * @param view
	 * @param scrollState
	 */
	private void checkLoadMore(AbsListView view, int scrollState) {
		// A load starts only with the footer enabled, the last row visible, scrolling stopped,
		// endReached false and no load already running.
		if (footerEnabled) {
			try {
				if (lastVisibleItem == totalCount) { // 滚动到最后一行
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) { // 停止滚动
						if (!endReached && !loading) {
							loading = true;
							notifyLoadMore();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 触屏事件
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Gestures are tracked only when the header is enabled; the event always goes on to super,
		// so normal scrolling still happens.
		if (headerEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				// A pull can only begin while the top row is visible; startY is the anchor for
				// every distance in the gesture.
				if (firstVisibleItem == 0 && !touchStarted) {
					touchStarted = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release before the threshold hides the header again; a release after it starts
				// the refresh. Once the first branch sets DONE, the second no longer matches.
				if (refreshState == PULL_To_REFRESH) {

					refreshState = DONE;
					applyRefreshState();
				}

				if (refreshState == RELEASE_To_REFRESH) {

					refreshState = REFRESHING;
					applyRefreshState();

					notifyRefresh();

				}
				touchStarted = false;
				refreshed = false;

				break;
			case MotionEvent.ACTION_MOVE:

				// A move can also start the gesture, for when the finger went down before the list
				// reached the top.
				int tempY = (int) event.getY();

				if (!touchStarted && firstVisibleItem == 0) {
					touchStarted = true;
					startY = tempY;
				}

				// The header moves one third of the finger distance, and the threshold is
				// headHeight. With headHeight 150, a 300 px drag gives 100, stays PULL with
				// padding -50; a 450 px drag gives 150, becomes RELEASE with padding 0.
				if (refreshState != REFRESHING && touchStarted
						&& refreshState != LOAD) {

					if (refreshState == RELEASE_To_REFRESH) {
						// Keeps the list pinned at its top while the header is dragged.
						setSelection(0);

						// 往上推了推
						if (((tempY - startY) / 3 < headHeight)
								&& (tempY - startY) > 0) {
							refreshState = PULL_To_REFRESH;
							applyRefreshState();

						}
						// 一下子推到顶了
						else if (tempY - startY <= 0) {
							refreshState = DONE;
							applyRefreshState();

						}
					}

					if (refreshState == PULL_To_REFRESH) {

						setSelection(0);

						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - startY) / 3 >= headHeight) {
							refreshState = RELEASE_To_REFRESH;
							// Marks that the threshold was reached during this gesture; ACTION_UP
							// clears it.
							refreshed = true;
							applyRefreshState();

						}
						// 上推到顶了
						else if (tempY - startY <= 0) {
							refreshState = DONE;
							applyRefreshState();

						}
					}

					// The checks run in sequence, so a move in state DONE can switch to PULL and
					// set the padding in the same event.
					if (refreshState == DONE) {
						if (tempY - startY > 0) {
							refreshState = PULL_To_REFRESH;
							applyRefreshState();
						}
					}

					if (refreshState == PULL_To_REFRESH) {
						Log.i("tempY------>", tempY + "");
						Log.i("startY------>", startY + "");
						headerView.setPadding(0, -1 * headHeight
								+ (tempY - startY) / 3, 0, 0);

					}

					if (refreshState == RELEASE_To_REFRESH) {
						headerView.setPadding(0, (tempY - startY) / 3
								- headHeight, 0, 0);

					}

				}

				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Only REFRESHING (header fully shown, animations running) and DONE (header hidden, animations
	 * stopped) are drawn here; during the pull states onTouchEvent sets the padding itself.
	 */
	private void applyRefreshState() {
		switch (refreshState) {
		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			if (headAnim != null) {
				headAnim.start();
			}
			if (playView != null) {
				playView.start();
			}
			break;
		case DONE:
			headerView.setPadding(0, -1 * headHeight, 0, 0);

			if (headAnim != null) {
				headAnim.stop();
			}
			if (playView != null) {
				playView.stop();
			}
			break;
		default:
			break;
		}
	}

	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setOnScrollYListener(ScrollYListener onScroll) {
		this.scrollYListener = onScroll;
	}

	/**
	 * Runs the full setup again with the given mode, inflating fresh header and footer views and
	 * resetting refreshState to DONE.
	 */
	public void setRefreshMode(ALVRefreshMode mode) {
		initView(context, mode, null, false);
	}

	/**
	 * Shows the header and animations without any gesture, then calls the refresh listener at once
	 * on the caller's thread.
	 */
	public void startRefresh() {
		refreshState = REFRESHING;
		applyRefreshState();
		notifyRefresh();
	}

	/**
	 * Reduces an item count to the size of its last page. With pageSize 30: 75 gives 15 (data
	 * ended), 60 gives 30 (more to load), 0 means full, and -1 stays -1 because Java's % keeps the
	 * sign, which gives "click for more". The parameter hides the field, and this.pageSize stays
	 * unchanged.
	 */
	public void setPageSize(int pageSize) {
		if (pageSize == 0) {
			pageSize = 0;
		} else {
			pageSize = pageSize % this.pageSize == 0 ? this.pageSize : pageSize
					% this.pageSize;
		}
		setLastPageSize(pageSize);
	}

	/**
	 * 根据标记设置底部状态：-1点击加载更多，-2隐藏，0加载中，1全部加载完毕。
	 * 
	 * @param pageSize
	 */
	public void setEndMark(int pageSize) {

		switch (pageSize) {
		case MORE: // 加載更多
			endReached = false;
			endState = MORE;
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.click_more);
			break;
		case LOADING: // 加載中
			showFooterMore();
			break;
		case FULL: // 全部加载完毕
			endReached = true;
			endState = LOADING;
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.load_full);
			break;
		case REFRESH:
			endReached = true;
			endState = LOADING;
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 1.为0时，全部加载；
	 * 2.大于0时，一页加载完成；
	 * 3.等于-1，显示点击加载更多；
	 * 4.等于pageSize,仍有后续跟进者，加载更多
	 * @param pageSize
	 */
	public void setLastPageSize(int pageSize) {

		if (pageSize == 0) {
			endReached = true;
			endState = LOADING;
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.load_full);
		} else if (pageSize > 0 && pageSize < this.pageSize) {
			endReached = true;
			endState = LOADING;
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.load_full);
		} else if (pageSize == this.pageSize) {
			showFooterMore();
		} else if (pageSize == -1) {
			endReached = false;
			endState = MORE;
			loadingBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(R.string.click_more);
		}
	}

	/**
	 * The spinner shows and endState is LOADING, so taps are ignored while a load runs; loadType
	 * picks the text.
	 */
	private void showFooterMore() {
		endReached = false;
		endState = LOADING;
		loadingBar.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		if (0 == loadType) {
			statusText.setText(R.string.more);
		} else {
			statusText.setText("数据加载中,请稍后...");
		}
	}

	/**
	 * Both footer widgets are hidden but endReached is false, so the next stop at the bottom can
	 * load again.
	 */
	public void resetFooter() {
		endReached = false;
		endState = LOADING;
		loadingBar.setVisibility(View.GONE);
		statusText.setVisibility(View.GONE);
		statusText.setText(R.string.more);
	}

	public void hideFooter() {
		resetFooter();
	}

	/**
	 * refreshState becomes DONE at once, but the header collapses only after 1000 ms. The timer
	 * thread cancels itself and posts the redraw, since views must be changed on the UI thread. If
	 * scheduling throws, the header collapses right away.
	 */
	private void scheduleRefreshReset() {
		refreshState = DONE;
		try {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					post(new Runnable() {
						public void run() {
							applyRefreshState();
						}
					});
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			applyRefreshState();
		}
	}

	private void resetLoading() {
		loading = false;
		resetFooter();
	}

	/**
	 * resetLoading hides the footer first; with no more data, the -1 mark then shows it again as
	 * "click for more". With more data, the page counter moves on.
	 */
	public void onLoadComplete(boolean ifHaveMore) {
		if (refreshState != DONE) {
			scheduleRefreshReset();
		}
		if (loading) {
			resetLoading();
		}
		if (ifHaveMore) {
			pageInfo.addPageID();
		} else {
			setLastPageSize(-1);
		}
	}

	public void refresh() {
		startRefresh();
	}

	public void stopRefresh() {
		refreshState = DONE;
		applyRefreshState();
	}

	public void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void notifyLoadMore() {
		// The spinner is shown only when a listener exists to do the load.
		if (loadListener != null) {
			showFooterMore();
			loadListener.onLoadMore();
		}
	}

	public void notifyScrollY(int position) {
		if (scrollYListener != null) {
			scrollYListener.onScrollY(position);
		}
	}

	/**
	 * Measures a view that has no parent yet: missing layout params default to full width and wrap
	 * height, and a positive height is measured exactly while any other is left unconstrained, so
	 * getMeasuredHeight gives the natural height.
	 */
	private void measureView(View child) {
		try {
			ViewGroup.LayoutParams p = child.getLayoutParams();
			if (p == null) {
				p = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
					p.width);
			int lpHeight = p.height;
			int childHeightSpec;
			if (lpHeight > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
						MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED);
			}
			child.measure(childWidthSpec, childHeightSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdapter(BaseAdapter adapter) {

		super.setAdapter(adapter);
	}

	public static interface RefreshListener {
		public void onRefresh();
	}

	public static interface LoadListener {
		public void onLoadMore();
	}

	public static interface ScrollYListener {
		public void onScrollY(int position);
	}

	public static interface ScrollListener {
		public void onScrolled(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		public void onScrollStateChange(AbsListView view, int scrollState);
	}

	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	private int lastFirstVisible = 0;
	private int scrollDirection = 1;

	/**
	 * Direction is reported only when it changes: 0 the first time the first visible position
	 * grows, 1 the first time it shrinks afterwards. scrollDirection starts at 1, so the first
	 * downward scroll reports 0.
	 */
	public void updateScrollY(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem != lastFirstVisible) {
			if ((firstVisibleItem > lastFirstVisible) && scrollDirection == 1) {
				notifyScrollY(0);
				scrollDirection = 0;
			} else if ((firstVisibleItem < lastFirstVisible)
					&& scrollDirection == 0) {
				notifyScrollY(1);
				scrollDirection = 1;
			}
			lastFirstVisible = firstVisibleItem;
		}

		firstVisible = firstVisibleItem; // 目前顶端第一个可视框架的item数量位置编号
		// The offset is the sum of cached heights of the rows above, minus the top of the first
		// child. Example: rows 0 and 1 cached at 100 each, and row 2 first with top -30, give 230.
		// Rows never seen first add nothing.
		View item = view.getChildAt(0); // 假如是顶端第一个项目，则取得此项目的View
		if (item != null) { // 假如项目有值
			ChildMetrics metrics = (ChildMetrics) itemHeights
					.get(firstVisibleItem); // 取得此项目的高度与顶端相差高度设定
			if (metrics == null)
				metrics = new ChildMetrics();

			metrics.height = item.getHeight();
			metrics.top = item.getTop();
			// append with a key already present replaces the stored entry.
			itemHeights.append(firstVisibleItem, metrics);

			int scrollY = 0;
			for (int i = 0; i < firstVisible; i++) {
				metrics = (ChildMetrics) itemHeights.get(i);
				if (metrics != null)
					scrollY += metrics.height;
			}

			metrics = (ChildMetrics) itemHeights.get(firstVisible);
			if (metrics == null)
				metrics = new ChildMetrics();

			scrollY -= metrics.top;

			if (scrollChangeListener != null)
				scrollChangeListener.onScrollChanged(scrollY);

		}
	}

	private int firstVisible;

	private SparseArray itemHeights = new SparseArray(0);

	/**
	 * Height and top of a row the last time it was the first visible child.
	 */
	class ChildMetrics {
		int height = 0;
		int top = 0;

		ChildMetrics() {
		}
	}

	public void setScrollChangeY(ScrollChangeListener scrollChange) {
		this.scrollChangeListener = scrollChange;
	}

	public static interface ScrollChangeListener {
		public void onScrollChanged(int y);
	}

	public void notifyScrollState(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChange(view, scrollState);
		}
	}

	/**
	 * Kept separate from setOnScrollListener, which this view uses for itself; listeners set here
	 * receive the forwarded calls.
	 */
	public void set_OnScrollListener(ScrollListener listener) {
		this.scrollListener = listener;
	}
}
