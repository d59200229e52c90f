/*
 * Holds app-wide settings that are empty until init copies them from manifest meta-data through
 * SystemUtil. init reads MyApplication's context, so that context must exist first.
 */
package com.ralvenor.huanling.application;

import com.ralvenor.huanling.utils.SystemUtil;

public class Constants {

    public static String WEB_GAME_URL = "";
    public static String CHANNEL_ID = "";
    public static String APP_ID = "";
    public static String BUGLY_APPID = "";

    public static void init() {
        WEB_GAME_URL = SystemUtil.getGameUrl(MyApplication.getAppContext());
        CHANNEL_ID = SystemUtil.getCpsId(MyApplication.getAppContext());
        // If the key is absent, String.valueOf turns the null lookup into the text "null".
        APP_ID = SystemUtil.getId(MyApplication.getAppContext(), "TZ_APP_ID");
    }

}
