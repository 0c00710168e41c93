/*
 * Runs a click-on-image captcha. It fetches a signed captcha, shows its image and records the
 * user's taps, then hands the captcha key and the taps, scaled back to image pixels, to a
 * listener. onCreate builds the views and starts the first request. onResponse, called back by
 * HttpClient, parses the reply and shows the image. handleTouch collects taps until it has the
 * count the server sent. The requesting flag keeps a single fetch in flight, and submitted blocks
 * further taps until refresh() is called.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.stream.JsonReader;
import com.pridatra.videolivejniverify.CaptchaCode;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.model.others.VerifyImageInfo;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.utils.BitmapUtils;
import tv.panda.videoliveplatform.AppServices;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通用的验证窗口
 */
public class CaptchaDialog extends Dialog implements HttpResponseListener {

    /**
     * 验证提交监听
     */
    public interface CaptchaSubmitListener {
        /**
         * Receives the key of the shown captcha and the taps as "[x1,y1,x2,y2,...]" in bitmap
         * pixels.
         */
        public void onCaptchaSubmit(String captchaKey, String imageData);
    }

    private Activity activity;
    /**
     * The application cast to AppServices. It supplies the account, meta-info and network services
     * used to build and send the request.
     */
    private AppServices app;
    private Context context;
    private HttpClient httpClient;

    private ViewGroup rootView;

    private RelativeLayout imageLayout;
    private ImageView captchaImage;
    private ImageButton refreshButton;
    private ImageButton closeButton;
    private RelativeLayout statusMask;
    private TextView statusText;

    /**
     * 验证码参数
     */
    private String captchaKey;

    /**
     * http请求标签
     */
    private final String captchaRequestTag = "GetCaptcha";

    /**
     * 奖励请求标签
     */
    private final String rewardRequestTag = "SendBamboosTaskReward";

    /**
     * Called once per captcha when enough taps are collected. If it is null, taps are still
     * recorded and marked, but nothing is submitted and submitted stays false.
     */
    private CaptchaSubmitListener listener;
    /**
     * Set when a fetch starts and cleared after its tagged response is handled, so refresh clicks
     * during a fetch send nothing new.
     */
    private boolean requesting = false;

    /**
     * 选择的点的数组
     */
    private List<Point> clickPoints = new ArrayList<Point>();
    /**
     * Number of taps the current captcha expects, parsed from the response's num. It is zero until
     * a captcha loads, which makes handleTouch ignore taps.
     */
    private int captchaLength = 0;

    /**
     * 图片缩放比例 原始为1.0f
     */
    private float imageScale = 1.0f;

    /**
     * 是否已经提交
     */
    private boolean submitted = false;

    /**
     * Milliseconds value sent as rn with the last request. onResponse accepts a reply only when
     * its rn equals this plus 110.
     */
    private long requestTime = 0L;

    /**
     * The activity's application must be an AppServices, or the cast throws. The HttpClient
     * reports back to this dialog's onResponse.
     */
    public CaptchaDialog(Activity activity, int theme, CaptchaSubmitListener listener) {
        super(activity, theme);
        this.activity = activity;
        context = activity;
        this.listener = listener;
        this.app = (AppServices)activity.getApplicationContext();
        httpClient = new HttpClient(app.getNetService(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, so the view fields stay null until the dialog is first shown.
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_captcha, null);
        setContentView(rootView);

        imageLayout = (RelativeLayout) findViewById(R.id.layout_img);
        captchaImage = (ImageView) findViewById(R.id.captcha_img);
        // Returning true consumes the whole gesture, so the ImageView keeps receiving events
        // through ACTION_UP, which is the only action handleTouch uses.
        captchaImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                return true;
            }
        });

        requestCaptcha();

        refreshButton = (ImageButton) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestCaptcha skips the request while one is pending, but the loading status is
                // shown either way.
                requestCaptcha();
                showStatus(context.getResources().getString(R.string.captcha_loading));
            }
        });
        closeButton = (ImageButton) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        statusMask = (RelativeLayout) findViewById(R.id.status_mask);
        statusText = (TextView) findViewById(R.id.status_text);
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        if (strContext.equalsIgnoreCase(captchaRequestTag)) {
            if (bResult) {
                try {
                    JSONObject obj = new JSONObject(strReponse);
                    int error = obj.getInt("errno");
                    obj.getString("errmsg");
                    String data = obj.getString("data");
                    long rn = obj.getLong("rn");
                    // A reply is used only when errno is 0 and rn echoes requestTime plus 110. For
                    // example, a request sent with rn 1000 is accepted only with rn 1110. Any
                    // other reply is ignored without changing the status.
                    if (error == 0 && rn != 0 && rn == (requestTime + 110)) {
                        // data is itself JSON text, which Gson's JsonReader reads a second time
                        // into VerifyImageInfo.
                        String strData = new String(data);
                        InputStream is = new ByteArrayInputStream(strData.getBytes(HttpClient.UTF8_STRING));
                        // 包装为VerifyImageInfo对象
                        VerifyImageInfo verify_info = new VerifyImageInfo();
                        JsonReader reader = new JsonReader(new InputStreamReader(is, HttpClient.UTF8_STRING));
                        verify_info.read(reader);
                        reader.close();
                        // 显示验证码对应图片
                        captchaKey = verify_info.captcha_key;
                        // num must parse as an integer; otherwise the exception path shows the
                        // failure status.
                        captchaLength = Integer.parseInt(verify_info.num);
                        clickPoints.clear();
                        // Child 0 of the layout is kept. Every later child is a finger mark from
                        // the previous round, and these are removed together with the stored taps.
                        if (imageLayout.getChildCount() > 1) {
                            imageLayout.removeViews(1, imageLayout.getChildCount() - 1);
                        }
                        showCaptcha(verify_info);
                    }
                } catch (Exception e) {
                    showStatus(context.getResources().getString(R.string.captcha_fail));
                    e.printStackTrace();
                }
            } else {
                showStatus(context.getResources().getString(R.string.captcha_fail));
            }
            requesting = false;
        }

        return true;
    }

    /**
     * Clears submitted so taps are accepted again, then loads a new captcha and shows the loading
     * status.
     */
    public void refresh() {
        submitted = false;
        requestCaptcha();
        showStatus(context.getResources().getString(R.string.captcha_loading));
    }

    /**
     * Signs the request through CaptchaCode using the account rid and the current time as rn, then
     * builds the URL and sends it with the captcha tag. Nothing is sent while a request is
     * pending.
     */
    private void requestCaptcha() {
        if (!requesting) {
            requesting = true;
            String rid = String.valueOf(app.getAccountService().getUserInfo().rid);
            requestTime = System.currentTimeMillis();
            String rn = String.valueOf(requestTime);
            String sign = CaptchaCode.getCaptcha(app.getAppMetaInfoService().getMetaInfo(), rid, rn);
            String url = PageUrls.getCaptchaUrl(app, rid, rn, sign);
            httpClient.request(url, true, captchaRequestTag);
        }
    }

    /**
     * imageScale is the captcha_dialog_w dimension in pixels divided by the bitmap width. For
     * example, 300 px over a 150 px bitmap gives 2.0, so a tap at x 120 is sent as 60. If decoding
     * returns null the failure status shows; a zero-width bitmap leaves the status unchanged.
     */
    private void showCaptcha(VerifyImageInfo img_info) {
        Bitmap bitmap = BitmapUtils.decodeBase64Bitmap(img_info.img);
        if (bitmap != null) {
            float w = bitmap.getWidth();
            if (w > 0) {
                imageScale = context.getResources().getDimensionPixelSize(R.dimen.captcha_dialog_w) / w;
                captchaImage.setImageBitmap(bitmap);
                hideStatus();
            }
        } else {
            showStatus(context.getResources().getString(R.string.captcha_fail));
        }
    }

    /**
     * The mask covers the image. Its color depends on whether an image is already displayed, so
     * the first load and later reloads look different.
     */
    private void showStatus(String strText) {
        statusMask.setVisibility(View.VISIBLE);
        statusText.setText(strText);
        if (captchaImage.getDrawable() == null) {
            statusMask.setBackgroundColor(context.getResources().getColor(R.color.captcha_mask_empty));
        } else {
            statusMask.setBackgroundColor(context.getResources().getColor(R.color.captcha_mask));
        }
    }

    private void hideStatus() {
        statusMask.setVisibility(View.GONE);
    }

    /**
     * 将当前点击点保存到数组并生成手指图层，数量达到验证码长度时提交
     */
    private void handleTouch(MotionEvent motionEvent) {
        if (!submitted) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (captchaLength != 0 && clickPoints.size() < captchaLength) {
                    int x = (int) motionEvent.getX();
                    int y = (int) motionEvent.getY();
                    clickPoints.add(new Point(x, y));
                    addFingerMark(x, y);
                    if (clickPoints.size() == captchaLength) {
                        StringBuilder img_data = new StringBuilder();
                        img_data.append("[");
                        for (int i = 0; i < captchaLength; i++) {
                            // Touch coordinates are in view pixels, and dividing by imageScale
                            // maps them back to bitmap pixels, truncated to int. Two taps produce
                            // "[x1,y1,x2,y2]", with no trailing comma after the last pair.
                            img_data.append((int) (clickPoints.get(i).x / imageScale) + ",");
                            img_data.append((int) (clickPoints.get(i).y / imageScale));
                            if (i < captchaLength - 1) {
                                img_data.append(",");
                            }
                        }
                        img_data.append("]");

                        // The verifying status covers the image until a later showStatus or
                        // hideStatus call changes it.
                        showStatus(context.getResources().getString(R.string.captcha_verify));
                        if (listener != null) {
                            submitted = true;
                            listener.onCaptchaSubmit(captchaKey, img_data.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Centers a finger image on the tap by offsetting half the bitmap's size. The bitmap is
     * decoded only to measure it and is recycled afterwards.
     */
    private void addFingerMark(int x, int y) {
        ImageView img = new ImageView(context);
        img.setImageResource(R.drawable.finger);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.finger);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        imageLayout.addView(img);
        img.setX(x - w / 2);
        img.setY(y - h / 2);
        bitmap.recycle();
    }

}
