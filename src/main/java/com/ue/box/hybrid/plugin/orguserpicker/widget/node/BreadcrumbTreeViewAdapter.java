/*
 * Adapts a list of TreeNodes, built from annotated entities by JreduTreeUtil, to a list view.
 * Subclasses render each row through getConvertView. setTreeNodes refills the same list instance
 * and notifies the view. The click lookup in BreadcrumbTreeView goes through getTreeNodes, so it
 * always sees the current nodes.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List view adapter showing tree nodes built from annotated entities
 */
public abstract class BreadcrumbTreeViewAdapter<T> extends BaseAdapter {

	private Context mContext;

	/**
	 * One list instance lasts the adapter's whole life; it is cleared and refilled, never
	 * replaced, so references taken from getTreeNodes stay valid.
	 */
	private List<TreeNode> mTreeNodes;
	
	protected LayoutInflater mLayoutInflater;

	public BreadcrumbTreeViewAdapter(Context context, List<T> treeData) {
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		mTreeNodes = new ArrayList<TreeNode>();
		// Entities whose conversion fails are dropped, so node positions can differ from positions
		// in treeData.
		mTreeNodes.addAll(JreduTreeUtil.convertEntityToNodes(treeData));
	}

	public List<TreeNode> getTreeNodes() {
		return mTreeNodes;
	}
	
	public void setTreeNodes(List<T> treeData) {
		mTreeNodes.clear();
		mTreeNodes.addAll(JreduTreeUtil.convertEntityToNodes(treeData));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTreeNodes != null ? mTreeNodes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTreeNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when setTreeNodes reorders or drops nodes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNode node = mTreeNodes.get(position);
		convertView = getConvertView(node, convertView, parent);

		return convertView;
	}

	public abstract View getConvertView(TreeNode node, View convertView,
			ViewGroup parent);

}
