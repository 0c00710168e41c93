/*
 * Overlays labels on the video: a watermark image, a data-plan logo and a Dawangka logo, each an
 * ImageView from the inflated layout. setVideoWatermark places the watermark in one of four
 * corners by mode and picks a landscape or portrait image. setFullscreen stores the mode and picks
 * that image again. The Dawangka logo is always anchored bottom-right by applyDawangkaLayout.
 * hideWatermark decides whether that logo shows from configuration, a stored preference, the
 * data-plan state and the network type. Margins come from two dimension resources read once at
 * inflation.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.WatermarkContract;
import com.pridatra.videoliveplatform.room.presenter.WatermarkRoomPresenter;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;
import com.pridatra.videoliveplatform.config.DawangkaKeys;

public class VideoLabelLayout extends MvpFrameLayout<WatermarkContract.WatermarkView, WatermarkContract.WatermarkPresenter> implements WatermarkContract.WatermarkView {

    /**
     * Changed only by setFullscreen; setVideoWatermark takes its own flag and does not store it,
     * while hideWatermark and setWatermarkEnabled read this field.
     */
    protected boolean fullscreen = false;
    private ImageView watermarkView;
    private ImageView dataPlanLogoView;
    private ImageView dawangkaLogoView;
    /**
     * Pixel sizes read in inflateLayout; the two margins differ only in which dimension resource
     * they come from.
     */
    private int normalMargin;
    private int fullscreenMargin;

    @Override
    public WatermarkContract.WatermarkPresenter createPresenter() {
        return newPresenter();
    }

    public VideoLabelLayout(Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public VideoLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public VideoLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_video_label;
    }

    public void inflateLayout(@LayoutRes int layoutId) {
        inflate(getContext(), layoutId, this);
        watermarkView = (ImageView) findViewById(R.id.iv_video_watermark);
        dataPlanLogoView = (ImageView) findViewById(R.id.iv_video_data_plan_logo);
        dawangkaLogoView = (ImageView) findViewById(R.id.iv_video_dawangka_logo);
        normalMargin = getResources().getDimensionPixelSize(R.dimen.watermark_normal_margin);
        fullscreenMargin = getResources().getDimensionPixelSize(R.dimen.watermark_fullscreen_margin);
    }

    public WatermarkContract.WatermarkPresenter newPresenter() {
        return new WatermarkRoomPresenter();
    }

    @Override
    public void setVideoWatermark(int watermarkMode, boolean fullscreen) {
        // The existing params object is edited in place and set back on the view after the switch.
        LayoutParams lp = (LayoutParams) watermarkView.getLayoutParams();
        switch (watermarkMode) {
            // Mode -1 hides the watermark without touching its margins or gravity.
            case -1:
                watermarkView.setVisibility(GONE);
                break;
            // Mode 0 is top-left, e.g. in fullscreen the left and top margins are fullscreenMargin
            // and the others 0.
            case 0:
                if (fullscreen) {
                    lp.setMargins(fullscreenMargin, fullscreenMargin, 0, 0);
                } else {
                    lp.setMargins(normalMargin, normalMargin, 0, 0);
                }
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                watermarkView.setVisibility(VISIBLE);
                break;
            case 1:
                if (fullscreen) {
                    lp.setMargins(0, fullscreenMargin, fullscreenMargin, 0);
                } else {
                    lp.setMargins(0, normalMargin, normalMargin, 0);
                }
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                watermarkView.setVisibility(VISIBLE);
                break;
            case 2:
                if (fullscreen) {
                    lp.setMargins(fullscreenMargin, 0, 0, fullscreenMargin);
                } else {
                    lp.setMargins(normalMargin, 0, 0, normalMargin);
                }
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                watermarkView.setVisibility(VISIBLE);
                break;
            case 3:
                if (fullscreen) {
                    lp.setMargins(0, 0, fullscreenMargin, fullscreenMargin);
                } else {
                    lp.setMargins(0, 0, normalMargin, normalMargin);
                }
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                watermarkView.setVisibility(VISIBLE);
                break;
            // Any other mode leaves visibility and params as they were, though the params are
            // still re-set and the image re-picked below.
            default:
                break;
        }
        watermarkView.setLayoutParams(lp);
        // Runs after the visibility change, so a watermark hidden by mode -1 keeps its previous
        // image.
        setWatermarkResource(fullscreen);
    }

    @Override
    public void setWatermarkVisible(boolean visible) {
        // Controls the data-plan logo, not the watermark image.
        dataPlanLogoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isWatermarkShown() {
        // Reports the stored fullscreen flag.
        return fullscreen;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        setWatermarkResource(fullscreen);
    }

    @Override
    public void hideWatermark() {
        // All five checks must pass: the feature is enabled in config, its status preference is
        // on, the data plan is off, a network is available, and that network is not Wi-Fi.
        // Otherwise the logo is hidden.
        if (ConfigManager.isDawangkaEnabled() && PreferenceUtils2.getDefaultBoolean(getContext(), DawangkaKeys.statusKey, false) && !DataPlanManager.isTrafficEnabled() && NetworkUtil.isNetworkAvailable(getContext()) && !NetworkUtil.isWifi(getContext())) {
            // Only with the line preference on is the logo shown and a statistics event sent; with
            // it off the logo is hidden.
            if (PreferenceUtils2.getDefaultBoolean(getContext(), DawangkaKeys.lineKey, false)) {
                LayoutParams pla = (LayoutParams) dawangkaLogoView.getLayoutParams();
                applyDawangkaLayout(pla, fullscreen, true);
                AppServices app = (AppServices) getContext().getApplicationContext();
                app.getStatisticService().sendEvent(app, "-1", "10149");
                dawangkaLogoView.setLayoutParams(pla);
            } else {
                LayoutParams pla = (LayoutParams) dawangkaLogoView.getLayoutParams();
                applyDawangkaLayout(pla, fullscreen, false);
            }
        } else {
            LayoutParams pla = (LayoutParams) dawangkaLogoView.getLayoutParams();
            applyDawangkaLayout(pla, fullscreen, false);
        }
    }

    @Override
    public void setWatermarkEnabled(boolean show) {
        LayoutParams pla = (LayoutParams) dawangkaLogoView.getLayoutParams();
        // Uses the stored fullscreen flag, so the margins match the last setFullscreen call.
        applyDawangkaLayout(pla, fullscreen, show);
    }

    private void applyDawangkaLayout(LayoutParams lp, boolean fullscreen, boolean show) {
        // Fullscreen uses fullscreenMargin on both the right and bottom; otherwise the right
        // margin stays fullscreenMargin and only the bottom switches to normalMargin.
        if (fullscreen) {
            lp.setMargins(0, 0, fullscreenMargin, fullscreenMargin);
        } else {
            lp.setMargins(0, 0, fullscreenMargin, normalMargin);
        }
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        if (show) {
            dawangkaLogoView.setVisibility(View.VISIBLE);
        } else {
            dawangkaLogoView.setVisibility(View.GONE);
        }
        dawangkaLogoView.setLayoutParams(lp);
    }


    private void setWatermarkResource(boolean fullscreen) {
        // The image is swapped only while the watermark is visible, so a hidden watermark keeps
        // whatever image it last had.
        if (watermarkView.getVisibility() == VISIBLE) {
            if (fullscreen) {
                watermarkView.setImageResource(R.drawable.video_shuiyin_landscape);
            } else {
                watermarkView.setImageResource(R.drawable.video_shuiyin_portrait);
            }
        }
    }

    /**
     * Room state changes are ignored by this overlay.
     */
    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
    }

}
