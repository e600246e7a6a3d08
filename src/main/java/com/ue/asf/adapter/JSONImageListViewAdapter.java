/*
 * List adapter that holds back image downloads while the list scrolls. Touch scrolling and
 * flinging both lock the downloader. When scrolling stops, the visible row range is handed to the
 * downloader as its load limit and the downloader is unlocked, so images load for the rows on
 * screen.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.ue.asf.http.ImageDownloader;

import xsf.util.Log;

public class JSONImageListViewAdapter extends JSONDataTableAdapter {
	protected ImageDownloader imageDownloader;
	public JSONImageListViewAdapter(Context context,ListView listView){
		super(context,listView);
		imageDownloader = new ImageDownloader();
		// The scrollListener field initializer has already run by the time the constructor body
		// executes, so the listener is non-null here.
		getView().setOnScrollListener(scrollListener);
	}
	public ListView getView() {
		return (ListView)view;
	}
	private OnScrollListener scrollListener = new OnScrollListener() {
		JSONImageListViewAdapter adapter = JSONImageListViewAdapter.this;
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){
			case OnScrollListener.SCROLL_STATE_IDLE:
				Log.d("", "SCROLL_STATE_IDLE");
				adapter.loadImage();
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				Log.d("", "SCROLL_STATE_FLING");
			// FLING has no break and falls into this case, so both scrolling states lock the
			// downloader.
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.imageDownloader.lock();
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	public void loadImage(){
		int start = getView().getFirstVisiblePosition();
		int end = getView().getLastVisiblePosition();
		/*ListView.getLastVisiblePosition()可能超出数据范围，当它值大于等于item数量时取最后一个item */
		if(end>=getCount())end=getCount()-1;
		// After the clamp, 10 rows with a last visible position of 10 give end 9, and an empty
		// list gives end -1.
		imageDownloader.setLoadLimit(start, end);
		imageDownloader.unlock();
	}
}
