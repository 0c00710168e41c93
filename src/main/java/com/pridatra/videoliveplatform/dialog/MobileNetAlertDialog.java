/*
 * Warns before playback over a mobile network and records the user's choice as an integer result
 * code. Callers set the visibility flags and data-plan settings before the first show, because
 * onCreate builds the layout, reports an event and applies those flags through setupButtons. After
 * dismissal the caller reads getResultCode. Each button sets its code and then dismisses: 0
 * cancel, 1 continue, 2 sound only, 10 data plan, 20 dawangka, 100 free play.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.model.RbiCode;

import java.util.Map;

import tv.panda.videoliveplatform.AppServices;

/**
 * 使用非wifi网络时的警告窗口
 */
public class MobileNetAlertDialog extends Dialog {

    /** 是否启用"仅听音频"功能 */
    public static boolean soundOnlyAllowed = true;

    /**
     * 是否启用wifi提示功能 默认true
     */
    public static boolean wifiTipEnabled = true;
    public static boolean debugMode = false;

    private Context context;
    // 0：取消，1：确定，2：仅听声音
    private int resultCode = 0;
    /**
     * Applied when setupButtons runs; the layout shows the sound-only row by default.
     */
    private boolean soundOnlyVisible = true;

    // 免流
    private boolean dataPlanVisible = false;
    private String dataPlanContent;
    private String dataPlanBtnText;

    /**
     * Passed to DataPlanManager.sendStatistic when the data-plan section is shown while an error
     * is flagged.
     */
    int dataStatus = 0;
    private boolean dataPlanError = false; // 免流是否出错
    private boolean dawangkaVisible = false; // 大王卡

    private boolean freePlayVisible = false;


    public MobileNetAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.use_mobile_net_alert_dialog);

        AppServices mPandaApp = (AppServices) context.getApplicationContext();
        // Reported every time the dialog is created, with an empty second argument.
        mPandaApp.getStatisticService().reportEvent(mPandaApp, "", RbiCode.MINIWINDOWS_NOT_WIFI);
        setupButtons();
    }

    /**
     * Looks up views by id, so it relies on the content view that onCreate sets. The cancel,
     * continue and sound-only buttons are always wired. Each optional section is made visible and
     * wired only when its flag is set; otherwise it keeps the layout's visibility.
     */
    public void setupButtons() {
        // 仅播放声音按钮
        Button soundOnlyBtn = (Button) findViewById(R.id.button_sound_only);
        findViewById(R.id.ll_sound_only).setVisibility(soundOnlyVisible ? View.VISIBLE :  View.GONE);
        soundOnlyBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 2;
                AppServices mPandaApp = (AppServices)context.getApplicationContext();
                mPandaApp.getStatisticService().reportEvent(mPandaApp, "", RbiCode.BUTTON_VOICE_NOT_WIFI);
                dismiss();
            }
        });

        // 取消按钮
        Button noBtn = (Button) findViewById(R.id.button_cancel);
        noBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 0;
                dismiss();
            }
        });
        // 继续播放按钮
        Button yesBtn = (Button) findViewById(R.id.button_continue);
        yesBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 1;
                dismiss();
            }
        });

        // 免流
        if (dataPlanVisible) {
            showDataPlan();
        }
        // 大王卡
        if (dawangkaVisible) {
            showDawangkaButton();
        }
        // 免费播放
        if (freePlayVisible) {
            showFreePlay();
        }
    }

    public void setSoundOnlyVisible(boolean enable){
        soundOnlyVisible = enable;
    }

    /**
     * Copies all five settings from config, with the same effect as setDataPlanConfig.
     */
    public void applyConfig(DataPlanConfig config){
        dataPlanVisible = config.enabled;
        dataPlanContent = config.content;
        dataPlanBtnText = config.btnText;
        dataStatus = config.dataStatus;
        dataPlanError = config.dataPlanError;
    }

    public void setDataPlanConfig(boolean enable, String content, String btnText, int dataState, boolean dataError) {
        dataPlanVisible = enable;
        dataPlanContent = content;
        dataPlanBtnText = btnText;
        dataStatus = dataState;
        dataPlanError = dataError;
    }

    public void setDawangkaVisible(boolean enable) {
        this.dawangkaVisible = enable;
    }

    public void setFreePlayVisible(boolean enable) {
        this.freePlayVisible = enable;
    }

    private void showDawangkaButton() {
        findViewById(R.id.ll_dawangka_freecharge).setVisibility(View.VISIBLE);
        findViewById(R.id.button_dawangka_freecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 20;
                dismiss();
            }
        });
    }

    /**
     * The content text and the button text replace the layout's defaults only when they are
     * non-empty.
     */
    private void showDataPlan() {
        if (!TextUtils.isEmpty(dataPlanContent)) {
            TextView tvContent = (TextView) findViewById(R.id.tv_alert_content);
            tvContent.setText(dataPlanContent);
        }
        findViewById(R.id.ll_data_plan).setVisibility(View.VISIBLE);
        Button dataPlanBtn = (Button) findViewById(R.id.button_data_plan);
        if (!TextUtils.isEmpty(dataPlanBtnText)) {
            dataPlanBtn.setText(dataPlanBtnText);
        }
        dataPlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultCode = 10;
                AppServices mPandaApp = (AppServices)context.getApplicationContext();
                // The click statistic is reported only when no error is flagged. When an error is
                // flagged, sendStatistic fires once at the moment the section is shown instead.
                if (!dataPlanError) {
                    mPandaApp.getStatisticService().reportTypedEvent(mPandaApp, "2", "10036");
                }
                dismiss();
            }
        });

        if (dataPlanError) {
            DataPlanManager.sendStatistic(context, dataStatus);
        }
    }

    private void showFreePlay() {
        findViewById(R.id.ll_free_play).setVisibility(View.VISIBLE);
        findViewById(R.id.button_free_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultCode = 100;
                dismiss();
            }
        });
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Hides any view in the dialog by id; an id that is not found is ignored.
     */
    public void hideView(int id) {
        final View v = findViewById(id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Bundles the five data-plan settings so applyConfig can set them in a single call.
     */
    public static class DataPlanConfig {

        public DataPlanConfig(boolean enable, String content, String btnText, int dataState, boolean dataError) {
            this.enabled = enable;
            this.content = content;
            this.btnText = btnText;
            this.dataStatus = dataState;
            this.dataPlanError = dataError;
        }

        public boolean enabled;
        public String content;
        public String btnText;
        public int dataStatus;
        public boolean dataPlanError;
    }

}
