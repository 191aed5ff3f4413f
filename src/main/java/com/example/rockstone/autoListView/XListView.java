/*
 * A ListView with a header that grows as the finger pulls down from the top, and a footer for
 * loading more. onTouchEvent follows each move: a pull at the top resizes the header, and on
 * release the list either holds the header at mHeaderHeight and calls onRefresh or collapses it.
 * An upward drag at the last row that goes past that same height, or a tap on the footer, calls
 * onLoadMore. mPullRefreshing and mPullLoading block repeat callbacks until stopRefresh or
 * stopLoadMore clears them. The list listens to its own scrolling and passes each event on to the
 * caller's listener.
 */
package com.example.rockstone.autoListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.rockstone.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的列表。
 * 头部随手指下拉露出，松手时露出够高就回调 onRefresh；底部在允许加载时显示，点它或在底部上拉回调 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;// 使用者的滚动监听，只保存，由本类转发

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;// 头部内容的高度，露出超过它就刷新
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	/**
	 * Raw Y of the last touch event; -1 means no gesture is being tracked, so the next event sets
	 * a new start point.
	 */
	private float mLastY = -1;
	/**
	 * Distance dragged upward in pixels while the last row is shown; reset on each down and on
	 * each release.
	 */
	private float mPullUp = 0;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The list is its own scroll listener; super is called because the override below only
		// stores the caller's listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 60 dp in pixels, for example 120 px at density 2.0.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// 列表把高度 0 的头部量成自然高度，所以头部套在一层随它变高的外层里：高度 0 时不占地方
		LinearLayout headerFrame = new LinearLayout(context);
		headerFrame.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added during construction, before any caller can add headers, so the pull header is
		// always the first row; it cannot be selected.
		addHeaderView(headerFrame, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Hidden until setPullLoadEnable(true) shows it.
		mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在 setAdapter 之前
		if (mIsFooterReady == false) {
			mIsFooterReady = true;
			// The guard makes sure the footer is added only once, however many times an adapter is
			// set.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden; the header itself stays, at whatever height it has.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许加载更多：不允许时底部隐藏 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.GONE);
		} else {
			// Enabling also clears a load that is still marked as running, so the next pull or tap
			// can load again.
			mPullLoading = false;
			mFooterView.findViewById(R.id.xlistview_footer_content).setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** 底部显示“查看更多” */
	public void setFootText() {
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
		}
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		// Collapses the header even when no refresh was running.
		setHeaderVisibleHeight(0);
	}

	/** 加载结束，底部复原 */
	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
		}
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * A negative height from an upward drag is clamped to 0, which collapses the header.
	 */
	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Does nothing while loading is disabled or a load is running, so a tap followed by a pull
		// never calls onLoadMore twice.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText(R.string.xlistview_footer_hint_loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gives a start point to an event stream whose ACTION_DOWN never reached this method.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A pull counts only at the top of the list with no refresh running, and only while
			// the header is showing or the finger moves down; once the header shows, moving up
			// shrinks it again.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getLayoutParams().height > 0 || deltaY > 0)) {
				// 下拉露出头部，阻力减半
				int height = (int) (mHeaderView.getLayoutParams().height + deltaY / 1.8f);
				setHeaderVisibleHeight(height);
				// For example at density 2, mHeaderHeight is 120; a 240 px drag from height 0
				// gives 0 + 240 / 1.8 = 133, which is over 120, so the hint changes to ready.
				mHeaderHint.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// deltaY is negative when the finger moves up, so subtracting it adds the
				// distance.
				mPullUp -= deltaY;
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && mHeaderView.getLayoutParams().height > 0) {
				// On release past mHeaderHeight with pulling enabled, the header is held at full
				// height and a refresh starts; a shorter pull collapses the header.
				if (mEnablePullRefresh && mHeaderView.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderVisibleHeight(mHeaderHeight);
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			} else if (mPullUp > mHeaderHeight) {
				startLoadMore();
			}
			mPullUp = 0;
			break;
		}
		// Moves not consumed above, and every release, still reach the list for normal scrolling
		// and clicks.
		return super.onTouchEvent(ev);
	}

	/** 只保存使用者的滚动监听，不像 ListView 那样设置时立即回调 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
