/*
 * Hosts a pull-to-refresh ListView and turns its events into calls on overridable loading hooks
 * that do nothing here. onCreateView inflates the layout and shows the progress bar,
 * onActivityCreated lets the subclass create its adapter and wires click, refresh and last-item
 * listeners, and onStart schedules the first load. When a load finishes, loadDataFinished hides
 * the progress bar, attaches the empty view and adds the footer once. Pulling from the start
 * reloads the newest page, reaching the last item loads older data, and tapping a break row loads
 * a middle page. Subclasses report list size and item kinds through getListSize, isBreak and
 * isData.
 */
package com.fenvinex.ezhan.resident.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.ui.widget.BreakView;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshAdapterViewBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshBase;
import com.fenvinex.ezhan.resident.ui.widget.lib.pulltorefresh.PullToRefreshListView;

/**
 * 自定义下拉刷新Listview，主要用来显示数据，分为上拉刷新和下拉加载更多两种方式来查看消息
 */
public class ListViewFragment extends Fragment {

	public static final String TAG = ListViewFragment.class.getCanonicalName();

	ListView mListView;

	// 自定义下拉刷新组件
	PullToRefreshAdapterViewBase<ListView> mPullToRefreshBase;

	// 视图适配器
	protected DataListAdapter mBaseAdapter;

	// 是否可以加载旧数据
	protected boolean mCanLoadOldData = true;

	// 空数据提示
	protected View mEmptyView;

	// 加载数据进度条
	protected ProgressBar mLoadProgressBar;

	// 新消息提示
	public TopTipBar mNewMsgTipBar;

	// 列表脚布局
	protected View mFooterView;
	
	/**
	 * Cleared by the first delayed run in onStart, so the sync argument can trigger loadNewData
	 * only once per fragment instance.
	 */
	boolean mFirst = true;
	
	public void setLoadOldData(boolean value) {
		mCanLoadOldData = value;
	}

	public void onRefreshComplete() {
		// mPullToRefreshBase is set only in onCreateView, so this must not run before the view
		// exists.
		mPullToRefreshBase.onRefreshComplete();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent; the returned view is attached by the fragment framework.
		View view = inflater.inflate(R.layout.general_pulltorefresh_listview, null);
		// 初始化PullToRefreshBase
		mPullToRefreshBase = (PullToRefreshListView) view.findViewById(R.id.swipeListview);
		// 设置PullToRefreshBase的刷新模式
		mPullToRefreshBase.setMode(getMode());
		// 获取ListView
		mListView = mPullToRefreshBase.getRefreshableView();
		mListView.setBackgroundResource(R.drawable.bg_general_light);
		// 加载数据进度条
		mLoadProgressBar = (ProgressBar) view.findViewById(R.id.loadProgressBar);
		// 默认的提示布局
		mEmptyView = view.findViewById(R.id.emptyView);
		mNewMsgTipBar = (TopTipBar) view.findViewById(R.id.tv_unread_new_message_count_tip_bar);
		// 进度条可见,提示布局隐藏
		mLoadProgressBar.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the empty view's space; it stays hidden until loadDataFinished makes it
		// the list's empty view.
		mEmptyView.setVisibility(View.INVISIBLE);

		return view;
	}

	private void buildLayout(LayoutInflater layoutInflater) {

		// The footer is created, added and hidden only on the first loadDataFinished; later calls
		// leave it as it is.
		if (mFooterView == null) {
			mFooterView = layoutInflater.inflate(R.layout.listview_footer_layout, null);
			mListView.addFooterView(mFooterView);
			dismissFooterView();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mListView and mPullToRefreshBase are already set when the
		// listeners are attached.
		initData();

	}

	@Override
	public void onStart() {
		super.onStart();
		// The first load runs 50 ms later on the list's handler, and each onStart schedules
		// another one.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The sync argument selects loadNewData only on the first run; every other run,
				// including later starts, calls loadOldData.
				if (getArguments() != null
						&& getArguments().getBoolean("com.fenvinex.ezhan.resident.sync.server", false)
						&& mFirst) {
					mFirst = false;
					loadNewData();
				} else {
					mFirst = false;
					loadOldData();
				}

			}
		}, 50);
	}

	// ==========================================刷新数据-Start===================================================================================

	// 刷新最新一页
	public void loadNewData() {
	}

	// 加载中间页
	public void loadMiddleData(int position) {
	}

	// 加载旧数据
	public void loadOldData() {
	}

	// 删除某一条数据
	public void deleteData(int position) {

	}

	// 清空数据
	public void clear() {

	}

	// ==========================================刷新数据-End===================================================================================

	// 检查Data数量是否小于一页，如果小于则加载旧数据
	public void ifNeedToLoadMore() {
	}

	private void initData() {

		// createAdapter runs before the listeners are set; setAdapter is what stores mBaseAdapter
		// and attaches it to the list.
		createAdapter();
		mListView.setOnItemClickListener(mOnItemClickListener);
		mPullToRefreshBase.setOnRefreshListener(mListViewOnRefreshListener);
		mPullToRefreshBase.setOnLastItemVisibleListener(mListViewOnLastItemVisibleListener);
	}

	/**
	 * 子类需要覆盖这个方法创建adapter
	 */
	protected void createAdapter() {
	}

	/**
	 * 列表Item点击事件
	 * 
	 * @param position
	 */
	protected void onDataItemClick(int position) {
	}

	/**
	 * 返回列表数据大小
	 * 
	 * @return
	 */
	protected int getListSize() {
		return 0;
	}

	// 判断某一项是否是断点
	protected boolean isBreak(int position) {
		return false;
	}

	// 判断某一项是否为数据项
	protected boolean isData(int position) {
		return false;
	}
	
	// ======================================Listview的脚布局功能
	// ===================================================

	// 隐藏脚布局
	public void dismissFooterView() {
		// Hides both the progress bar and the text area; buildLayout calls this right after adding
		// the footer.
		mFooterView.findViewById(R.id.loading_progressbar).setVisibility(View.INVISIBLE);
		mFooterView.findViewById(R.id.textContainer).setVisibility(View.INVISIBLE);
	}

	// 显示脚布局错误信息
	public void showErrorFooterView(String msg) {
		// Does nothing until loadDataFinished has built the footer.
		if (mFooterView != null) {
			mFooterView.findViewById(R.id.loading_progressbar).setVisibility(View.INVISIBLE);
			mFooterView.findViewById(R.id.textContainer).setVisibility(View.VISIBLE);
			((TextView) mFooterView.findViewById(R.id.load_failed)).setText(msg);
		}
	}

	// 显示脚布局
	public void showFooterView() {
		if (mFooterView != null) {
			View pro = mFooterView.findViewById(R.id.loading_progressbar);
			pro.setVisibility(View.VISIBLE);
			// Scale and alpha are reset to 1 so the progress bar shows at full size and opacity
			// whatever values it held before.
			pro.setScaleX(1f);
			pro.setScaleY(1f);
			pro.setAlpha(1f);
			mFooterView.findViewById(R.id.textContainer).setVisibility(View.INVISIBLE);
		}
	}

	// ======================================Listview的脚布局功能
	// ===================================================

		
	// 数据加载完成
	public void loadDataFinished() {

		// A load may finish after the fragment has lost its activity or before its view exists;
		// then nothing is touched.
		if (getActivity() == null || mListView == null) {
			// 数据加载完成的时候，当前Listview界面已经被关闭
			return;
		}

		if (mLoadProgressBar != null) {
			mLoadProgressBar.setVisibility(View.INVISIBLE);
		}

		// From here on the ListView shows mEmptyView whenever the adapter has no items.
		mListView.setEmptyView(mEmptyView);
		buildLayout(LayoutInflater.from(getActivity()));

	}

	// 设置为空时候的提示图标和文本
	public void setEmptyTip(int resId, int textId) {
		ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.emptyTipImageView);
		TextView textView = (TextView) mEmptyView.findViewById(R.id.emptyTipTextView);

		// A value of 0 keeps the current image or text.
		if (resId != 0) {
			imageView.setImageResource(resId);
		}
		if (textId != 0) {
			textView.setText(textId);
		}
	}

	public void setAdapter(DataListAdapter adapter) {
		mBaseAdapter = adapter;
		mListView.setAdapter(adapter);
		// The adapter's refresh click is routed to loadNewData.
		adapter.setRefreshClickListener(mRefeshOnClickListener);
	}

	/**
	 * 隐藏HeadTip
	 */
	public void hideHeadTip(boolean hide) {

		if (mBaseAdapter != null) {
			mBaseAdapter.hideHeadTip(hide);
		}
	}

	public ListView getListview() {
		return mListView;
	}

	// 刷新模式,默认设置为不可刷新
	public PullToRefreshBase.Mode getMode() {
		// DISABLED by default, so no pull gesture triggers onRefresh unless a subclass returns
		// another mode.
		return PullToRefreshBase.Mode.DISABLED;
	}

	public PullToRefreshAdapterViewBase<ListView> getRefreshListview() {
		return mPullToRefreshBase;
	}

	// ================================================刷新事件======================================================
	// 点击后刷新数据事件
	private View.OnClickListener mRefeshOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadNewData();
		}
	};

	// 下拉刷新组件事件监听器
	private PullToRefreshBase.OnRefreshListener<ListView> mListViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// A pull from the start reloads the newest page after a 1000 ms delay; any other mode
			// just closes the refresh indicator.
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				mPullToRefreshBase.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadNewData();
					}
				}, 1000);
			} else {
				onRefreshComplete();
			}
		}
	};

	// 下拉刷新组件ListView的最后一页的监听器
	private PullToRefreshBase.OnLastItemVisibleListener mListViewOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Reaching the end of the list asks for older data; the subclass's loadOldData decides
			// whether anything is loaded.
			loadOldData();
		}

	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			// Clicks are ignored while the list reports no data.
			if (getListSize() == 0) {
				return;
			}
			// Header rows are subtracted so the position matches the data index, e.g. with one
			// header a tap on list row 3 gives position 2.
			position = position - mListView.getHeaderViewsCount();
			if (isBreak(position)) {
				BreakView view = (BreakView) itemView.findViewById(R.id.breakView);
				// A break row already in its loading state is not loaded again, so repeated taps
				// start only one middle load.
				if (view != null && view.isLoading() == false) {
					view.loading();
					loadMiddleData(position);
				}
			} else if (isData(position)) {
				onDataItemClick(position);
			}
		}
	};
	

	
	

}
