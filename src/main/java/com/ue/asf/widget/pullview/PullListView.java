/*
 * A ListView that follows raw vertical drags to grow a header above the first row and to count
 * upward pull below the last row. On release it either holds the header open at the threshold
 * height and calls onRefresh, or calls onLoadMore. The refreshing and loading flags block a new
 * trigger until stopRefresh or stopLoadMore resets them.
 */
package com.ue.asf.widget.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 在第一行处下拉超过阈值后松开调用 onRefresh(); 在最后一行处上拉超过阈值后松开, 或点击底部, 调用 onLoadMore()。
 * 调用方在数据处理完后调用 stopRefresh() / stopLoadMore() 恢复。
 */
public class PullListView extends ListView
{
	private HeaderView headerView;
	private FooterView footerView;
	private AbOnListViewListener listener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Raw Y of the last event in the gesture; -1 means there is no reference yet, so the next move
	 * starts fresh instead of jumping.
	 */
	private float lastY = -1;
	/** 上拉的距离 */
	private float pullUp = 0;
	/** 松开后触发的距离 */
	private int threshold;

	public PullListView(Context context)
	{
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The trigger distance is 60 dp in pixels; at density 2.0 that is 120 px.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		headerView = new HeaderView(context);
		footerView = new FooterView(context);
		// Header and footer are added as rows that cannot be selected, so getCount includes them
		// and the last visible position is the footer.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(boolean enable)
	{
		pullRefreshEnable = enable;
		if (!enable) {
			headerView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable)
	{
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public HeaderView getHeaderView()
	{
		return headerView;
	}

	public FooterView getFooterView()
	{
		return footerView;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener)
	{
		this.listener = listener;
	}

	/** 刷新完成 */
	public void stopRefresh()
	{
		refreshing = false;
		headerView.setState(HeaderView.NORMAL);
		headerView.setVisibleHeight(0);
	}

	/** 加载更多完成 */
	public void stopLoadMore()
	{
		loading = false;
		footerView.setLoading(false);
	}

	private void startLoadMore()
	{
		// Loading is refused while a load or refresh is running, or when pull-up loading is turned
		// off.
		if (pullLoadEnable && !loading && !refreshing) {
			loading = true;
			footerView.setLoading(true);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no reference point uses its own Y, so that move gives a dy of 0.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || dy > 0)) {
				// Dividing by 1.8 adds drag resistance: a 90 px finger move grows the header by 50
				// px.
				headerView.setVisibleHeight((int) (headerView.getVisibleHeight() + dy / 1.8f));
				headerView.setState(headerView.getVisibleHeight() > threshold ? HeaderView.READY : HeaderView.NORMAL);
				// Pinning the selection to row 0 and consuming the event keep the list from
				// scrolling while the header changes.
				setSelection(0);
				return true;
			}
			// At the last row an upward finger move gives a negative dy, so pullUp - dy grows;
			// moving back down shrinks it, but never below 0.
			if (pullLoadEnable && getLastVisiblePosition() == getCount() - 1 && (pullUp > 0 || dy < 0)) {
				pullUp = Math.max(0, pullUp - dy);
			}
			break;
		// Up, cancel and every other action end the drag: the reference is cleared, and the header
		// either locks at the threshold or collapses.
		default:
			lastY = -1;
			if (headerView.getVisibleHeight() > 0 && !refreshing) {
				if (headerView.getVisibleHeight() > threshold) {
					refreshing = true;
					headerView.setState(HeaderView.REFRESHING);
					// The header stays open at exactly the threshold height until stopRefresh
					// collapses it.
					headerView.setVisibleHeight(threshold);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					headerView.setVisibleHeight(0);
				}
			}
			if (pullUp > threshold) {
				startLoadMore();
			}
			// pullUp is cleared whether or not a load started, so each gesture is measured on its
			// own.
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 列表头部: 下拉时显示的提示与进度条 */
	public static class HeaderView extends LinearLayout
	{
		static final int NORMAL = 0;
		static final int READY = 1;
		static final int REFRESHING = 2;
		private final LinearLayout content;
		private final ProgressBar progressBar;
		private final TextView tipsText;

		public HeaderView(Context context)
		{
			super(context);
			content = new LinearLayout(context);
			content.setGravity(Gravity.CENTER);
			progressBar = new ProgressBar(context);
			tipsText = new TextView(context);
			content.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			content.addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// Content starts with an explicit height of 0 px, which getVisibleHeight returns
			// directly; bottom gravity keeps the growing content aligned to the header's bottom.
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
			setGravity(Gravity.BOTTOM);
			setState(NORMAL);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable)
		{
			progressBar.setIndeterminateDrawable(drawable);
		}

		void setState(int state)
		{
			progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
			tipsText.setText(state == NORMAL ? "下拉刷新" : state == READY ? "松开刷新" : "正在刷新...");
		}

		int getVisibleHeight()
		{
			return content.getLayoutParams().height;
		}

		void setVisibleHeight(int height)
		{
			LayoutParams lp = (LayoutParams) content.getLayoutParams();
			// Negative heights clamp to 0, so an upward drag can close the header but cannot
			// invert it.
			lp.height = Math.max(height, 0);
			content.setLayoutParams(lp);
		}
	}

	/** 列表底部: 点击或上拉加载更多 */
	public static class FooterView extends LinearLayout
	{
		private final ProgressBar progressBar;
		private final TextView tipsText;

		public FooterView(Context context)
		{
			super(context);
			setGravity(Gravity.CENTER);
			// Vertical padding of 12 dp, for example 24 px at density 2.0.
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			progressBar = new ProgressBar(context);
			tipsText = new TextView(context);
			addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			setLoading(false);
		}

		public void setFooterProgressBarDrawable(Drawable drawable)
		{
			progressBar.setIndeterminateDrawable(drawable);
		}

		void setLoading(boolean loading)
		{
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
			tipsText.setText(loading ? "正在加载..." : "加载更多");
		}
	}
}
