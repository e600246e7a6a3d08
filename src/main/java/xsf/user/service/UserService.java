package xsf.user.service;

/**
 * 用户服务：聊天服务器的 setUserService 只接收这个类型，不调用它的成员。
 */
public interface UserService {
}
