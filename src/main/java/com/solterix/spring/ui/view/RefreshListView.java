/*
 * Runs a load-more footer on a ListView. onScroll tracks whether the last row is visible and ends
 * a pending load once the item count changes. When scrolling stops or flings at the bottom and
 * loading has been enabled through setIsLoading, onScrollStateChanged reveals the footer and calls
 * the listener's onRefresh. The header is inflated and stamped with the current time in the
 * constructor.
 */
package com.solterix.spring.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solterix.ypfree.R;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import java.text.SimpleDateFormat;

public class RefreshListView extends ListView implements OnScrollListener {

	public View headerView;
	public View footerView;
	public boolean atBottom;
	public OnRefreshListener refreshListener;
	public boolean loadingMore = false;
	public boolean loadEnabled = false;
	private int loadStartCount;

	public TextView lastUpdateView;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	private String getLastUpdateTime() {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = s.format(System.currentTimeMillis());
		return result;
	}

	public int footerHeight;

	public final void initFooter() {
		footerView = View.inflate(this.getContext(), R.layout.listview_footer, null);
		// Measuring with unspecified specs gives the footer's natural height; a negative top
		// padding of that size hides it.
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footerView);
	}

	public final void initHeader() {
		ImageView ivArrow;
		ProgressBar pbLoading;
		TextView tvState;
		headerView = View.inflate(this.getContext(), R.layout.listview_header, null);
		ivArrow = (ImageView) headerView.findViewById(R.id.iv_listview_header_arrow);
		pbLoading = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
		tvState = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
		lastUpdateView = (TextView) headerView.findViewById(R.id.tv_listview_header_last_update_time);
		lastUpdateView.setText(getLastUpdateTime());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer row, so the list counts as at the bottom when the
		// footer is the last visible position.
		if (getLastVisiblePosition() == totalItemCount - 1) {
			atBottom = true;
		} else {
			atBottom = false;
		}
		// New rows mean the pending load has completed; hide the footer and allow the next load.
		if (loadingMore && totalItemCount != loadStartCount) {
			loadingMore = false;
			footerView.setPadding(0, -footerHeight, 0, 0);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
				scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (atBottom && !loadingMore && loadEnabled) {
				loadingMore = true;
				loadStartCount = getCount();
				Log.i("RefreshListView", "加载更多数据");

				footerView.setPadding(0, 0, 0, 0);
				// Scrolls to the end so that the revealed footer is in view.
				setSelection(getCount());
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		}
	}

	/**
	 * Despite its name, this enables or disables load-more rather than reporting a load in
	 * progress.
	 */
	public void setIsLoading(boolean isLoading) {
		this.loadEnabled = isLoading;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}
}
