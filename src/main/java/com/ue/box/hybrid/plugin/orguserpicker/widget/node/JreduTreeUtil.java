/*
 * Turns arbitrary entities into TreeNodes by reflection. It reads the values of fields marked
 * TreeNodeID, TreeNodeParentID and TreeNodeName and keeps the entity itself as the node's tag. A
 * null list gives an empty list, and entities whose conversion throws are left out.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget.node;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import xsf.Value;

public class JreduTreeUtil {

	public static <T> List<TreeNode> convertEntityToNodes(List<T> entites) {
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		if (entites != null) {
			for (T t : entites) {
				TreeNode node = JreduTreeUtil.convertEntityToNode(t);
				// A node is null only when conversion threw, for example on a null entity, where
				// getClass fails.
				if (node != null) {
					nodes.add(node);
				}
			}
		}
		return nodes;
	}

	public static <T> TreeNode convertEntityToNode(T t) {
		String nodeId = null;
		String nodeParentId = null;
		String nodeName = null;
		TreeNode node = null;
		try {
			// Only fields declared on the runtime class are read, so annotated fields inherited
			// from a superclass are not seen.
			Class<? extends Object> clazz = t.getClass();
			Field[] declaredFields = clazz.getDeclaredFields();
			// Read id, parent id and name from the fields carrying the tree annotations
			for (Field f : declaredFields) {
				if (f.getAnnotation(TreeNodeID.class) != null) {
					f.setAccessible(true);
					nodeId = Value.getString(f.get(t));
				}
				if (f.getAnnotation(TreeNodeParentID.class) != null) {
					f.setAccessible(true);
					nodeParentId = Value.getString(f.get(t));
				}
				if (f.getAnnotation(TreeNodeName.class) != null) {
					f.setAccessible(true);
					nodeName = Value.getString(f.get(t));
				}
				// The loop stops once id and name are set, so a parent-id field reached after both
				// of them is skipped and the parent id stays null.
				if (nodeId != null && nodeName != null) {
					break;
				}
			}

			// Any annotation not found leaves its value null in the node.
			node = new TreeNode(nodeId, nodeName, nodeParentId);
			node.setTag(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return node;
	}
}
