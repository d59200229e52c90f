/*
 * Sends a POST request over HTTP or HTTPS and returns an HttpResult instead of throwing. post
 * opens the connection, lets applyHttpsSettings or applyPostSettings set timeouts and headers
 * through applyCommonHeaders, writes the body as UTF-8, and on status 200 copies two signature
 * headers and reads the body, unzipping it if gzip-encoded. For HTTPS a new instance of this class
 * is the trust manager, passing certificate checks to the platform default. Failures become code 1
 * (connect), 2 (timeout) or 3 (anything else), and the connection is disconnected on every path.
 */
package com.torvovio.other.g;

import com.torvovio.core.SDKConfig;
import com.torvovio.other.e.StringUtils;
import com.torvovio.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

//发送POST请求的网络工具类，支持GZIP响应，并打印日志
public class HttpClient implements X509TrustManager {
    /**
     * Delegates the chain check to the platform default, so an untrusted chain raises
     * CertificateException and fails the handshake.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        //交由系统默认的信任管理器校验证书链
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    // 获取系统默认的证书信任管理器
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates; a
            // new factory is built on every call, since nothing caches it.
            factory.init((KeyStore) null);
            // Returns the first X509 manager; falling through means the factory offered none.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wraps algorithm or keystore errors so callers only see the CertificateException the
            // trust manager interface declares.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    // 使用系统默认的主机名校验
    public static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Network and setup failures never escape: each exception maps to an HttpResult with a code,
     * and a non-200 status returns an empty body.
     */
    public static HttpResult post(String url, Map<String,String> headers, String message) {
        Logger.info("请求地址：" + url);
        Logger.info("请求报文头：" + headers);
        Logger.info("请求报文体：" + message);
        Map<String,String> responseHeader = new HashMap<>();
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            if (urlObj.getProtocol().equalsIgnoreCase("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) urlObj.openConnection();
                applyHttpsSettings(httpsConn,headers);
                conn = httpsConn;
            } else {
                conn = (HttpURLConnection) urlObj.openConnection();
                applyPostSettings(conn,headers);
            }

            // Method and headers must be set before connect, since request properties can no
            // longer be changed once connected.
            conn.setRequestMethod("POST");
            conn.connect();
            // POST请求
            if (!StringUtils.isEmpty(message)) {
                // Closing the writer closes the connection's output stream, completing the request
                // body before the response is read.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                writer.write(message);
                writer.flush();
                writer.close();
            }
            // Only exactly 200 counts as success; for example 201 or 204 take the error branch and
            // yield an empty body.
            if ( conn.getResponseCode() == 200) {
                Map<String,List<String>> header = conn.getHeaderFields();
                if (header.get("nonceStr") != null) {
                    responseHeader.put("nonceStr",header.get("nonceStr").get(0));
                }
                if (header.get("signature") != null) {
                    responseHeader.put("signature",header.get("signature").get(0));
                }
                Logger.debug("响应头:%s",responseHeader);
                String contentEncoding = conn.getContentEncoding();
                InputStream fixedInputStream = conn.getInputStream();
                // A contains test, so "gzip" and "x-gzip" both unzip, while a missing header reads
                // the raw bytes.
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    fixedInputStream = new GZIPInputStream(conn.getInputStream());
                }
                BufferedInputStream in = new BufferedInputStream(fixedInputStream);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                // Copies the body in 1024-byte chunks until read returns -1, holding the whole
                // response in memory.
                byte[] buffer = new byte[1024];
                int bytesRead = -1;
                while ((bytesRead = in.read(buffer)) != -1) {
                    bout.write(buffer, 0, bytesRead);
                }
                byte[] data = bout.toByteArray();
                bout.close();
                return new HttpResult(responseHeader,data);
            } else {
                Logger.error("网络异常:%s", "响应码:" + conn.getResponseCode());
                // Non-200 answers keep statusCode 0, so only the empty body separates them from an
                // empty 200 reply.
                return new HttpResult(responseHeader,new byte[0]);
            }
        } catch (ConnectException e) {
            // ConnectException, SocketTimeoutException and MalformedURLException are IOException
            // subclasses, so they must be caught before the IOException clause to get their own
            // codes.
            e.printStackTrace();
            return new HttpResult(1, e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // Code 2: connecting or reading exceeded the 30-second limits set in
            // applyCommonHeaders.
            return new HttpResult(2, e);
        } catch (MalformedURLException e) {
            Logger.error("网络地址解析错误:" + e.getMessage());
            e.printStackTrace();
            return new HttpResult(3, e);
        } catch (IOException e) {
            Logger.error("网络输出流打开失败:" + e.getMessage());
            e.printStackTrace();
            return new HttpResult(3, e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("协议名错误:" + e.getMessage());
            e.printStackTrace();
            return new HttpResult(3, e);
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return new HttpResult(3, e);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpResult(3, e);
        } finally {
            // 断开连接
            if (conn != null) {
                // The body is already copied into a byte array, so disconnecting here leaves the
                // returned data intact.
                conn.disconnect();
            }
        }
    }
    public static void applyCommonHeaders(HttpURLConnection conn,Map<String,String> headers){
        // Milliseconds: 30000 gives 30 seconds for connecting and 30 seconds for each read.
        conn.setReadTimeout(30000);
        conn.setConnectTimeout(30000);
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setRequestProperty("signType", SDKConfig.signType);
        // A null headers map throws NullPointerException here, which post reports as code 3;
        // missing keys pass null values.
        conn.setRequestProperty("nonceStr", headers.get("nonceStr"));
        conn.setRequestProperty("signature",headers.get("signature"));
    }
    public static void applyHttpsSettings(HttpsURLConnection httpsConn,Map<String,String> headers) throws KeyManagementException, NoSuchAlgorithmException {
        applyCommonHeaders(httpsConn,headers);
        // Each HTTPS request gets a fresh context whose only trust manager is a new HttpClient, so
        // certificate checks go through the delegating methods above.
        SSLContext sslcontext = SSLContext.getInstance("SSL");
        HttpClient tm = new HttpClient();
        // 初始化
        sslcontext.init(null, new TrustManager[] { tm }, new SecureRandom());
        httpsConn.setHostnameVerifier(hostnameVerifier);
        // 设置当前实例使用的SSLSocketFactory
        httpsConn.setSSLSocketFactory(sslcontext.getSocketFactory());
        httpsConn.setDoInput(true);
        httpsConn.setDoOutput(true);
        // 设置是否使用缓存
        httpsConn.setUseCaches(false);
    }
    public static void applyPostSettings(HttpURLConnection conn,Map<String,String> headers){
        applyCommonHeaders(conn,headers);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
    }
}
