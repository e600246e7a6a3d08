package xsf.user.service;

/**
 * 用户服务，由 setUserService 设置给聊天服务器
 */
public interface UserService {
}
