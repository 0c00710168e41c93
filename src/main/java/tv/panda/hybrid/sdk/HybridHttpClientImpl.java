/*
 * Process-wide HTTP helper for the hybrid SDK: it downloads files synchronously, fetches the
 * config list asynchronously, and watches response headers for a speed tag. createInstance must
 * run once to create the singleton, and setOkHttpClient must be called before any request. Until
 * then executeDownload returns false and requestConfig reports failure. The speedEnable flag gates
 * header watching here and, through isSpeedEnable, resource matching in HybridSession. A tag found
 * in the X-speed-tag header is forwarded to the registered HybridSpeedListener.
 */
package tv.panda.hybrid.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import tv.panda.network.http.HttpInterceptor;

/**
 * 提供HybridEngine对网络请求的设置
 */

public class HybridHttpClientImpl implements HybridHttpClient, HybridSpeedProtocol, HttpInterceptor {
    /**
     * Set by the first createInstance call; later calls keep that instance, and instance() returns
     * null before the first call.
     */
    private static HybridHttpClientImpl hybridHttpClient;

    public static void createInstance(Context context) {
        if (hybridHttpClient == null) {
            hybridHttpClient = new HybridHttpClientImpl(context);
        }
    }

    public static HybridHttpClientImpl instance() {
        return hybridHttpClient;
    }

    private Context context;
    private OkHttpClient okHttpClient;
    private HybridSpeedListener speedListener;
    private boolean speedEnable = false;

    private HybridHttpClientImpl(Context context) {
        this.context = context;
    }

    private final char[] hexChar = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Writes two lowercase hex digits per byte, high nibble first. The masks turn the signed byte
     * into an index from 0 to 15: for byte 0xA3 (-93), (0xA3 & 0xf0) >>> 4 is 10, giving 'a', and
     * 0xA3 & 0x0f is 3, giving "a3".
     */
    private String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            sb.append(hexChar[(aB & 0xf0) >>> 4]);
            sb.append(hexChar[aB & 0x0f]);
        }
        return sb.toString();
    }


    /**
     * Empty or null input gives an empty string; otherwise the result is the MD5 digest of the
     * platform-default bytes as 32 lowercase hex characters. If the digest throws, the input comes
     * back unchanged.
     */
    private String getMD5(String val) {
        if (TextUtils.isEmpty(val)) {
            val = "";
        } else {
            try {
                MessageDigest sha1 = MessageDigest.getInstance("MD5");
                sha1.update(val.getBytes(), 0, val.getBytes().length);
                val = toHexString(sha1.digest());
            } catch (Exception e) {
            }
        }
        return val;
    }

    @Override
    public boolean executeDownload(String zipUrl, File zipFile) {
        boolean getResult = false;
        if (okHttpClient == null) {
            return getResult;
        }
        try {

            Request request = new Request.Builder().url(zipUrl).build();
            Response response = okHttpClient.newCall(request).execute();
            try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    InputStream inputStream = body.byteStream();

                    // Missing parent directories are created first; an existing file at zipFile is
                    // overwritten.
                    File dir = zipFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(zipFile));
                    try {
                        int len;
                        byte data[] = new byte[2048];
                        while ((len = inputStream.read(data)) != -1) {
                            writer.write(data, 0, len);
                        }
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                    getResult = true;
                }

            }
            } finally {
                // The response is closed on every path, including non-success statuses and failed
                // copies.
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getResult = false;
        }
        return getResult;
    }

    @Override
    public void requestConfig(String url, final ConfigCallback callback) {

        if (okHttpClient == null) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            Request.Builder requestBuilder = new Request.Builder().url(url);
            Request request = requestBuilder.build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    ResponseBody body = response.body();

                    if (body == null) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    } else {
                        // body.string() reads and closes the body. Only a successful status with
                        // a non-empty body counts as success.
                        String res = body.string();
                        if (response.isSuccessful() && !TextUtils.isEmpty(res)) {
                            if (callback != null) {
                                //请求成功
                                callback.onSuccess(res);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                    }

                }
            });

        }
    }

    @Override
    public void intercept(Headers headers) {
        // Does nothing while speed is disabled or no headers are given; with speed on, only a
        // non-empty X-speed-tag value reaches the listener, and nothing is sent when no listener
        // is set.
        if (!speedEnable || headers == null || headers.size() == 0) {
            return;
        }

        String value = headers.get("X-speed-tag");

        if (!TextUtils.isEmpty(value) && speedListener != null) {
            speedListener.processUpdate(value);
        }
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public void setSpeedListener(HybridSpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    public void setSpeedEnable(boolean speedEnable) {
        this.speedEnable = speedEnable;
    }

    @Override
    public boolean isSpeedEnable() {
        return speedEnable;
    }
}
