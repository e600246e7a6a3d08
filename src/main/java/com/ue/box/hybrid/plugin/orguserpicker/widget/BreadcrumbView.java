/*
 * Shows a horizontally scrolling row of text items, one for each TreeNode in breadcrumbData, in
 * list order. Callers change the list returned by getBreadcrumbData and then call
 * notifyBreadcrumbDataChanged, which rebuilds every item. Clicking an item removes all items and
 * data entries after it, keeping the row and the list aligned by index, and then reports the
 * clicked node with isBreadcrumb true. Each item scrolls the row so that its right edge lines up
 * with the screen edge once layout is done.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitara.gd_dx_teacher.R;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNode;
import com.ue.box.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class BreadcrumbView extends HorizontalScrollView {

    /**
     * A shared instance that turns R ids into the resource ids actually used for inflation and
     * drawables.
     */
    private static ResourceUtils utils = ResourceUtils.getInstance();

	private LinearLayout mLinearLayout;
	private int screenWidth;
	private BreadcrumbTreeView.OnTreeNodeClickListener mOnTreeNodeClickListener;
	private Context mContext;
	private List<TreeNode> breadcrumbData;

	public BreadcrumbView(Context context) {
		super(context);
		initView(context, null);
	}

	public BreadcrumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.mContext = context;
		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		int drawableId = utils.getDrawableId(R.drawable.user_block_selector);
		Drawable d = getResources().getDrawable(drawableId);
		setBackgroundDrawable(d);
		addView(mLinearLayout, params);

		// The width is read once, here, and is later used as the visible width when computing
		// scroll targets.
		screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		breadcrumbData = new ArrayList<TreeNode>();
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

	}

	public void setOnTreeNodeClickListener(
			BreadcrumbTreeView.OnTreeNodeClickListener mOnTreeNodeClickListener) {
		this.mOnTreeNodeClickListener = mOnTreeNodeClickListener;
	}

	public List<TreeNode> getBreadcrumbData() {
		return breadcrumbData;
	}

	public void notifyBreadcrumbDataChanged() {
		// An empty list skips the rebuild, so the items already shown stay on screen.
		if (breadcrumbData != null && breadcrumbData.size() > 0) {
			mLinearLayout.removeAllViews();
			generateChildView();
		}
	}

	private void generateChildView() {
		int count = breadcrumbData.size();
		for (int i = 0; i < count; i++) {
			final TextView v = (TextView) LayoutInflater.from(mContext)
					.inflate(utils.getLayoutId(R.layout.breadcrumb_item_layout), null);
			v.setText(breadcrumbData.get(i).getNodeName());
			mLinearLayout.addView(v);
			// Visibility is set to VISIBLE only when there are two or more items; with a single
			// item it is left as it was.
			if (mLinearLayout.getChildCount() > 1) {
				setVisibility(View.VISIBLE);
			}
			ViewTreeObserver vto = v.getViewTreeObserver();
			// Keep the newest breadcrumb item scrolled into view
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// An item taken out of the row (a rebuild or a click) drops its listener, which
					// the window's observer holds.
					if (v.getParent() == null) {
						getViewTreeObserver().removeOnGlobalLayoutListener(this);
						return;
					}
					int itemWidth = v.getMeasuredWidth();
					int left = v.getLeft();
					// Example: an item at left 900 with width 200 on a 1080-pixel screen scrolls
					// to 20, putting its right edge at the screen edge; a negative target, when
					// the item already fits, is clamped by the scroll view to 0.
					smoothScrollTo(itemWidth + left - screenWidth, 0);
				}
			});
			v.setOnClickListener(new OnClickListener() {
				int index = 0;

				@Override
				public void onClick(View clicked) {
					for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
						if (v == mLinearLayout.getChildAt(i)) {
							index = i;
							break;
						}
					}
					// Row index and data index match, because both are built in the same order and
					// truncated together.
					TreeNode node = breadcrumbData.get(index);
					// Drop every breadcrumb after the clicked one
					mLinearLayout
							.removeViews(index + 1, mLinearLayout.getChildCount() - (index + 1));
					// Example: with four items, a click on index 1 removes views 2 and 3 and data
					// from index 2 on, so the clicked node becomes the last crumb.
					removeData(index + 1);
					if (mOnTreeNodeClickListener != null) {
						mOnTreeNodeClickListener.onNodeClick(node, index, true);
					}
				}
			});
		}
	}

	/**
	 * Collects every entry from index to the end and then removes them by equality, so an earlier
	 * entry equal to one of them is removed too; an index at or past the size removes nothing.
	 */
	public void removeData(int index) {
		List<TreeNode> removeNodes = new ArrayList<TreeNode>();
		for (int i = index, len = breadcrumbData.size(); i < len; i++) {
			removeNodes.add(breadcrumbData.get(i));
		}
		breadcrumbData.removeAll(removeNodes);
	}

}
