package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * The map of locally cached game resources that WebViewUtils serves, keyed by the first 10
 * characters of the MD5 of the request path.
 */
public class ImgValues {

    public static final String RES_LIST_FILE = "res_list.txt";
    public static Map<String, ResInfo> resMap = new HashMap<String, ResInfo>();

    /**
     * Reads the asset res_list.txt, one resource a line: "resPath,pathHash,resUrl". Without the
     * asset the map stays empty and every request goes to the network.
     */
    public static void readAssetsTxt(Context context) {
        Map<String, ResInfo> map = new HashMap<String, ResInfo>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(RES_LIST_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split(",");
                if (parts.length != 3 || TextUtils.isEmpty(parts[2])) {
                    continue;
                }
                ResInfo info = new ResInfo();
                info.resPath = parts[0];
                info.pathHash = parts[1];
                info.resUrl = parts[2];
                map.put(CertifiUtils.md5(info.resUrl).substring(0, 10), info);
            }
            reader.close();
        } catch (IOException e) {
            // no local resources
        }
        resMap = map;
    }
}
