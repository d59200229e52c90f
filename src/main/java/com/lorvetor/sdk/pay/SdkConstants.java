package com.lorvetor.sdk.pay;

/**
 * Server addresses of the SDK. The host is a placeholder; the system property "sdk.server"
 * (e.g. http://127.0.0.1:40123, no trailing slash) points every address at another server. It is
 * read once, when this class is first used.
 */
public class SdkConstants {
    private static final String SERVER = System.getProperty("sdk.server", "http://union.sdk.example");

    public static String BASE_URL = SERVER + "/union/";
    public static String API_URL = SERVER + "/union/api/";
    public static String SDK_URL = SERVER + "/union/sdk/";
    public static String url = SERVER + "/union/";
}
