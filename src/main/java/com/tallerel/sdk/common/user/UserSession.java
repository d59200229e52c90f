package com.tallerel.sdk.common.user;

public class UserSession {
    private static UserInfo currentUser;

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
        if (user != null) {
            user.setVerified(1);
        }
        UserCache.saveUserFile(user);
    }
}
