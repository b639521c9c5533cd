/*
 * Read-only token and username, filled only from parsed JSON, since there are no setters.
 */
package net.dalvavo.zhidianshop.login;

// 登录信息,以JSON保存在 sp data/user
public class LoginDataBeans {
    private String token;
    private String username;

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
