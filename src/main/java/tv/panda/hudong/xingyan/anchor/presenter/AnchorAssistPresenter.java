/*
 * Runs a remote diagnosis session for a streaming anchor. A confirmation dialog turns the session
 * on or off through StreamApi. While it is on, EventBus commands trigger screen captures and
 * upload or download speed tests. The int field state is shared by every path: 0 means off and 1
 * means on, it becomes 1 only when openAssist succeeds, and the screenshot and speed-test handlers
 * drop events while it is 0. On API 21+ a capture takes three steps: requestScreenCapture asks for
 * permission, onActivityResult builds the virtual display, and captureTask grabs one frame on a
 * background executor before uploadScreenShot3 posts it. A speed test times one OkHttp call that
 * is cut off after 5 seconds and reports bytes per second to StreamApi.uploadSpeed.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import okio.Source;
import tv.panda.hudong.library.eventbus.AnchorAssistCloseEvent;
import tv.panda.hudong.library.eventbus.AnchorAssistScreenShotEvent;
import tv.panda.hudong.library.eventbus.AnchorAssistTestSpeedEvent;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.AssistCommand;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DynamicUrlApi;
import tv.panda.hudong.library.net.api.StreamApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.utils.BitmapUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.ScreenShotUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.view.ActivityHost;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class AnchorAssistPresenter {
    /**
     * Host used for toasts, the loading indicator, and as the Activity for files and capture.
     * setView must be called before any dialog or event path runs, because those paths dereference
     * it without a null check.
     */
    private ActivityHost view;

    @Inject
    AnchorAssistPresenter() {
        // Registering here means each constructed instance receives the onEventMainThread events
        // below until unregister is called.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void setView(ActivityHost v) {
        view = v;
    }

    public void showHelperDialog(Context context) {
        showConfirmDialog(context);
    }

    /**
     * 0 means the session is off and 1 means it is on. showConfirmDialog returns without showing a
     * dialog for any other value.
     */
    private int state = 0;

    private CommonDialog dialog;

    /**
     * Picks the start or stop message from state, so the same positive button means start when
     * state is 0 and stop when it is 1.
     */
    private void showConfirmDialog(Context context) {
        int msgId;
        switch (state) {
            case 0:
                msgId = R.string.xy_anchor_start_helper_message;
                break;
            case 1:
                msgId = R.string.xy_anchor_close_helper_message;
                break;
            default:
                return;
        }
        // A new dialog is built on every call and replaces the field, so the isShowing check below
        // is made on this fresh instance.
        dialog = new CommonDialog.Builder(context)
                .setMessage(msgId)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.xy_anchor_helper_sure, AssistDialogClickListener.create(this, context))
                .setNegativeButton(R.string.xy_anchor_helper_cancel, NoopClickListener.getInstance())
                .create();
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Reads state at click time, not when the dialog was built: 0 starts the session, 1 stops it,
     * and any other value does nothing.
     */
    void onConfirmClick(Context context, DialogInterface dialog, int i) {
        if (state == 0) {
            startAssist(context);
        } else if (state == 1) {
            stopAssist(context);
        }
    }

    /**
     * Negative-button target reached through NoopClickListener. It has no body, so cancelling
     * leaves state unchanged.
     */
    static void onCancelClick(DialogInterface dialog, int i) {
    }

    /**
     * state is not changed here. It moves to 1 only in onSuccess, so a second tap while the
     * request is pending still sees 0 and starts again.
     */
    private void startAssist(Context context) {
        String rid = String.valueOf(((AppServices) context.getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        // Stays null if the package lookup fails, and null is then passed as the version argument.
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The signature hashes the platform tag, rid, the millisecond time without its last digit,
        // and a fixed suffix. For example, time "123456789" contributes "12345678". stopAssist and
        // both speed reports use the same recipe.
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "SIGN_SECRET_PLACEHOLDER");
        String osVersion = Build.VERSION.RELEASE;
        Api.getService(StreamApi.class).openAssist(rid, GuidUtil.getGuid(context), "android_stream", verName, osVersion, "helpstart", sign, time).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String s) {
                // Only a successful response turns the session on.
                state = 1;
                view.hideLoading();
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                view.showToast(msg);
                // On failure the session stays off, so screenshot and speed-test events keep being
                // ignored.
                state = 0;
                view.showLoading();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                view.showToast("网络异常");
                state = 0;
                view.showLoading();
            }
        });
    }

    /**
     * Turns the session off locally before the request is sent, without waiting for the response.
     * The closeAssist result is not observed.
     */
    private void stopAssist(Context context) {
        view.showLoading();
        state = 0;

        String rid = String.valueOf(((AppServices) context.getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "SIGN_SECRET_PLACEHOLDER");
        Api.getService(StreamApi.class).closeAssist(rid, "android_stream", time, sign).startSub();
    }

    /**
     * Only the "help_off" command resets state to 0; any other command in this event is ignored.
     */
    public final void onEventMainThread(AnchorAssistCloseEvent event) {
        if (event == null)
            return;
        AssistCommand command = GsonUtil.fromJson(event.msgBody, AssistCommand.class);
        if (command == null)
            return;
        if (command.command.equals("help_off")) {
            view.showToast("智能诊断已结束!");
            view.showLoading();
            state = 0;
        }
    }

    /**
     * Handles "screen_shot" only while the session is on. The upload URL is stored first because
     * uploadScreenShot3 reads it later, possibly from the capture thread after the permission
     * result arrives.
     */
    public final void onEventMainThread(AnchorAssistScreenShotEvent event) {
        if (event == null)
            return;
        if (state == 0)
            return;
        AssistCommand command = GsonUtil.fromJson(event.msgBody, AssistCommand.class);
        if (command == null)
            return;
        if (command.params == null)
            return;
        if (command.command.equals("screen_shot")) {
            screenShotUploadUrl = command.params.upload_url;
            // API 21+ goes through MediaProjection. Older versions upload
            // ScreenShotUtil.captureScreen of the host activity straight away.
            if (Build.VERSION.SDK_INT >= 21) {
                requestScreenCapture();
            } else {
                uploadScreenShot3(ScreenShotUtil.captureScreen(view.getActivity2(), true));
            }
        }
    }

    private ImageReader imageReader;
    /**
     * Saved by requestScreenCapture and read later by onActivityResult to size the ImageReader and
     * the virtual display.
     */
    private int screenWidth;
    private int screenHeight;
    private int screenDensity;

    /**
     * A single thread, so captureTask runs off the main thread and one run at a time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    // Waits up to 5 seconds for a projected frame, then falls back to a view screenshot.
    private Runnable captureTask = new Runnable() {
        @TargetApi(19)
        @Override
        public void run() {
            try {
                // Lets the virtual display start before polling begins.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            long startTime = System.currentTimeMillis();
            // acquireLatestImage returns null until a frame arrives, and continue retries
            // immediately until the 5-second window ends.
            while ((System.currentTimeMillis() - startTime) <= 5 * 1000) {
                Image img = imageReader.acquireLatestImage();
                if (img == null) continue;

                int imgWidth = img.getWidth();
                int imgHeight = img.getHeight();
                Image.Plane[] planes = img.getPlanes();
                ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                // Rows may be padded past width * pixelStride. For example, width 1080,
                // pixelStride 4 and rowStride 4352 give rowPadding 32. The buffer is then copied
                // into a 1088-pixel-wide bitmap and cropped back to 1080.
                int rowPadding = rowStride - pixelStride * imgWidth;

                Bitmap bitmap = Bitmap.createBitmap(imgWidth + rowPadding / pixelStride, imgHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight);
                // The frame and projection are released before the upload. releaseCapture also
                // nulls imageReader, so this task cannot poll again.
                img.close();
                releaseCapture();

                uploadScreenShot3(bitmap);
                return;
            }
            // No frame arrived within the window, so everything is released and a view-based
            // capture is uploaded instead.
            releaseCapture();
            uploadScreenShot3(ScreenShotUtil.captureScreen(view.getActivity2(), true));
        }
    };

    @TargetApi(21)
    private void requestScreenCapture() {
        // The manager is kept in a field because onActivityResult needs it to turn the permission
        // result into a MediaProjection.
        mediaProjectionManager = (MediaProjectionManager) this.view.getActivity2().getSystemService("media_projection");
        Display disp = this.view.getActivity2().getWindowManager().getDefaultDisplay();
        // Screen size and density are saved here because the permission result arrives later, in
        // onActivityResult.
        this.screenWidth = disp.getWidth();
        this.screenHeight = disp.getHeight();
        DisplayMetrics m = new DisplayMetrics();
        disp.getMetrics(m);
        this.screenDensity = m.densityDpi;
        Intent intent = new Intent(mediaProjectionManager.createScreenCaptureIntent());
        // 256 is the request code that onActivityResult checks for; the two values must match.
        this.view.getActivity2().startActivityForResult(intent, 256);
    }

    @TargetApi(21)
    private void releaseCapture() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * The host's activity result must be forwarded here, and other request codes are ignored. On
     * OK it builds a 2-image RGBA ImageReader at the saved screen size, mirrors the display into
     * it and starts captureTask. On cancel it uploads a view-based capture, and any other result
     * code does nothing.
     */
    @TargetApi(21)
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 256) return;
        if (resultCode == Activity.RESULT_OK) {
            this.imageReader = ImageReader.newInstance(this.screenWidth, this.screenHeight, PixelFormat.RGBA_8888, 2);
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, intent);
            virtualDisplay = mediaProjection.createVirtualDisplay("mediaprojection", this.screenWidth, this.screenHeight, this.screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);

            executor.execute(captureTask);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            uploadScreenShot3(ScreenShotUtil.captureScreen(view.getActivity2(), true));
        }
    }

    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;

    /**
     * Set by the screen_shot command and cleared after each upload completes. An empty value makes
     * uploadScreenShot3 return without uploading.
     */
    private String screenShotUploadUrl;

    /**
     * The current upload speed-test call; it is cancelled when a new upload test starts.
     */
    private Call uploadCall;

    /**
     * Compresses the bitmap, writes it to the app-private file screen_shot_tmp (replacing earlier
     * contents) and posts it as multipart field "file" to screenShotUploadUrl through
     * DynamicUrlApi. Compression runs before the URL check, and a write failure returns without
     * uploading.
     */
    private void uploadScreenShot3(Bitmap bmp) {
        byte[] out = BitmapUtil.compressImageToByteArray(bmp, 200);
        if (TextUtils.isEmpty(screenShotUploadUrl)) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = this.view.getActivity2().openFileOutput("screen_shot_tmp", Context.MODE_PRIVATE);
            fos.write(out);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        final File file = this.view.getActivity2().getFileStreamPath("screen_shot_tmp");
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        Api.getService(DynamicUrlApi.class).uploadScreenShot(screenShotUploadUrl, part).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String data) {
                HDLogger.e("upload:" + data);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                file.deleteOnExit();
                // With the URL cleared, later captures are not uploaded until another screen_shot
                // command arrives.
                screenShotUploadUrl = "";
            }
        });
    }

    /**
     * Handles "speed_test" only while the session is on and only when both type and url are
     * present. Type "upload" or "download" picks the test; any other type is ignored.
     */
    public final void onEventMainThread(AnchorAssistTestSpeedEvent event) {
        if (event == null)
            return;
        if (state == 0)
            return;
        AssistCommand command = GsonUtil.fromJson(event.msgBody, AssistCommand.class);
        if (command == null)
            return;
        if (command.params == null)
            return;
        if (command.command.equals("speed_test")) {
            if (TextUtils.isEmpty(command.params.type) || TextUtils.isEmpty(command.params.url))
                return;
            if (command.params.type.equals("upload")) {
                startUploadSpeedTest(command.params.url);
            }
            if (command.params.type.equals("download")) {
                startDownloadSpeedTest(command.params.url);
            }
        }
    }

    private Call downloadCall;

    /**
     * Updated from OkHttp's threads; reset to 0 when a test starts and again after each report.
     */
    private long uploadedBytes = 0;
    private long downloadedBytes = 0;
    private long uploadStartTime;
    private long downloadStartTime;

    /**
     * Cancels any earlier upload call, then posts the file ten times in one body through a client
     * whose interceptor cancels the call after 5 seconds. Whether the call finishes or is
     * cancelled, the callback reports the bytes written so far.
     */
    private void startUploadSpeedTest(String url) {
        if (uploadCall != null) {
            if (uploadCall.isExecuted()) {
                uploadCall.cancel();
            }
        }
        uploadedBytes = 0;
        uploadStartTime = System.currentTimeMillis();
        // A one-element holder lets the interceptor, built before the call exists, reach the call
        // assigned to currentCall[0] below.
        final Call[] currentCall = new Call[1];
        // Cancels the call 5 seconds after it starts.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Each intercepted request gets its own Timer. After 5000 ms it cancels the call
                // and then the timer's own thread, and OkHttp then fails the call into onFailure.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (currentCall[0] != null)
                            currentCall[0].cancel();
                        timer.cancel();
                    }
                }, 5000);
                Response response = chain.proceed(request);
                return response;
            }
        };
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
        final File tmpFile = view.getActivity2().getFileStreamPath("upload_tmp");

        // The file is generated once and reused by later tests; the literal is written 20 × 1024
        // times.
        if (!tmpFile.exists()) {
            try {
                FileOutputStream os = view.getActivity2().openFileOutput("upload_tmp", Context.MODE_PRIVATE);
                byte[] buffer = "1234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891212345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789121234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891212345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789121234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891212345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912".getBytes();
                for (int i = 0; i < 20 * 1024; i++) {
                    os.write(buffer);
                }
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestBody requestBody = new RequestBody() {

            @Override
            @Nullable
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Every write goes through the counting sink from wrapSink, so uploadedBytes
                // tracks what has been handed to the network.
                BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
                // The whole file is sent ten times, so the body length is ten times the file
                // length.
                for (int i = 0; i < 10; i++) {
                    Source source = Okio.source(tmpFile);
                    try {
                        bufferedSink = bufferedSink.write(source, tmpFile.length());
                    } finally {
                        source.close();
                    }
                }
                bufferedSink.close();
            }

            // Counts the bytes written to the request body.
            Sink wrapSink(Sink sink) {
                // Counting restarts on each writeTo call.
                uploadedBytes = 0;
                return new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        uploadedBytes += byteCount;
                    }
                };
            }
        };

        Request request = new Request.Builder().url(url).post(requestBody).build();
        uploadCall = client.newCall(request);
        currentCall[0] = uploadCall;
        // Both outcomes report the same way; a timeout cancel lands in onFailure with the partial
        // count.
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tmpFile.deleteOnExit();
                reportUploadSpeed(uploadedBytes);
                uploadedBytes = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                tmpFile.deleteOnExit();
                reportUploadSpeed(uploadedBytes);
                uploadedBytes = 0;
            }
        });
    }

    // Reports the average bytes per second over the elapsed test time, at most 5 seconds.
    private void reportUploadSpeed(long length) {
        // For example, 2,000,000 bytes after 2500 ms gives 2,000,000 * 1000 / 2500 = 800,000. At 0
        // ms, or 5000 ms and above, it divides by 5 instead, so 6,000,000 bytes gives 1,200,000.
        long elapsed = System.currentTimeMillis() - uploadStartTime;
        long speed = (elapsed > 0 && elapsed < 5000) ? length * 1000 / elapsed : length / 5;
        String rid = String.valueOf(((AppServices) view.getActivity2().getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "SIGN_SECRET_PLACEHOLDER");
        // Sent with type "upload" through the same uploadSpeed endpoint that download results use.
        Api.getService(StreamApi.class).uploadSpeed(rid, "android_stream", time, sign, "upload", speed).startSub();
    }

    /**
     * Cancels any earlier download call and fetches url with a GET through a client that cancels
     * after 5 seconds. The bytes read before completion, failure or cancel are reported.
     */
    private void startDownloadSpeedTest(String url) {
        if (downloadCall != null) {
            if (downloadCall.isExecuted()) {
                downloadCall.cancel();
            }
        }
        downloadedBytes = 0;
        downloadStartTime = System.currentTimeMillis();
        final Call[] currentCall = new Call[1];
        // Cancels the call 5 seconds after it starts.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (currentCall[0] != null)
                            currentCall[0].cancel();
                        timer.cancel();
                    }
                }, 5000);
                Response response = chain.proceed(request);
                return response;
            }
        };
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        downloadCall = client.newCall(new Request.Builder().url(url).build());
        currentCall[0] = downloadCall;
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reportDownloadSpeed(downloadedBytes);
                downloadedBytes = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                File file = view.getActivity2().getFileStreamPath("download_tmp");
                if (!file.exists()) {
                    file.createNewFile();
                }
                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        downloadedBytes += len;
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {

                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
                file.deleteOnExit();
                reportDownloadSpeed(downloadedBytes);
                downloadedBytes = 0;
            }
        });
    }

    // Reports the average bytes per second over the elapsed test time, at most 5 seconds.
    private void reportDownloadSpeed(long length) {
        // Same formula as reportUploadSpeed; for example, 1,000,000 bytes in 500 ms gives
        // 2,000,000 bytes per second.
        long elapsed = System.currentTimeMillis() - downloadStartTime;
        long speed = (elapsed > 0 && elapsed < 5000) ? length * 1000 / elapsed : length / 5;
        String rid = String.valueOf(((AppServices) view.getActivity2().getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "SIGN_SECRET_PLACEHOLDER");
        Api.getService(StreamApi.class).uploadSpeed(rid, "android_stream", time, sign, "download", speed).startSub();
    }
}
