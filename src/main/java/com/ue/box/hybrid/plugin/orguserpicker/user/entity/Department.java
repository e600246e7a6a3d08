/*
 * A department node for the picker tree; annotations mark which fields serve as the node's id,
 * parent id, name and child list. It is Observable, so changeChecked can tell registered observers
 * when the selection flips. It is Parcelable so it can be passed between screens. Identity rests
 * on the numeric id alone.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeHasChild;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeID;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeName;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeParentID;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 部门（类型 O 组织、G 群组、P 岗位），相等以 id 判断。
 * JreduTreeUtil 按声明顺序读取 id、pid、name 三个注解字段。
 * Parcel 只带 id、pid、name、type、checked，不带子节点。
 */
public class Department extends Observable implements Observer, Parcelable {

	@TreeNodeID
	private long id;
	/**
	 * The parent id is a String here, while User.pid is a long that matches Department.id.
	 */
	@TreeNodeParentID
	private String pid;
	@TreeNodeName
	private String name;
	private String type;
	private boolean checked;
	@TreeNodeHasChild
	private List<Department> depts;
	private List<User> users;

	public Department() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so changing one side without the other
	 * shifts every later field.
	 */
	protected Department(Parcel in) {
		id = in.readLong();
		pid = in.readString();
		name = in.readString();
		type = in.readString();
		checked = in.readInt() != 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** 改变选中状态，有变化时通知观察者 */
	public void changeChecked(boolean checked) {
		// Observers are notified only on a real change, and setChanged must come first or
		// notifyObservers does nothing; setChecked changes the flag without notifying anyone.
		if (this.checked != checked) {
			this.checked = checked;
			setChanged();
			notifyObservers(this);
		}
	}

	public List<Department> getDepts() {
		return depts;
	}

	public void setDepts(List<Department> depts) {
		this.depts = depts;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

	/** 选择器不建立部门与人员之间的观察关系，这里无需处理 */
	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public boolean equals(Object o) {
		// Only id counts, so departments with the same id but different names are equal, and all
		// unset ones (id 0) are equal.
		return o instanceof Department && ((Department) o).id == id;
	}

	@Override
	public int hashCode() {
		// Folds the high half of the long into the low half, as Long.hashCode does: id 5 gives 5,
		// and id 2^32 gives 1.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(pid);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeInt(checked ? 1 : 0);
	}

	public static final Creator<Department> CREATOR = new Creator<Department>() {
		@Override
		public Department createFromParcel(Parcel in) {
			return new Department(in);
		}

		@Override
		public Department[] newArray(int size) {
			return new Department[size];
		}
	};
}
