/*
 * Plain IUserInfo implementation keeping the id and name in fields; id starts at 0 and name at
 * null.
 */
package xsf.user.pojo;

import xsf.user.IUserInfo;

public class UserInfo implements IUserInfo {

	private long id;
	private String name;

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
}
