/*
 * Runs a QR scanner screen. It asks for the camera permission, streams preview frames into a
 * decoder and turns a decoded URL into one of two actions. A host in the site's own domain opens a
 * live room by its numeric id, and a host on a domain whitelist opens a web page. Permission
 * requests go through a PublishSubject, and camera start and stop run as messages on a main-thread
 * Handler. The shared flags surfaceReady, paused and previewing decide whether a start request may
 * go through. The whitelist comes from local storage and is refreshed from the server at most once
 * per calendar day.
 */
package com.pridatra.videoliveplatform.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.i.b.ScanCodeWhiteList;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.scanner.CameraManager2;
import tv.panda.scanner.CameraOrientation;
import tv.panda.scanner.PreviewFrame;
import tv.panda.scanner.QRCodeDecoder;
import tv.panda.scanner.ViewfinderView;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.dialog.AlertDialog;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.videoliveplatform.permissions.PermissionResult;
import tv.panda.videoliveplatform.permissions.PermissionSettingsNavigator;
import tv.panda.videoliveplatform.permissions.launcher.ContextStarter;

public class ScanCodeActivity extends BaseNoFragmentActivity implements HttpResponseListener{

    /**
     * Created on the main thread, so its messages run there. It drives three jobs: message 1
     * repeats autofocus, message 2 repeats frame capture, and message 3 starts or stops the
     * preview.
     */
    private final Handler uiHandler = new UiHandler();
    private TextView barcodeLine;
    private RelativeLayout barcodeLayout;
    private ViewfinderView viewfinderView;
    private TextView hintView;
    private Button flashlightButton;
    /**
     * True from startScanning until onResume and again after onPause; while it is set,
     * sendPreviewMessage drops every start request.
     */
    private boolean paused;
    private boolean prevShowTips;
    private CameraManager2 cameraManager;
    /**
     * Set and cleared only by the surface callbacks; startPreview refuses to run without it.
     */
    private boolean surfaceReady;
    private SurfaceView scanSurface;
    private Camera.PreviewCallback previewCallback;
    /**
     * Set before the camera opens so startPreview cannot run twice at once; the autofocus and
     * frame loops keep re-posting only while it holds.
     */
    private boolean previewing;
    private boolean reconnect;
    private SurfaceHolder.Callback surfaceCallback;
    private QRCodeDecoder decoder = null;
    private Interpolator scanInterpolator;
    private Animation scanAnimation;
    private ScanCodeWhiteList whiteListStore;
    private final int requestTimeout = 10000;
    private HttpClient whiteListRequest = null;
    /**
     * Passed as the request context and checked again in onResponse, so only the whitelist reply
     * is parsed.
     */
    private final String whiteListTag = "GetWhiteList";
    private List<String> whiteList = new ArrayList<>();
    /**
     * Only the emission matters to startSubject's pipeline; the object's contents are never read.
     */
    private Object startTrigger = new Object();
    /**
     * Each emission starts one camera permission request; see notifyStart for the callers.
     */
    private PublishSubject<Object> startSubject = PublishSubject.create();
    private CompositeDisposable disposables = new CompositeDisposable();
    final PermissionRequester permissionHelper = new PermissionRequester(this);
    /**
     * Gates all camera work in the lifecycle methods and the flashlight button, because the camera
     * manager exists only after a grant.
     */
    private boolean permissionGranted = false;
    /**
     * Marks a trip to the system settings screen, so onResume asks for the permission once more
     * when the user comes back.
     */
    private boolean settingsOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        whiteListStore = new ScanCodeWhiteList(appContext);

        initViews();

        // switchMap drops an earlier request still in flight when a new trigger arrives, so only
        // the latest result reaches the consumer below.
        disposables.add(startSubject.switchMap(new Function<Object, ObservableSource<PermissionResult>>() {
            @Override
            public ObservableSource<PermissionResult> apply(Object obj) throws Exception {
                return permissionHelper.request(Manifest.permission.CAMERA);
            }
        }).subscribe(new Consumer<PermissionResult>() {
            @Override
            public void accept(PermissionResult permission) throws Exception {
                // A grant starts scanning; a denial shows the dialog, with the system's rationale
                // flag choosing its text and its button behaviour.
                if (permission.granted) {
                    startScanning();
                } else {
                    showPermissionDialog(permission.shouldShowRequestPermissionRationale);
                }
            }
        }));
        // First request at creation; later ones come from the dialog's confirm button or from
        // onResume after the settings screen.
        notifyStart();
    }

    private void startScanning() {
        permissionGranted = true;
        // The preview must wait for onResume, which clears paused and calls setupSurface. A grant
        // arrives before the following onResume both when it is already held and after the system
        // dialog.
        paused = true;

        // Builds the camera manager and decoder only on the first grant; later calls reuse them.
        initCamera();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // load the white list...
        loadWhiteList();

    }

    /**
     * With shouldRequest true, the confirm button asks for the permission again. With it false,
     * the button opens the app settings and sets settingsOpened. Any other way of closing the
     * dialog finishes the activity.
     */
    private void showPermissionDialog(boolean shouldRequest) {
        String str;
        if (shouldRequest) {
            str = getResources().getString(R.string.permission_request_camera_should_request);
        } else {
            str = getResources().getString(R.string.permission_request_camera_should_not_request);
        }
        String settingStr = getResources().getString(R.string.dlg_button_setting);
        String exitStr = getResources().getString(R.string.dlg_button_quit);
        final AlertDialog dialog = new AlertDialog(this, str, settingStr, exitStr, AlertDialog.DEFAULT_BTN.DEFAULT_YES);
        final boolean finalShouldRequest = shouldRequest;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                if (dialog.getClickedId() == R.id.button_continue) {
                    if (!finalShouldRequest) {
                        settingsOpened = true;
                        PermissionSettingsNavigator settingsNav = new PermissionSettingsNavigator(new ContextStarter(ScanCodeActivity.this));
                        settingsNav.openSettings(2);
                    } else {
                        notifyStart();
                    }
                } else {
                    finish();
                }
            }
        });
        dialog.setStyle(0);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void notifyStart() {
        startSubject.onNext(startTrigger);
    }

    @Override
    public void onStop() {
        // Releases the camera when the screen leaves view; onResume reopens it through
        // setupSurface and startPreview.
        if (permissionGranted && cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Coming back from settings without a grant re-requests once; settingsOpened is cleared
        // first so the next resume does not ask again.
        if (!permissionGranted && settingsOpened) {
            settingsOpened = false;
            notifyStart();
        }
        // The torch was turned off in onPause, so the icon is reset to off. setupSurface either
        // registers the surface callback or, if the surface already exists, sends the start
        // message directly.
        if (permissionGranted) {
            if (decoder != null) {
                decoder.start();
            }
            paused = false;
            if (flashlightButton != null) {
                flashlightButton.setBackgroundResource(R.drawable.flash_off);
            }
            setupSurface();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Sets paused first, so no start request slips in after the stop message is queued.
        if (permissionGranted) {
            paused = true;
            if (cameraManager != null) {
                cameraManager.disableTorch();
            }
            sendPreviewMessage(false);
            startScanLineAnimation(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(decoder!=null) {
            decoder.release();
        }
        // Unsubscribes the permission pipeline, so a result that arrives after destruction cannot
        // call startScanning or show the dialog.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (permissionGranted && cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.finish();
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        scanSurface = (SurfaceView) findViewById(R.id.scan_surface);
        // Kept hidden until setupSurface registers its callback and shows it, so the surface is
        // created only after the callback can hear of it.
        scanSurface.setVisibility(View.INVISIBLE);

        barcodeLayout = (RelativeLayout) findViewById(R.id.barcode_layout);
        barcodeLine = (TextView) findViewById(R.id.barcode_line);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        flashlightButton = (Button) findViewById(R.id.barcode_flashlight);
        flashlightButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // The camera manager is null before a grant, so clicks are ignored until then.
                if (!permissionGranted) {
                    return;
                }
                // The icon changes only when the torch call reports success; a failure leaves the
                // icon as it was and shows a toast.
                if (cameraManager.isTorchOn())
                {
                    if (cameraManager.disableTorch()) {
                        flashlightButton.setBackgroundResource(R.drawable.flash_off);
                    } else {
                        ToastUtil.show(ScanCodeActivity.this, R.string.flash_close_failed);
                    }
                }
                else
                {
                    if (cameraManager.enableTorch()) {
                        flashlightButton.setBackgroundResource(R.drawable.flash_on);
                    } else {
                        ToastUtil.show(ScanCodeActivity.this, R.string.flash_open_failed);
                    }
                }
            }
        });
    }

    private void initCamera() {
        if (cameraManager == null) {
            // Runs only once thanks to the null check; the viewfinder shares this manager to read
            // the framing rectangle.
            cameraManager = new CameraManager2(this, CameraOrientation.isSupported());
            viewfinderView.setCameraManager(cameraManager);
            // Called for each single frame requested by message 2. The frame is decoded only while
            // previewing, together with the camera resolution and the framing rectangle in preview
            // coordinates.
            previewCallback = new Camera.PreviewCallback() {

                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Clears the surface background to transparent once frames flow, so the live
                    // image shows through.
                    if (previewing && decoder != null) {
                        scanSurface.setBackgroundColor(0x00000000);
                        Point pt = cameraManager.getCameraResolution();
                        Rect rect = cameraManager.getFramingRectInPreview();
                        PreviewFrame dataMessage = new PreviewFrame(data, pt.x, pt.y, rect);
                        decoder.decode(dataMessage);
                    }
                }

            };
            // Decoded text comes back through the listener into handleScanResult.
            decoder = new QRCodeDecoder(cameraManager);
            decoder.setListener(new QRCodeDecoder.QCodeListener() {
                @Override
                public void onQCodeResult(String ret) {
                    handleScanResult(ret);
                }
            });
        }
    }

    /**
     * On the first call it registers the callback and shows the surface, and surfaceCreated later
     * sends the start. When the surface already exists it sends the start directly. A registered
     * callback whose surface is not yet ready does nothing here, because surfaceCreated will act.
     */
    private final void setupSurface() {
        if (surfaceReady== false) {
            if (surfaceCallback == null) {
                surfaceCallback = new SurfaceHolderCallbackImpl();
                SurfaceHolder sh = scanSurface.getHolder();
                sh.addCallback(surfaceCallback);
                sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                scanSurface.setVisibility(View.VISIBLE);
            }
        } else {
            sendPreviewMessage(true);
        }
    }

    /**
     * Keeps surfaceReady in step with the surface's life; size changes are ignored.
     */
    class SurfaceHolderCallbackImpl implements SurfaceHolder.Callback{

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (surfaceReady== false) {
                surfaceReady = true;
                // Sends start if the activity is resumed and stop if it is paused, since the
                // surface may appear on either side of onResume.
                sendPreviewMessage(!paused);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // After this, startPreview returns early until surfaceCreated runs again.
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

    }

    private final void sendPreviewMessage(boolean start) {
        // A stop is always queued, but a start is dropped unless the surface exists and the
        // activity is not paused.
        if (start && (surfaceReady == false || paused == true)) {
            return;
        }

        // Removing pending message 3 first leaves only the newest start or stop request in the
        // queue; arg1 is 1 for start and 0 for stop.
        uiHandler.removeMessages(3);
        uiHandler.obtainMessage(3, start?1:0, 0).sendToTarget();
    }

    /**
     * Any throwable is caught and dropped. If autofocus or the frame request throws, that loop
     * does not re-post and stops until the next startPreview.
     */
    class UiHandler extends Handler{
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    // Autofocus repeats every 2000 ms while previewing.
                    case 1:
                        cameraManager.requestAutoFocus(null, null);
                        if (previewing) {
                            uiHandler.sendEmptyMessageDelayed(1, 2000L);
                        }
                        break;
                    // Asks for one preview frame every 40 ms, about 25 frames a second, while
                    // previewing.
                    case 2:
                        cameraManager.requestPreviewFrame(previewCallback);
                        if (previewing) {
                            uiHandler.sendEmptyMessageDelayed(2, 40L);
                        }

                        break;
                    // Start and stop run here on the main thread, in the order sendPreviewMessage
                    // queued them.
                    case 3:
                        if (msg.arg1 == 0) {
                            stopPreview();
                        } else {
                            startPreview();
                        }
                }
            } catch (Throwable e) {
            }
        }
    }

    private final void startPreview() {
        // Guards against a missing surface and against a second start while one is running.
        if (surfaceReady == false || previewing) {
            return;
        }
        previewing = true;
        boolean started = false;
        try {
            setupPreview(scanSurface.getHolder());
            cameraManager.restoreCameraState(this);
            cameraManager.startPreview();
            started = cameraManager.isOpen();
        } catch (Throwable e) {
        }

        // On any failure the driver is closed, a toast is shown and previewing is reset, so a
        // later start message can try again.
        if (started == false) {
            try {
                cameraManager.closeDriver();
            } catch (Throwable e) {
            }
            showCameraError();
            previewing = false;
            return;
        }

        // Decoding resumes before the loops start, so the first requested frame is used.
        if (this.decoder != null) {
            this.decoder.start();
        }

        // Starts both loops; each one re-posts itself while previewing holds.
        uiHandler.sendEmptyMessage(1);
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Does nothing unless a preview is running. The frame loop is cancelled here, and the
     * autofocus loop ends on its next run because previewing is then false.
     */
    private final void stopPreview() {
        if (previewing) {
            if (decoder != null) {
                decoder.stopDecoding();
            }
            // Removes queued frame requests, so no new frames are captured once decoding has
            // stopped.
            uiHandler.removeMessages(2);

            // A finishing activity stops the camera preview directly; otherwise the decoder stops
            // the camera, and any throwable from that is dropped.
            if (isFinishing() == true) {
                cameraManager.stopPreview();
            } else {
                try {
                    if (decoder != null) {
                        decoder.stopCamera();
                    }
                } catch (Throwable e) {
                }
            }
            previewing=false;
        }
    }

    /**
     * Opens the camera onto the surface, then sizes and shows the scan overlay. It returns early
     * with a toast if the holder is missing or the camera does not open.
     */
    private final void setupPreview(SurfaceHolder holder) {
        if (holder == null) {
            showCameraError();
            return;
        }

        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Passes the surface's current pixel size so the manager can work out the preview and
        // framing sizes.
        cameraManager.openDriver(holder, scanSurface.getWidth(), scanSurface.getHeight());

        if (cameraManager.isOpen() == false) {
            showCameraError();
            return;
        }

        // Sizing is done after openDriver because the framing rectangle is read from the opened
        // camera manager.
        startScanLineAnimation(true);
        sizeViewToFrame(barcodeLayout, 0);
        sizeScanLine(barcodeLine, 0);
        viewfinderView.invalidate();
        barcodeLine.setVisibility(View.VISIBLE);
        findViewById(R.id.barcode_center_lefttop).setVisibility(View.VISIBLE);
        findViewById(R.id.barcode_center_righttop).setVisibility(View.VISIBLE);
        findViewById(R.id.barcode_center_rightbottom).setVisibility(View.VISIBLE);
        findViewById(R.id.barcode_center_leftbottom).setVisibility(View.VISIBLE);

        // The hint is added only once, although setupPreview runs on every preview start.
        if (hintView==null) {
            hintView = new TextView(this);
            hintView.setText(R.string.scanner_tips);
            hintView.setTextColor(Color.parseColor("#FFFFFF"));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            hintView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.barcode_layout);
            // setMargins takes pixels, so the 22 px gap below barcode_layout is not scaled by
            // screen density; the -1 below is RelativeLayout.TRUE.
            layoutParams.setMargins(0, 22, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativelayout_for_hint);
            rl.addView(hintView, layoutParams);
        }
    }

    /**
     * The rect's width goes to the height and its height to the width, each minus padding; the
     * only caller passes 0.
     */
    private final void sizeViewToFrame(View view, int padding) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Rect rect = cameraManager.getFramingRect();
        params.height = (rect.width() - padding);
        params.width = (rect.height() - padding);
        view.setLayoutParams(params);
    }

    /**
     * Fixed 6 px tall line; the width does not depend on the framing rect.
     */
    private final void sizeScanLine(View view, int padding) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Rect rect = cameraManager.getFramingRect();
        params.height = 6;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The width is 660/720 of the screen width; for example, 1080 px gives 1080 * 660 / 720 =
        // 990 px.
        params.width = (metrics.widthPixels * 660 / 720);
        view.setLayoutParams(params);
    }

    private void showCameraError() {
        ToastUtil.show(this, R.string.camera_open_failed);
    }

    /**
     * The animation and interpolator are built once and reused on each start; it moves from the
     * line's own position to half the parent's height over 10 s, and a repeat count of -1 repeats
     * it forever.
     */
    private final void startScanLineAnimation(boolean start) {
        if (start){

            if (scanInterpolator == null) {
                scanInterpolator = new ScanInterpolator();
            }
            if (scanAnimation == null) {
                scanAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.5f);
                scanAnimation.setInterpolator(scanInterpolator);
                scanAnimation.setDuration(10000);
                scanAnimation.setRepeatCount(-1);
            }
            barcodeLine.startAnimation(scanAnimation);
        }
    }

    /**
     * Turns animation time into a back-and-forth sweep: down to the full offset, back, up to the
     * opposite offset, and back, each leg taking a quarter of the 10 s cycle.
     */
    class ScanInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {

            // Maps 0 to 0.25 onto 0 to 1, 0.25 to 0.5 onto 1 to 0, 0.5 to 0.75 onto 0 to -1, and
            // 0.75 to 1 onto -1 to 0. For example, input 0.125 gives 0.5, a move of 0.25 of the
            // parent's height, and input 0.625 gives -0.5.
            return input < 0.25 ? input * 4 :
                    input < 0.5 ? (float)(0.5 - input) * 4 :
                            input < 0.75 ? (float)(0.5 - input) * 4 : (input - 1) * 4;
        }
    }

    /**
     * Empty text restarts decoding. Text that is not a URL, or a URL that matches nothing,
     * restarts decoding and shows an error toast.
     */
    private void handleScanResult(String scanResult) {
        if (!TextUtils.isEmpty(scanResult)) {
            int rid = 0;
            String link = "";
            // A malformed URL throws here and is caught below, leaving rid at 0 and link empty.
            try {
                URL scanResultUrl = new URL(scanResult);
                // if the qrcode is pointing to our own site, retrieve the room id and open this room directly
                String host = scanResultUrl.getHost();
                // Own-domain links carry a room id, either as a roomid= query value or as the
                // first path segment.
                if(isHostInDomain(host, "videolive.example")) {
                    String id = null;
                    String query = scanResultUrl.getQuery();
                    if (!TextUtils.isEmpty(query)) {
                        // The first &-separated item containing roomid= wins; for example,
                        // ?a=1&roomid=123 gives "123".
                        String paralist[] = query.split("&");
                        for (String item : paralist) {
                            String ROOMID = "roomid=";
                            int idx =  item.indexOf(ROOMID);
                            if (idx>=0) {
                                id = item.substring(idx+ROOMID.length());
                                break;
                            }
                        }
                    }

                    if (TextUtils.isEmpty(id)) {
                        String file = scanResultUrl.getFile();
                        if(file.indexOf("/") ==0) {
                            id = file.substring(1);
                            if (!TextUtils.isEmpty(id)) {
                                int i = id.indexOf("?");
                                if (i > 0) {
                                    id = id.substring(0, i);
                                }
                            }
                        }
                    }
                    // A null or non-numeric id leaves rid at 0.
                    rid = parseRoomId(id);
                }
                // check if the qrcode is in the whitelist, if so, open the webview
                if(rid == 0) {
                    // Checked only when no room id was found, so an own-domain link without an id
                    // may still match the whitelist; the full scanned text becomes the link.
                    for (String hostItem : whiteList) {
                        if (isHostInDomain(host, hostItem)) {
                            link = scanResult;
                            break;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a positive id opens the room; the preview is stopped before finishing, so no
            // more frames are decoded.
            if(rid > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("TALMETRO_CMD", "room");
                bundle.putString("TALMETRO_SRC", "scanner");
                EntryActivity.launchActivity(this, String.valueOf(rid), bundle, false);
                stopPreview();
                finish();
            } else if (!TextUtils.isEmpty(link)) {
                Intent intent = new Intent();
                intent.setClass(this, WebDetailActivity.class);
                intent.putExtra("link", link);
                startActivity(intent);
                stopPreview();
                finish();
            } else {
                // Decoding is restarted so the user can aim at another code.
                if (decoder != null) {
                  decoder.start();
                }
                ToastUtil.show(this, R.string.scancode_err);
            }
        } else {
            if (decoder != null) {
                decoder.start();
            }
        }
    }

    /**
     * Compares hosts case-insensitively, ignoring a leading dot and surrounding spaces on the
     * domain. It matches the domain itself or any subdomain at a dot boundary:
     * "m.videolive.example" matches, "xvideolive.example" does not.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        String d = domain.trim().toLowerCase(Locale.US);
        // A domain that was only "." becomes empty here and then matches nothing.
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /**
     * Integer.parseInt throws NumberFormatException on null or non-numeric text; it is caught and
     * 0 is returned.
     */
    private int parseRoomId(String id) {
        int rid = 0;
        try {
           rid = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rid;
    }

    /**
     * The stored list is copied in first so matching works before the network reply or without
     * one; the server reply later replaces it.
     */
    private void loadWhiteList(){
        whiteList.clear();
        whiteList.addAll(whiteListStore.getWhiteList());
        // Year, month and day are compared in local time; for example, a last update at 23:59 and
        // a scan at 00:01 fall on different days, so a request is sent.
        Date last_date = new Date(whiteListStore.getLastUpdateTime());
        Date now_date = new Date();
        // do the update if and only if the local last update time is not today
        if(last_date.getYear() != now_date.getYear() || last_date.getMonth() != now_date.getMonth() || last_date.getDate() != now_date.getDate()) {
            // The client is created once and reports to onResponse on this activity.
            if (whiteListRequest == null) {
                whiteListRequest = new HttpClient(netService, this);
            }
            whiteListRequest.sendRequest(PageUrls.getUrlWhitelistUrl(pandaApp), true, whiteListTag);
        }
    }

    /**
     * Only a successful reply carrying the whitelist tag is handled.
     */
    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        if (whiteListTag==strContext && bResult) {
            try {
                // The list is cleared before parsing, so a parse error midway leaves only the
                // entries read so far in memory and skips saving them.
                whiteList.clear();
                ByteArrayInputStream bais = new ByteArrayInputStream(strReponse.getBytes(HttpClient.CHARSET));
                JsonReader reader = new JsonReader(new InputStreamReader(bais, HttpClient.CHARSET));
                reader.beginArray();
                while (reader.hasNext()) {
                    String url = new String(reader.nextString());
                    whiteList.add(url);
                }
                reader.endArray();
                reader.close();

                // update the white list store
                whiteListStore.replaceList(whiteList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
