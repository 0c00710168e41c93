package tv.panda.hudong.xingxiu.anchor.presenter;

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
import tv.panda.hudong.library.eventbus.AnchorAssistSwitchConfigEvent;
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
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.view.AssistView;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class AssistPresenter {

    private AssistView view;

    /**
     *  0: 未开启 ； 1: 已开启
      */
    private int assistState = 0;

    private CommonDialog dialog;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private MediaProjectionManager projectionManager;

    private int displayWidth;

    private int displayHeight;

    private int displayDensity;

    private String uploadUrl;

    private ImageReader imageReader;

    private MediaProjection mediaProjection;

    private VirtualDisplay virtualDisplay;

    private Call uploadCall;

    private Call downloadCall;

    @Inject
    AssistPresenter() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void setView(AssistView view) {
        this.view = view;
    }

    public void onAssistClick(Context context) {
        showConfirmDialog(context);
    }

    private void showConfirmDialog(final Context context) {
        int msg = 0;
        if (assistState == 0) {//开启智能诊断
            msg = R.string.xy_anchor_start_helper_message;
        } else if (assistState == 1) {//关闭智能诊断
            msg = R.string.xy_anchor_close_helper_message;
        } else {
            return;
        }

        dialog = new CommonDialog.Builder(context)
                .setMessage(msg)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.xy_anchor_helper_sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirm(context, dialog, which);
                    }
                })
                .setNegativeButton(R.string.xy_anchor_helper_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onCancel(dialog, which);
                    }
                })
                .create();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onConfirm(Context context, DialogInterface dialog, int which) {
        if (assistState == 0) {//开启智能诊断
            openAssist2(context);
        } else if (assistState == 1) {//关闭智能诊断
            closeAssist2(context);
        }
    }

    private static void onCancel(DialogInterface dialog, int which) {

    }

    /**
     * 开启智能诊断
     */
    private void openAssist2(Context context) {
        String rid =
                String.valueOf(((AppServices) context.getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String appVersion = null;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "YOUR_SIGN_SALT");
        String from = "android_stream";
        String model = Build.VERSION.RELEASE;
        String command = "helpstart";

        Api.getService(StreamApi.class)
                .openAssist(rid, GuidUtil.getGuid(context), from, appVersion, model, command, sign, time)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleOpenSuccess(result);
                    }

                    public void handleOpenSuccess(String json) {
                        assistState = 1;
                        view.showOpenAssist();
                    }

                    @Override
                    public void onApiError(int code, String msg, String response) {
                        super.onApiError(code, msg, response);
                        view.showToast(msg);
                        assistState = 0;
                        view.showCloseAssist();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        view.showToast("网络异常");
                        assistState = 0;
                        view.showCloseAssist();
                    }
                });
    }

    /**
     * 关闭智能诊断
     */
    private void closeAssist2(Context context) {
        view.showCloseAssist();
        assistState = 0;
        String rid =
                String.valueOf(((AppServices) context.getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "YOUR_SIGN_SALT");
        String from = "android_stream";

        Api.getService(StreamApi.class).closeAssist(rid, from, time, sign)
                .startSub();
    }

    /**
     * 智能诊断关闭消息
     */
    public final void onEventMainThread(AnchorAssistCloseEvent event) {
        if (event != null) {
            AssistCommand assistCommand =
                    (AssistCommand) GsonUtil.fromJson(event.msgBody, AssistCommand.class);
            if (assistCommand != null && assistCommand.command.equals("help_off")) {
                view.showToast("智能诊断已结束!");
                view.showCloseAssist();
                assistState = 0;
            }
        }
    }

    /**
     * 请求截图消息
     */
    public final void onEventMainThread(AnchorAssistScreenShotEvent event) {
        if (event != null && assistState != 0) {
            AssistCommand assistCommand =
                    (AssistCommand) GsonUtil.fromJson(event.msgBody, AssistCommand.class);
            if (assistCommand != null && assistCommand.params != null && assistCommand.command.equals("screen_shot")) {
                uploadUrl = assistCommand.params.upload_url;
                if (Build.VERSION.SDK_INT >= 21) {
                    requestScreenCapture();
                } else {
                    uploadScreenShot2(ScreenShotUtil.captureScreen(view.activity(), true));
                }
            }
        }
    }

    @TargetApi(21)
    private void requestScreenCapture() {
        projectionManager = (MediaProjectionManager) view.activity().getSystemService(
                Context.MEDIA_PROJECTION_SERVICE);
        Display display = view.activity().getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        displayDensity = displayMetrics.densityDpi;

        Intent intent = new Intent(projectionManager.createScreenCaptureIntent());
        view.activity().startActivityForResult(intent, 256);
    }

    @TargetApi(21)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                imageReader = ImageReader.newInstance(displayWidth, displayHeight, PixelFormat.RGBA_8888, 2);
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                virtualDisplay = mediaProjection.createVirtualDisplay("mediaprojection", displayWidth, displayHeight, displayDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        imageReader.getSurface(), null, null);
                executor.execute(captureRunnable);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                uploadScreenShot2(ScreenShotUtil.captureScreen(view.activity(), true));
            }
        }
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

    private Runnable captureRunnable = new Runnable() {
        @TargetApi(19)
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            long startTime = System.currentTimeMillis();
            while (true) {
                if (System.currentTimeMillis() - startTime > 5 * 1000) {
                    releaseCapture();
                    uploadScreenShot2(ScreenShotUtil.captureScreen(view.activity(), true));
                    return;
                }
                Image image = imageReader.acquireLatestImage();
                if (image == null) {
                    continue;
                }
                int width = image.getWidth();
                int height = image.getHeight();
                final Image.Plane[] planes = image.getPlanes();
                final ByteBuffer buffer = planes[0].getBuffer();
                int pixelStride = planes[0].getPixelStride();
                int rowStride = planes[0].getRowStride();
                int rowPadding = rowStride - pixelStride * width;
                Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
                bmp.copyPixelsFromBuffer(buffer);
                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, width, height);
                image.close();
                releaseCapture();
                uploadScreenShot2(bitmap);
                return;
            }

        }
    };

    private void uploadScreenShot2(Bitmap bitmap) {
        final byte[] data = BitmapUtil.compressImageToByteArray(bitmap, 200);
        if (!TextUtils.isEmpty(uploadUrl)) {
            FileOutputStream fos = null;
            try {
                fos = view.activity().openFileOutput("screen_shot_tmp", Context.MODE_PRIVATE);
                fos.write(data);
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
            final File file = view.activity().getFileStreamPath("screen_shot_tmp");
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            final MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            Api.getService(DynamicUrlApi.class).uploadScreenShot(uploadUrl, part)
                    .startSub(new XYObserver<String>() {
                        @Override
                        public void onSuccess(String result) {
                            logUploadResult(result);
                        }

                        public void logUploadResult(String json) {
                            HDLogger.e("upload:" + json);
                        }

                        public void onComplete() {
                            super.onComplete();
                            file.deleteOnExit();
                            uploadUrl = "";
                        }
                    });
        }
    }

    /**
     * 测速消息
     */
    public final void onEventMainThread(AnchorAssistTestSpeedEvent event) {
        if (event != null && assistState != 0) {
            AssistCommand assistCommand =
                    (AssistCommand) GsonUtil.fromJson(event.msgBody, AssistCommand.class);
            if (assistCommand != null && assistCommand.params != null && assistCommand.command.equals("speed_test")
                    && !TextUtils.isEmpty(assistCommand.params.type) && !TextUtils.isEmpty(assistCommand.params.url)) {
                if (assistCommand.params.type.equals("upload")) {
                    startUploadTest(assistCommand.params.url);
                }
                if (assistCommand.params.type.equals("download")) {
                    startDownloadTest(assistCommand.params.url);
                }
            }
        }
    }

    private long uploadedBytes = 0;
    private long uploadStartTime;
    private void startUploadTest(final String url) {
        if (uploadCall != null && uploadCall.isExecuted()) {
            uploadCall.cancel();
        }
        uploadedBytes = 0;
        uploadStartTime = System.currentTimeMillis();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                final Call currentCall = uploadCall;
                final Timer timer = new Timer();
                // 5 秒后取消请求，结束测速
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (currentCall != null) {
                            currentCall.cancel();
                        }
                        timer.cancel();
                    }
                }, 5 * 1000);
                Response originalResponse = chain.proceed(request);
                return originalResponse;
            }
        };
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();

        final File uploadTmp = view.activity().getFileStreamPath("upload_tmp");
        if (!uploadTmp.exists()) {
            try {
                FileOutputStream fos = view.activity().openFileOutput("upload_tmp", Context.MODE_PRIVATE);
                byte[] data = "1234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891212345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789121234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891212345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789123456789121234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891234567891212345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912345678912".getBytes();
                for (int i = 0; i < 20480; ++i) {
                    fos.write(data);
                }
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RequestBody requestBody = new RequestBody() {
            @Nullable
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink bufferedSink = Okio.buffer(countingSource(sink));
                for (int i = 0; i < 10; ++i) {
                    Source source = Okio.source(uploadTmp);
                    try {
                        bufferedSink = bufferedSink.write(source, uploadTmp.length());
                    } finally {
                        source.close();
                    }
                }
                bufferedSink.close();
            }

            public Sink countingSource(Sink source) {
                uploadedBytes = 0;
                return new ForwardingSink(source) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        uploadedBytes += byteCount;
                    }
                };
            }
        };
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        uploadCall = httpClient.newCall(request);




        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadTmp.deleteOnExit();
                reportUploadSpeed(uploadedBytes);
                uploadedBytes = 0;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().close();
                uploadTmp.deleteOnExit();
                reportUploadSpeed(uploadedBytes);
                uploadedBytes = 0;
            }
        });
    }

    /**
     * 上传带宽
     */
    private void reportUploadSpeed(long bytes) {
        // Bytes per second over the elapsed test time, at most 5 seconds.
        long elapsed = System.currentTimeMillis() - uploadStartTime;
        long speed = (elapsed > 0 && elapsed < 5000) ? bytes * 1000 / elapsed : bytes / 5;
        String rid =
                String.valueOf(((AppServices) view.activity().getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "YOUR_SIGN_SALT");
        String from = "android_stream";

        Api.getService(StreamApi.class).uploadSpeed(rid, from, time, sign, "upload", speed)
                .startSub();
    }

    private long downloadedBytes = 0;
    private long downloadStartTime;
    private void startDownloadTest(final String url) {
        if (downloadCall != null && downloadCall.isExecuted()) {
            downloadCall.cancel();
        }
        downloadedBytes = 0;
        downloadStartTime = System.currentTimeMillis();
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                final Call currentCall = downloadCall;
                final Timer timer = new Timer();
                // 5 秒后取消请求，结束测速
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (currentCall != null) {
                            currentCall.cancel();
                        }
                        timer.cancel();
                    }
                }, 5 * 1000);
                Response originalResponse = chain.proceed(request);
                return originalResponse;
            }
        };
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        downloadCall = httpClient.newCall(request);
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
                int len = 0;
                FileOutputStream fos = null;
                File downloadTmp = view.activity().getFileStreamPath("download_tmp");
                if (!downloadTmp.exists()) {
                    downloadTmp.createNewFile();
                }
                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(downloadTmp);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        downloadedBytes += len;
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
                downloadTmp.deleteOnExit();
                reportDownloadSpeed(downloadedBytes);
                downloadedBytes = 0;
            }
        });
    }

    /**
     * 下载带宽
     */
    private void reportDownloadSpeed(long bytes) {
        // Bytes per second over the elapsed test time, at most 5 seconds.
        long elapsed = System.currentTimeMillis() - downloadStartTime;
        long speed = (elapsed > 0 && elapsed < 5000) ? bytes * 1000 / elapsed : bytes / 5;
        String rid =
                String.valueOf(((AppServices) view.activity().getApplicationContext()).getAccountService().getUserInfo().rid);
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5("android_stream" + rid + time.substring(0, time.length() - 1) + "YOUR_SIGN_SALT");
        String from = "android_stream";

        Api.getService(StreamApi.class).uploadSpeed(rid, from, time, sign, "download", speed)
                .startSub();
    }

    /**
     * 切换配置
     */
    public final void onEventMainThread(AnchorAssistSwitchConfigEvent event) {
        AssistCommand assistCommand =
                (AssistCommand) GsonUtil.fromJson(event.msgBody, AssistCommand.class);
        if (assistCommand != null) {
            view.switchConfig(assistCommand);
        }
    }
}
