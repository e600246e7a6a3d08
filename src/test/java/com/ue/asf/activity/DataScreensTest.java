/*
 * Robolectric tests for refresh and paging in DataActivity, PullListActivity and PullListFragment,
 * each through a small subclass that records its calls. waitFor polls a condition while draining
 * the main looper, since refresh work runs on another thread and its result is shown through the
 * main thread. Pages builds `limit` rows per call from pageIndex, and PageList delegates to a
 * Pages instance, so the activity and fragment tests share the same data logic.
 */
package com.ue.asf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.ue.asf.fragment.PullListFragment;
import com.ue.asf.widget.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataScreensTest {

	/**
	 * Polls up to 500 times, 10 ms apart, for about 5 s; on timeout it returns quietly and the
	 * caller's next assertion reports the failure. Each round drains the main looper so posted
	 * work can run.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Records the thread each hook ran on, so the test can check which work runs off the main
	 * thread.
	 */
	public static class Screen extends DataActivity {
		Thread refreshThread, refreshedThread;

		public Screen() {
			super(android.R.layout.simple_list_item_1);
		}

		protected void onRefresh() {
			refreshThread = Thread.currentThread();
		}

		protected boolean onRefreshed() {
			refreshedThread = Thread.currentThread();
			return true;
		}
	}

	@Test
	public void refreshRunsOffTheMainThreadAndShowsOnIt() throws Exception {
		final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		waitFor(() -> screen.refreshedThread != null);
		assertNotSame(Looper.getMainLooper().getThread(), screen.refreshThread);
		assertSame(Looper.getMainLooper().getThread(), screen.refreshedThread);
		// removeProgressDialog drops the managed dialog (Robolectric does not dismiss it)
		assertNull(shadowOf(screen).getDialogById(BaseActivity.DIALOGPROGRESS));
	}

	public static class Pages extends PullListActivity {
		final List<String> rows = new ArrayList<String>();
		final List<String> next = new ArrayList<String>();
		int refreshes;

		public Pages() {
			// The layout id is 0 because setContentView below builds a PullListView in code, with
			// the list id given here as the second argument.
			super(0, android.R.id.list, android.R.drawable.progress_indeterminate_horizontal);
		}

		@Override
		public void setContentView(int layoutResID) {
			PullListView list = new PullListView(this);
			list.setId(android.R.id.list);
			setContentView(list);
		}

		/**
		 * Rows go into next here and are copied into rows only in onRefreshed, so the adapter's
		 * list changes only there.
		 */
		protected void onRefresh() {
			refreshes++;
			next.clear();
			for (int i = 0; i < limit; i++) next.add("row " + i);
		}

		protected boolean onRefreshed() {
			rows.clear();
			rows.addAll(next);
			// The adapter is made once; later refreshes reuse it, since rows stays the same list
			// object.
			if (listAdapter == null) {
				listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
				pullListView.setAdapter(listAdapter);
			}
			return true;
		}

		/**
		 * With pageIndex 1 and 20 rows per page, this builds "row 20" to "row 39", which become
		 * rows 20 to 39 after onLoadMored.
		 */
		protected void onLoadMore() {
			next.clear();
			for (int i = 0; i < limit; i++) next.add("row " + (pageIndex * limit + i));
		}

		protected boolean onLoadMored() {
			rows.addAll(next);
			return true;
		}
	}

	/**
	 * Sends DOWN at from, five MOVEs spaced evenly 20 ms apart, and UP 120 ms after the start:
	 * from 50 to 400 gives moves at 120, 190, 260, 330 and 400.
	 */
	static void drag(PullListView list, float from, float to) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 5, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void pullRefreshesAndLoadMorePages() throws Exception {
		final Pages screen = Robolectric.buildActivity(Pages.class).setup().get();
		waitFor(() -> screen.pageIndex == 1);
		assertEquals(1, screen.refreshes);
		// The adapter count is reduced by 2, so the check covers the 20 data rows.
		assertEquals(20, screen.pullListView.getAdapter().getCount() - 2);

		// A footer click starts a load of the next page.
		screen.pullListView.getFooterView().performClick();
		waitFor(() -> screen.pageIndex == 2);
		assertEquals(40, screen.rows.size());
		assertEquals("row 39", screen.rows.get(39));

		// Scrolls back to the top and drains the looper, so the drag starts with the list at its
		// top.
		screen.pullListView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag of 350 px from y=50, which must trigger a second refresh.
		drag(screen.pullListView, 50, 400);
		waitFor(() -> screen.pageIndex == 1);
		assertEquals(2, screen.refreshes);
		// A refresh replaces all rows with the first page, and pageIndex returns to 1.
		assertEquals(20, screen.rows.size());
	}

	/**
	 * A plain BaseActivity used only to host the fragment.
	 */
	public static class Host extends BaseActivity {
	}

	public static class PageList extends PullListFragment {
		/**
		 * Constructed directly and never launched; only its row lists and data methods are used.
		 */
		final Pages rows = new Pages();

		public PageList() {
			super(android.R.layout.list_content, android.R.id.list, android.R.drawable.progress_indeterminate_horizontal);
		}

		/** Inflates the list as a PullListView, as a caller's layout names it. */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			// cloneInContext returns this, so any clone made during inflation keeps the ListView
			// replacement below.
			return super.onCreateView(new LayoutInflater(inflater, getContext()) {
				public LayoutInflater cloneInContext(Context context) {
					return this;
				}

				protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
					// The ListView in list_content becomes a PullListView, so android.R.id.list
					// finds a PullListView; other unprefixed tags are looked up in android.widget.
					return "ListView".equals(name) ? new PullListView(getContext(), attrs) : createView(name, "android.widget.", attrs);
				}
			}, container, state);
		}

		protected void onRefresh() {
			rows.onRefresh();
		}

		protected boolean onRefreshed() {
			rows.rows.clear();
			rows.rows.addAll(rows.next);
			// Unlike Pages, a new adapter is set on every refresh.
			listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows.rows);
			pullListView.setAdapter(listAdapter);
			return true;
		}

		protected void onLoadMore() {
			// Pages.onLoadMore reads its own pageIndex, so the fragment's value is copied in
			// first.
			rows.pageIndex = pageIndex;
			rows.onLoadMore();
		}

		protected boolean onLoadMored() {
			return rows.onLoadMored();
		}

		/**
		 * Exposes pageIndex to the test's lambdas.
		 */
		int page() {
			return pageIndex;
		}
	}

	@Test
	public void pullListFragmentRefreshesOnceAndPages() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		final PageList list = new PageList();
		// Attaching the fragment starts its first refresh.
		host.setContentFragment(android.R.id.content, list);
		waitFor(() -> list.page() == 1);
		// Exactly one refresh after the fragment's first page is shown.
		assertEquals(1, list.rows.refreshes);
		((PullListView) list.getView().findViewById(android.R.id.list)).getFooterView().performClick();
		waitFor(() -> list.page() == 2);
		assertEquals("row 39", list.rows.rows.get(39));
	}
}
