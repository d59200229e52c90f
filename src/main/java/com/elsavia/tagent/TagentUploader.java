/*
 * Sends a batch of records to a collection host with HTTP POST. buildPayload turns record strings
 * into one gzip-compressed, encrypted body. upload then builds a signed query URL from a persisted
 * random id and the current time, posts the body up to three times, saves the success time and
 * notifies registered listeners. host must be set before upload or it returns false, and without a
 * context the id part is empty. post reports success only for an HTTP 200 whose JSON body has
 * status 0 and otherwise leaves a short reason in lastError.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tool.PreferencesHolder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class TagentUploader {
    volatile boolean uploading = false;
    Context context;
    Options options;
    String host;

    private List<UploadListener> listeners;

    public TagentUploader(Encryptor enc) {
        this.encryptor = enc;
        this.listeners = new ArrayList<>();
    }

    /**
     * Returns true only if the server answers 200 and the JSON body has an integer status of 0. A
     * body that is not JSON or has no status field throws, is caught as a Throwable and counts as
     * a failure.
     */
    private boolean post(String url, byte[] body) {
        lastError = "";
        boolean ret = true;
        HttpURLConnection conn = null;
        OutputStream out = null;
        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try {
            URL requestURL = new URL(url);
            conn = (HttpURLConnection) requestURL.openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The length is taken from the raw body bytes, so the body must be the final encrypted
            // payload.
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            out = conn.getOutputStream();
            out.write(body);
            int respCode = conn.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                if (LogConfig.enabled) {
                    Log.e(TAG, "error response: " + respCode);
                }
                // For a non-200 reply lastError holds just the numeric code, for example "503".
                lastError = String.valueOf(respCode);
                InputStream es = conn.getErrorStream();
                if (es != null) {
                    try {
                        byte[] skip = new byte[1024];
                        // The error body is read to its end and discarded.
                        while (es.read(skip) != -1) {
                        }
                        es.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                        throw new NullPointerException();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ret = false;
            } else {
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                // available() only sizes the buffer's starting capacity; the loop below still
                // reads until end of stream.
                baos = new ByteArrayOutputStream(is.available());
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                String data = new String(baos.toByteArray());
                if (LogConfig.enabled) {
                    Log.i(TAG, "response: " + data);
                }
                JSONObject json = new JSONObject(data);
                int status = json.getInt("status");
                if (status != 0) {
                    // For a rejected upload the whole response text is kept as the error.
                    lastError = data;
                    ret = false;
                }
                try {
                    out.close();
                    is.close();
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            try {
                String[] err = e.toString().split(":");
                // Keeps the text before the first colon, which is usually the exception class
                // name: "java.net.SocketTimeoutException: timeout" becomes
                // "java.net.SocketTimeoutException".
                lastError = err != null && err.length > 0 ? err[0] : e.toString();
                e.printStackTrace();
                ret = false;
            } finally {
                try {
                    out.close();
                    is.close();
                    baos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } finally {
            if (conn != null) {
                // The connection is always released, whether the request succeeded, was rejected
                // or threw.
                conn.disconnect();
            }
        }
        return ret;
    }

    private String lastError;
    private Encryptor encryptor;
    private static final String TAG = "TagentUploader";

    public void addListener(UploadListener listener) {
        listeners.add(listener);
    }

    boolean upload(byte[] content) {
        // Returns false right away, without notifying listeners, if there is no content or no
        // host.
        if (content == null || TextUtils.isEmpty(host)) return false;
        boolean ret = false;
        // The lock on the uploader serializes URL building and posting, so only one upload per
        // instance runs at a time.
        synchronized (this) {
            String uid = "";
            if (context != null) {
                SharedPreferences sp = PreferencesHolder.getPreferences(context);
                if (sp != null) {
                    // The random id is created once and persisted, so each request from this
                    // install carries the same suffix in qid.
                    uid = sp.getString("1fa3929f5014", "");
                    if (TextUtils.isEmpty(uid)) {
                        uid = UUID.randomUUID().toString();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("1fa3929f5014", uid);
                        editor.apply();
                    }
                }
            }
            // qid is the current millisecond time followed by the persisted id, for example
            // "1700000012345" plus the UUID.
            String qid = String.valueOf(System.currentTimeMillis()) + uid;
            StringBuilder sb = new StringBuilder((host.contains("://") ? host : "https://" + host) + "?");
            sb.append("qid=").append(qid).append("&");
            // rid is the millisecond time modulo 10000, for example 1700000012345 gives 2345.
            sb.append("rid=").append(System.currentTimeMillis() % 10000).append("&");
            // checksum: MD5 of the salted id, rotated left by three characters
            String k = qid + "<CHECKSUM_SALT>";
            sb.append("chk=").append(TagentTool.md5Hex(k.substring(3) + k.substring(0, 3))).append("&");
            sb.append("zip=").append(1);
            // The enc parameter is added only when the encryptor reports a non-empty key.
            if (!TextUtils.isEmpty(encryptor.key()))
                sb.append("&").append("enc=").append(encryptor.key());

            String url = sb.toString();
            if (LogConfig.enabled) Log.d(TAG, "request url:" + url);
            int retry = 3;
            // Tries post at most three times and stops at the first success; ret keeps the last
            // attempt's result.
            while (retry-- > 0) {
                if (ret = post(url, content)) break;
            }
        }
        if (ret) {
            TagentTool.saveLastUploadTime(context);
        }
        // Listeners are called outside the lock, once per upload; dataLen is the size of the
        // posted body.
        if (listeners != null && !listeners.isEmpty()) {
            for (UploadListener listener : listeners) {
                if (listener != null) {
                    if (ret) listener.onSuccess(content.length);
                    else listener.onFailure();
                }
            }
        }
        return ret;
    }


    /**
     * Each element of datas is split on newlines, and every resulting line is prefixed with the
     * same block of TagentInfo parameters and ends with a newline. For example, ["a\nb"] produces
     * two records. Trailing empty lines are dropped by split.
     */
    final byte[] buildPayload(List<String> datas) {
        StringBuilder postData = new StringBuilder();
        String field;
        for (String data : datas) {
            String[] items = data.split("\\n");
            for (String line : items) {
                field = TagentInfo.buildParam("app_id") + TagentInfo.buildParam("app_name") + TagentInfo.buildParam("app_ch") +
                        TagentInfo.buildParam("imei") + TagentInfo.buildParam("android_id") + TagentInfo.buildParam("ip_ua") +
                        TagentInfo.buildParam("mac") + TagentInfo.buildParam("user_id") + TagentInfo.buildParam("prd_pkg") +
                        TagentInfo.buildParam("prd_ver") + TagentInfo.buildParam("sdk_ver") + TagentInfo.buildParam("rom") +
                        TagentInfo.buildParam("asdk") + TagentInfo.buildParam("ml") + TagentInfo.buildParam("bd") +
                        TagentInfo.buildParam("fr") + TagentInfo.buildParam("utdid") + TagentInfo.buildParam("oaid") +
                        TagentInfo.buildParam("tsdk") + TagentInfo.buildParam("cpu") + TagentInfo.buildParam("apn") +
                        TagentInfo.buildParam("ap") + TagentInfo.buildParam("tmem");
                postData.append(field).append(line).append("\n");
            }
        }
        if (LogConfig.enabled) {
            Log.d(TAG, postData.toString());
        }
        // The text is encoded with the platform default charset, then gzip-compressed before
        // encryption, which matches the zip=1 flag that upload sends.
        byte[] bytes = TagentTool.gzipCompress(postData.toString().getBytes());
        return encryptor.encrypt(bytes);
    }

    public interface UploadListener {
        void onSuccess(int dataLen);

        void onFailure();
    }

    public interface Options {
    }
}
