package com.pelnefen.sandbox.app.ipc;

import com.pelnefen.sandbox.bean.LSBUserInfo;

import java.util.Collections;
import java.util.List;

/** Stand-in for the virtualisation core's user manager: only the owner, user 0, exists. */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();
    private final LSBUserInfo owner = new LSBUserInfo(0, "Owner", 0);

    public static UserManager get() {
        return INSTANCE;
    }

    public List<LSBUserInfo> getUsers() {
        return Collections.singletonList(owner);
    }

    /** No further user can be made here. */
    public LSBUserInfo createUser(String name, int flags) {
        return null;
    }

    public LSBUserInfo getUserInfo(int userId) {
        return userId == 0 ? owner : null;
    }
}
