package com.pelnefen.sandbox.app.ipc;

import com.pelnefen.sandbox.bean.LSBUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the virtualisation core's user manager: the owner, user 0, and the users made since
 * the process started, numbered on from the highest id.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private final List<LSBUserInfo> users = new ArrayList<>();

    private UserManager() {
        users.add(new LSBUserInfo(0, "Owner", 0));
    }

    public static UserManager get() {
        return INSTANCE;
    }

    public synchronized List<LSBUserInfo> getUsers() {
        return new ArrayList<>(users);
    }

    public synchronized LSBUserInfo createUser(String name, int flags) {
        LSBUserInfo user = new LSBUserInfo(users.get(users.size() - 1).id + 1, name, flags);
        users.add(user);
        return user;
    }

    public synchronized LSBUserInfo getUserInfo(int userId) {
        for (LSBUserInfo user : users) {
            if (user.id == userId) {
                return user;
            }
        }
        return null;
    }
}
