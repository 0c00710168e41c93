/*
 * Runs one HTTP request on AsyncTask's background thread and hands the status code and body to a
 * ResponseListener on the main thread. doInBackground turns the params into a String array, and
 * runRequest then picks doGet when method is GET, with params[0] as the URL, and doPost otherwise,
 * with params[0] as the URL and params[1] as a JSON body. Both paths apply the timeouts and read
 * the whole response as a string. On any exception they report status 600 with a null body, and
 * the connection is always disconnected.
 */
package com.ksyun.pp.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class HttpTask extends AsyncTask {

    /** tcp 读取超时时间 */
    private int readTimeout = 5000;

    /**
     * Milliseconds; a value of 0 or below leaves HttpURLConnection's default in place.
     */
    private int connectTimeout = 5000;

    /**
     * This is also sent through setRequestMethod; runRequest treats any value other than the exact
     * string GET as a POST.
     */
    private String method = "GET";

    private ResponseListener listener;

    class HttpResponse {
        int statusCode;
        String body;
    }

    public interface ResponseListener {
        void onHttpResponse(int statusCode, String response);
    }

    public HttpTask(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class converts the Object[] params; a non-String argument
        // throws ArrayStoreException here.
        return runRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doGet and doPost always return a response object, even on
        // failure.
        deliverResponse((HttpResponse) result);
    }

    protected HttpResponse runRequest(String... s) {
        if (method.equals("GET")) {
            return doGet(s[0]);

        } else {
            return doPost(s[0], s[1]);
        }
    }

    protected void deliverResponse(HttpTask.HttpResponse response) {
        if (listener != null) {
            listener.onHttpResponse(response.statusCode, response.body);
        }
    }

    private HttpResponse doGet(String url) {
        HttpURLConnection connection = null;
        HttpResponse response = new HttpResponse();
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestMethod(method);
            if (connectTimeout > 0) {
                connection.setConnectTimeout(connectTimeout);
            }
            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }

            // For 4xx and 5xx statuses getInputStream throws, so control goes to the catch and 600
            // is reported instead of the server's code.
            int code = connection.getResponseCode();

            response.body = readStream(connection.getInputStream());
            response.statusCode = code;

        } catch (Exception e) {
            // 600 marks a failed request
            response.body = null;
            response.statusCode = 600;
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    private String readStream(InputStream stream) throws IOException {

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] tmp = new byte[1024];
        int count;
        // Copies up to 1024 bytes per read until read returns -1, so a 2500-byte body typically
        // takes three reads.
        while ((count = stream.read(tmp)) != -1) {
            bo.write(tmp, 0, count);
        }
        stream.close();

        // toString decodes with the platform default charset.
        String ret = bo.toString();
        bo.close();

        return ret;
    }

    private HttpResponse doPost(String url, String body) {
        HttpURLConnection connection = null;
        HttpResponse response = new HttpResponse();
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            // Output must be enabled before getOutputStream is called, or the body cannot be
            // written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod(method);
            if (connectTimeout > 0) {
                connection.setConnectTimeout(connectTimeout);
            }
            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }

            // The writer uses the platform default encoding, and it is closed before
            // getResponseCode so the full body has been sent.
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(body);
            wr.flush();
            wr.close();

            int code = connection.getResponseCode();

            response.body = readStream(connection.getInputStream());
            response.statusCode = code;

        } catch (Exception e) {
            // 600 marks a failed request
            response.body = null;
            response.statusCode = 600;
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }
}
