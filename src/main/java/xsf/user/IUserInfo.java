/*
 * Describes a user by a numeric id and a name, each readable and settable.
 */
package xsf.user;

/**
 * 用户信息（聊天客户端/服务器用）
 */
public interface IUserInfo {

	long getId();

	void setId(long id);

	String getName();

	void setName(String name);
}
