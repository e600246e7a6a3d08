/*
 * A person node for the picker tree, linked to its department by a numeric pid. It notifies
 * observers when its selection changes and carries all of its fields through a Parcel. Equality
 * and hashing use id only.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeID;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeName;
import com.ue.box.hybrid.plugin.orguserpicker.widget.node.TreeNodeParentID;

import java.util.Observable;
import java.util.Observer;

/**
 * 人员，pid 为所属部门的 id，相等以 id 判断。
 * JreduTreeUtil 按声明顺序读取 id、pid、name 三个注解字段。
 */
public class User extends Observable implements Observer, Parcelable {

	@TreeNodeID
	private long id;
	/**
	 * A long, so it compares directly with Department.getId().
	 */
	@TreeNodeParentID
	private long pid;
	@TreeNodeName
	private String name;
	private boolean checked;
	private String email;
	private String icon;
	private String phone;

	public User() {
	}

	/**
	 * Must read in the order writeToParcel writes; all seven fields are carried, unlike
	 * Department, which drops its child lists.
	 */
	protected User(Parcel in) {
		id = in.readLong();
		pid = in.readLong();
		name = in.readString();
		// The flag travels as an int, 1 for true and 0 for false.
		checked = in.readInt() != 0;
		email = in.readString();
		icon = in.readString();
		phone = in.readString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** 改变选中状态，有变化时通知观察者 */
	public void changeChecked(boolean checked) {
		// Observers hear only real changes, so setting the same value twice produces at most one
		// notification.
		if (this.checked != checked) {
			this.checked = checked;
			setChanged();
			notifyObservers(this);
		}
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** 选择器不建立部门与人员之间的观察关系，这里无需处理 */
	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public boolean equals(Object o) {
		// A copy read back from a Parcel equals the original, because only id is compared.
		return o instanceof User && ((User) o).id == id;
	}

	@Override
	public int hashCode() {
		// The same folding as Long.hashCode, so equal ids give equal hashes.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(pid);
		dest.writeString(name);
		dest.writeInt(checked ? 1 : 0);
		dest.writeString(email);
		dest.writeString(icon);
		dest.writeString(phone);
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
