/*
 * Team member record: username and creation time, as sent by the server.
 */
package net.dalvavo.zhidianshop.user;

// 团队成员(用我的邀请码注册的用户)
public class TeamBeans {
    private String username;
    private String createTime;

    public String getUsername() {
        return username;
    }

    public String getCreateTime() {
        return createTime;
    }
}
