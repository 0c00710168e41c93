/*
 * Performs blocking HTTP GET requests with HttpURLConnection. The three public entry points follow
 * the same steps: open a connection from a URL string, apply timeouts and headers, read the status
 * code, and on 200 read the whole body line by line. getHtml returns only the body or null, and
 * isOnline returns only the status code. getHttpResp returns both, using -1 as the code when
 * opening or connecting fails. The body is decoded as UTF-8 only when the Content-Type mentions
 * utf-8, otherwise as GBK.
 */
package tv.panda.xingyan.lib.net.diagnose.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.panda.hudong.library.logger.HDLogger;

public class HttpUtils {

    private static final String TAG = HttpUtils.class.getSimpleName();
    private static final String GBK = "gbk";
    private static final String UTF_8 = "utf-8";
    private static final int CONNECTION_TIME_OUT_IN_MS = 10000;
    private static final int READ_TIME_OUT_IN_MS = 10000;


    /**
     * Returns the body only for status 200. Any other code, including -1 from a failed connect,
     * yields null. On 200 only the reader is closed; the connection is not disconnected here.
     */
    public static String getHtml(String urlString) {
        String html = null;

        HttpURLConnection connection = openConnection(urlString);
        addRequiredHeader(connection);
        int response = getResponseCode(connection);
        HDLogger.t(TAG).d("response code " + response);

        if (HttpURLConnection.HTTP_OK == response) {
            html = getConnectionOutputMsg(connection);
        } else if (connection != null) {
            connection.disconnect();
        }
        return html;
    }

    /**
     * Errors are reported inside the result rather than as null. An exception while opening or
     * reading the code sets code to -1 and body to the exception message, and that message is
     * returned without escaping.
     */
    public static HttpResp getHttpResp(String urlString) {
        HttpResp resp = new HttpResp();

        HttpURLConnection connection;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            resp.body = e.getMessage();
            resp.code = -1;
            return resp;
        }
        addRequiredHeader(connection);
        int response;
        try {
            response = connection.getResponseCode();
        } catch (Exception e) {
            resp.body = e.getMessage();
            resp.code = -1;
            return resp;
        }

        HDLogger.t(TAG).d("response code " + response);

        if (HttpURLConnection.HTTP_OK == response) {
            resp.body = getConnectionOutputMsg(connection);
        } else {
            connection.disconnect();
        }

        resp.code = response;
        // Only a 200 body reaches this point. Afterwards it has no CR or LF, and each double quote
        // is preceded by a backslash, so the text a"b becomes a\"b.
        if (resp.body != null) {
            resp.body = resp.body.replace("\"", "\\\"");
            resp.body = resp.body.replace("\n", "");
            resp.body = resp.body.replace("\r", "");
        }

        return resp;
    }

    /**
     * Returns the raw status code, or -1 when the URL cannot be opened or the request fails. The
     * body is never read, and an opened connection is always disconnected.
     */
    public static int isOnline(String urlString) {
        HttpURLConnection connection = openConnection(urlString);
        addRequiredHeader(connection);
        int response = getResponseCode(connection);
        HDLogger.t(TAG).d("response code " + response);
        if (connection != null) {
            connection.disconnect();
        }
        return response;
    }

    /**
     * Returns null instead of throwing for a malformed URL or an I/O error, so every caller must
     * handle a null connection.
     */
    private static HttpURLConnection openConnection(String urlString) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            HDLogger.t(TAG).d("connection failed..");
        }

        return connection;
    }

    /**
     * Returns false without doing anything for a null connection. Both timeouts are 10 seconds.
     * Otherwise it returns false only when GET is rejected; no caller reads the value.
     */
    private static boolean addRequiredHeader(HttpURLConnection connection) {
        if (null == connection) {
            return false;
        }

        boolean isSucceed = true;
        connection.setConnectTimeout(CONNECTION_TIME_OUT_IN_MS);
        connection.setReadTimeout(READ_TIME_OUT_IN_MS);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36");
        try {
            connection.setRequestMethod("GET");
        } catch (Exception e) {
            e.printStackTrace();
            isSucceed = false;
        }

        return isSucceed;
    }

    /**
     * getResponseCode performs the connect and request. A null connection or any exception, such
     * as a timeout, maps to -1.
     */
    private static int getResponseCode(HttpURLConnection connection) {
        if (null == connection) {
            return -1;
        }

        int response;
        try {
            response = connection.getResponseCode();
        } catch (Exception e) {
            response = -1;
            HDLogger.t(TAG).d("get response code failed");
        }

        return response;
    }

    private static String getConnectionOutputMsg(HttpURLConnection connection) {
        String html = null;
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            String line;
            String encoding = UTF_8;
            String contentType = connection.getContentType();
            // A Content-Type of "text/html; charset=UTF-8" decodes as UTF-8, while
            // "application/json" or a missing header decodes as GBK.
            if (contentType == null || !contentType.toLowerCase().contains(UTF_8)) {
                encoding = GBK;
            }
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), encoding));
            // readLine drops line terminators and lines are joined with no separator, so the body
            // "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            html = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return html;
    }

    /**
     * code is the HTTP status or -1. body is the escaped response text, an exception message, or
     * null for a non-200 status.
     */
    public static class HttpResp {
        public int code;
        public String body;
    }
}
