package com.tallerel.sdk.common.user;

/**
 * The current user, as kept by {@link UserManager}.
 */
public class UserSession {

    public static UserInfo getCurrentUser() {
        return UserManager.getUser();
    }

    public static void setCurrentUser(UserInfo user) {
        if (user != null) {
            user.setVerified(1);
        }
        UserManager.setUser(user);
    }
}
