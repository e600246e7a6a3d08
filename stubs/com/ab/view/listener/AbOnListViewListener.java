/* STAND-IN for the AndBase library's pull-list listener (AndBase is served by no registry). */
package com.ab.view.listener;

/**
 * Stand-in for the AndBase library's list listener (AndBase is served by no registry):
 * PullListView calls onRefresh() after a pull down and onLoadMore() for the next page.
 */
public interface AbOnListViewListener {
	void onRefresh();

	void onLoadMore();
}
