/*
 * Saves a user through UserCache, reads it back by user id and as the app's cached user, then
 * deletes it and expects the lookup by id to give null.
 */
package com.tallerel.sdk.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.tallerel.sdk.api.SdkConfig;
import com.tallerel.sdk.common.core.SdkRuntime;
import com.tallerel.sdk.util.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCacheTest {

    @Test
    public void savedUserReadsBackAndIsGoneAfterDelete() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is marked mounted before the SDK is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the SDK's start makes the cache folders
        SdkRuntime.init(app, new SdkConfig());
        // the per-app record is kept only after privacy consent
        ConfigManager.getInstance().setAgreeInProtocol(true);
        // Id, name and token are the fields read back below.
        UserInfo user = new UserInfo();
        user.setUserId("200002");
        user.setUserName("cached1");
        user.setToken("t-1");
        assertTrue(UserCache.saveUserFile(user));

        // Name and token both come back from the record saved for id 200002.
        UserInfo read = UserCache.readUserFileByName("200002");
        assertEquals("cached1", read.getUserName());
        assertEquals("t-1", read.getToken());
        // the last saved user is this app's cached user
        assertEquals("200002", UserCache.readUserByPackage().getUserId());

        assertTrue(UserCache.deleteUserFile(user));
        assertNull(UserCache.readUserFileByName("200002"));
    }
}
