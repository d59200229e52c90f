/*
 * Decides whether a WebView request can be answered from a local copy. It accepts only requests
 * shaped like path?hash. It looks up ImgValues.resMap using the first ten characters of the path's
 * MD5, and checks that the query text matches the entry's stored hash. It then serves the file
 * from the APK assets or from the external files directory. Every response uses a fixed JavaScript
 * MIME type, utf-8 and permissive CORS headers. Any failed check returns null, so the WebView
 * loads the resource normally. When a local copy turns out to be missing or its hash does not
 * match, the entry's pathHash is set to "-1", and most of these cases also remove it from the map.
 */
package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtils {

    private String mimeType = "application/x-javascript";
    private String encoding = "utf-8";

    /**
     * Builds a new object on every call; nothing is shared between instances.
     */
    public static WebViewUtils getInstance() {
        return new WebViewUtils();
    }

    public synchronized WebResourceResponse shouldInterceptRequest(Context context, Uri requestUrl) {
        // Needs exactly one "?" followed by some text. For "…/js/a.js?3f9a" the parts are the URL
        // and "3f9a". A URL without a query, or with an empty one, splits into one part and
        // returns null.
        String[] url = requestUrl.toString().split("\\?");
        if (2 != url.length) {
            // 地址长短验证
            return null;
        }

        // 获取请求资源url的path部分
        String path_requestUrl = requestUrl.getPath();

        if (TextUtils.isEmpty(path_requestUrl)) {
            // 验证资源路径为空
            return null;
        }

        // 资源路径的hash值
        String path_requestUrl_hash = CertifiUtils.md5(path_requestUrl);
        if (TextUtils.isEmpty(path_requestUrl_hash)) {
            // 产生hash值失败
            return null;
        }
        // The lookup key needs ten characters, so shorter hash text is rejected.
        if (path_requestUrl_hash.length() < 10) {
            // 产生hash值字符串长度不足
            return null;
        }

        // 资源路径hash值的前10位
        String path_requestUrl_hash10 = path_requestUrl_hash.substring(0, 10);

        // 获取对应hash值的缓存资源Map
        if (ImgValues.resMap == null) {
            return null;
        }

        // Entries are keyed by the first ten hex characters of the path hash.
        ResInfo resInfo = ImgValues.resMap.get(path_requestUrl_hash10);
        if (null == resInfo) {
            // Map验证失败
            return null;
        }

        if (TextUtils.isEmpty(resInfo.resPath)) {
            // 对比缓存资源路径字段
            return null;
        }

        if (TextUtils.isEmpty(resInfo.pathHash)) {
            // 对比缓存资源路径hash字段
            return null;
        }

        if (path_requestUrl.startsWith("http") || path_requestUrl.startsWith("https")) {
            // 资源请求地址为网络链接
            return null;
        }

        // 去除路径前的/
        String path = path_requestUrl.substring(1);
        // substring(1) removes the leading "/", so "/js/a.js" becomes "js/a.js", while a bare "/"
        // becomes empty and is rejected.
        if (TextUtils.isEmpty(path)) {
            // 去除/为空
            return null;
        }

        // The query text is taken as the expected content hash.
        String path_hash = url[1];


        // The query must equal the stored pathHash exactly, so an entry already set to "-1"
        // matches only the query "-1".
        if (!path_hash.equals(resInfo.pathHash)) {
            return null;
        }

        // Allows any origin and the Content-Type header on the served response.
        Map<String,String> map = new HashMap<String,String>();
        map.put("Access-Control-Allow-Origin","*");
        map.put("Access-Control-Allow-Headers","Content-Type");

        if (resInfo.resPath.contains("assets")) {
            // 本地资源
            try {
                // The relative path is opened inside the APK assets. A failed open marks the entry
                // and removes it from the map.
                return new WebResourceResponse(mimeType, encoding, 200, "ok", map, context.getAssets().open(path));
            } catch (IOException e) {
                // 标识记录该记录不存在
                resInfo.pathHash = "-1";
                // 删除Map中的记录
                 ImgValues.resMap.remove(path_requestUrl_hash10);
            }

            return null;

        } else if (resInfo.resPath.contains("sdCard")) {
            // 本地SD卡资源
            if (TextUtils.isEmpty(resInfo.resUrl)) {
                // 标识记录该记录不存在
                resInfo.pathHash = "-1";
                // 删除Map中的记录
                 ImgValues.resMap.remove(path_requestUrl_hash10);
                return null;
            }

            // The stored resUrl must be the same path as the request, including the leading "/".
            if (!resInfo.resUrl.equals("/" + path)) {
                // 标识记录该记录不存在
                resInfo.pathHash = "-1";
                // 删除Map中的记录
                 ImgValues.resMap.remove(path_requestUrl_hash10);
                return null;
            }

            try {
                String downPath = WebViewUtils.getDownPath(context);

                // The file is looked up under the external files directory, at the same relative
                // path as the request.
                File file = new File(downPath + "/" + path);
                String fileHash = WebViewUtils.getFileMD5( file);
                if (TextUtils.isEmpty(fileHash)) {
                    resInfo.pathHash = "-1";
                    ImgValues.resMap.remove(path_requestUrl_hash10);
                    return null;
                }
                // The query needs only to be a prefix of the file's 32-character MD5. For example,
                // the query "3f9a" accepts a file whose hash starts with "3f9a".
                if (fileHash.startsWith(path_hash)) {
                    WebResourceResponse webResourceResponse = new WebResourceResponse(mimeType, encoding
                            , 200, "ok", map, new FileInputStream(file));
                    Log.i("TZ", "本地资源:" + path);
                    return webResourceResponse;
                } else {
                    resInfo.pathHash = "-1";
                    ImgValues.resMap.remove(path_requestUrl_hash10);
                    return null;
                }
            } catch (IOException e) {
                // 文件不存在/没有权限/其他问题
                resInfo.pathHash = "-1";
                // Unlike the other failures here, the entry is marked "-1" but stays in resMap.
                return null;
            }
        }

        // Entries whose resPath contains neither "assets" nor "sdCard" are never served locally.
        return null;
    }

    /**
     * Returns null for anything that is not a regular file, or on any error while reading. The
     * file is read in 1 KB chunks.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // BigInteger drops leading zeros, so the hex text is padded back to 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }


    public static String getDownPath(Context context) {
        // Turns the external cache path into its sibling files path, for example ".../pkg/cache"
        // becomes ".../pkg/files". replace changes every occurrence of "cache" in the path, not
        // only the last segment.
        String str = context.getExternalCacheDir().getPath();
        return str.replace("cache", "files");
    }
}
