/*
 * Shows a breadcrumb bar above a tree list and joins their clicks into one listener. When a list
 * row whose node tag is a Department is clicked, that node is added to the breadcrumb trail, the
 * bar is rebuilt, and the listener is told with isBreadcrumb false. Breadcrumb clicks reach the
 * same listener from BreadcrumbView with isBreadcrumb true. The listener must be set on this view
 * so that both paths share it.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ue.box.hybrid.plugin.orguserpicker.user.entity.Department;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.BreadcrumbTreeViewAdapter;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNode;

public class BreadcrumbTreeView extends LinearLayout {

	/**
	 * The list click handler reads this field at click time, so a listener set after setAdapter is
	 * still called.
	 */
	private OnTreeNodeClickListener mOnTreeNodeClickListener;
	private BreadcrumbView mBreadcrumbView;
	private ListView mListView;
	private BreadcrumbTreeViewAdapter<?> mAdapter;

	public BreadcrumbTreeView(Context context) {
		super(context);
		initView(context, null);
	}

	public BreadcrumbTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// The breadcrumb gets this layout's attribute set and fills the parent in both directions.
		mBreadcrumbView = new BreadcrumbView(context, attrs);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(mBreadcrumbView, params);

		// This list gets the same attribute set but is not added to this layout; setListView
		// replaces it.
		mListView = new ListView(context, attrs);

	}

	public void setOnTreeNodeClickListener(
			OnTreeNodeClickListener mOnTreeNodeClickListener) {
		this.mOnTreeNodeClickListener = mOnTreeNodeClickListener;
		// The breadcrumb bar gets the same listener, so its clicks report through it with
		// isBreadcrumb true.
		mBreadcrumbView.setOnTreeNodeClickListener(mOnTreeNodeClickListener);
	}

	/**
	 * Call this before setAdapter; the adapter and item click handler go only to the list held at
	 * that moment.
	 */
	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	public void setAdapter(BreadcrumbTreeViewAdapter<?> adapter) {
		this.mAdapter = adapter;
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The row position indexes the adapter's node list directly, the same
							// list that getCount and getItem use.
							TreeNode node = mAdapter.getTreeNodes()
									.get(position);
							Object nodeTag = node.getTag();
							// Departments can be drilled into, so they extend the breadcrumb trail
							if (nodeTag instanceof Department) {
								mBreadcrumbView.getBreadcrumbData().add(node);
								mBreadcrumbView.notifyBreadcrumbDataChanged();
							}

							if (mOnTreeNodeClickListener != null) {
								mOnTreeNodeClickListener.onNodeClick(node,
										position, false);
							}
						}
					});

		}
	}

	public BreadcrumbView getBreadCrumb() {
		return mBreadcrumbView;
	}

	/**
	 * isBreadcrumb is false for list item clicks and true for breadcrumb item clicks.
	 */
	public interface OnTreeNodeClickListener {
		public void onNodeClick(TreeNode node, int position,
				boolean isBreadcrumb);
	}

}
