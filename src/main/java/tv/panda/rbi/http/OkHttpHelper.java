/*
 * Implements the helper's calls with OkHttp. Each synchronous method blocks until the reply
 * arrives and returns true only for a 2xx status. IO, bad-argument and bad-state exceptions are
 * printed and turned into false. uploadAsync is the exception: it enqueues the call and hands the
 * outcome to an OkHttp Callback.
 */
package tv.panda.rbi.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class OkHttpHelper implements HttpHelper {

    private OkHttpClient client;

    /**
     * A supplied client is used as it is; null falls back to the shared client from
     * HttpClientFactory.
     */
    public OkHttpHelper(Context context, OkHttpClient okHttpClient) {
        if (okHttpClient != null) {
            client = okHttpClient;
        } else {
            client = HttpClientFactory.getClient(context);
        }
    }

    @Override
    public boolean get(String strUrl, StringBuffer buffer) {
        boolean bReturn = false;
        try {

            Request request = new Request.Builder()
                    .url(strUrl)
                    .build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                bReturn = true;
                if (buffer != null) {
                    buffer.append(response.body().string());
                }
            }
            // The body is closed for non-2xx replies as well, which releases the connection back
            // to the client.
            response.body().close();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }

        return bReturn;
    }

    @Override
    public boolean download(String strUrl, ByteArrayOutputStream baos) {
        boolean bReturn = false;
        try {

            Request request = new Request.Builder()
                    .url(strUrl)
                    .build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                bReturn = ReportSender.copyStream(baos, response.body().byteStream());
            }
            response.body().close();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }

        return bReturn;
    }

    @Override
    public boolean upload(String strUrl, String strPostFilePath, StringBuffer buffer) {
        boolean bReturn = false;
        try {

            Request request = new Request.Builder()
                    .url(strUrl)
                    .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), new File(strPostFilePath)))
                    .build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                bReturn = true;
                buffer.append(response.body().string());
            }
            response.body().close();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }

        return bReturn;
    }

    /**
     * Enqueues the request and returns at once. The outcome reaches only responseCallback, and the
     * return value is false in every case. Any exception thrown while building or enqueueing is
     * printed.
     */
    public boolean uploadAsync(String strUrl, File strFile, Callback responseCallback) {
        boolean bReturn = false;
        try {

            Request request = new Request.Builder()
                    .url(strUrl)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), strFile))
                    .build();

            client
                    .newCall(request)
                    .enqueue(responseCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bReturn;
    }

    @Override
    public boolean uploadFiles(String strUrl, String strPostFilePath, StringBuffer buffer) {
        boolean bReturn = false;
        try {

            File file = new File(strPostFilePath);
            // Only a directory path leads to a request. A regular file, or a directory where
            // listFiles gives null or no entries, sends nothing and returns false.
            if (file.isFile() == false) {
                // 以 multipart 方式上传目录下的所有文件
                File[] subFiles = file.listFiles();
                if (subFiles != null && subFiles.length > 0) {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    for (File subfile : subFiles) {
                        // Every entry becomes a part under the same field name "image", carrying
                        // its own file name, so the server receives one repeated field.
                        builder.addFormDataPart("image", subfile.getName(), RequestBody.create(MediaType.parse("application/octet-stream; charset=utf-8"), subfile));
                    }
                    MultipartBody build = builder.build();
                    Request request = new Request.Builder()
                            .url(strUrl)
                            .post(build)
                            .build();

                    Response response = client.newCall(request).execute();

                    if (response.isSuccessful()) {
                        bReturn = true;
                        buffer.append(response.body().string());
                    }
                    response.body().close();
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }

        return bReturn;
    }

    @Override
    public boolean post(String strUrl, final String params, StringBuffer buffer) {
        boolean bReturn = false;
        try {
            // The body writes params as UTF-8 at send time, with no encoding applied here. The
            // caller supplies an already form-encoded key=value string.
            RequestBody requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    sink.writeUtf8(params);
                }
            };

            Request request = new Request.Builder()
                    .url(strUrl)
                    .post(requestBody)
                    .build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                bReturn = true;
                buffer.append(response.body().string());
            }
            response.body().close();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }

        return bReturn;
    }

}
