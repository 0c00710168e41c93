/*
 * Shows a host's level progress in a header that expands into a detail row. setHostLevel parses
 * the level's experience strings into the float fields and a whole-number percentage, then fills
 * the texts, bar and level badge, and positions the current-experience label over the bar. The
 * percentage from parseExp is shared with alignAnchor, so parsing must run before alignment. A
 * header click toggles the detail row and re-aligns the label whenever it shows the row.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.utils.DensityUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.HostLevel;

public class HostLevelExpandLayout extends LinearLayout {
    private View progressDetail;
    private View levelView;
    private View toggleView;
    private View headerView;
    private TextView anchorView;
    private TextView nextLevelExp;
    private TextView needExp;
    private TextView nextLevel;
    private ProgressBar levelProgress;
    /**
     * Holds the state the next header click applies, not the current one: true means the click
     * shows the detail row and then flips this to false.
     */
    private AtomicBoolean expanded = new AtomicBoolean(true);
    private AppServices app;
    //当前经验
    private float currentExp;
    //下个等级所需经验
    private float nextExp;
    //还需经验
    private float remainExp;
    private int progressPercent;

    public HostLevelExpandLayout(Context context) {
        super(context);
        initView();
    }

    public HostLevelExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HostLevelExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The application object must implement AppServices, or this cast throws
        // ClassCastException; it supplies the level badge bitmaps.
        app = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.room_layout_expand_host_level, this);
        progressDetail = findViewById(R.id.ll_progress_detail);
        levelView = findViewById(R.id.tv_level);
        toggleView = findViewById(R.id.tv_toggle);
        anchorView = (TextView) findViewById(R.id.tv_anchor);
        nextLevelExp = (TextView) findViewById(R.id.tv_next_level_exp);
        needExp = (TextView) findViewById(R.id.tv_need_exp);
        nextLevel = (TextView) findViewById(R.id.tv_next_level);
        levelProgress = (ProgressBar) findViewById(R.id.pb_level_exp);
        headerView = findViewById(R.id.ll_host_level_header);
    }

    public void setHostLevel(HostLevel hostLevel) {
        if (hostLevel == null)
            return;

        // Runs first because the texts, bar and alignAnchor below all read the fields it sets.
        parseExp(hostLevel);

        Bitmap levelBitmap = app.getAccountService().getHostLevelBitmap(hostLevel.c_lv);
        // When no badge bitmap comes back, the level view keeps its previous background.
        if (levelBitmap != null) {
            //noinspection deprecation
            levelView.setBackgroundDrawable(new BitmapDrawable(levelBitmap));
        }
        anchorView.setText(formatExp(currentExp));
        nextLevelExp.setText(hostLevel.n_lv_val);
        needExp.setText(formatExp(remainExp));
        nextLevel.setText("Lv. " + hostLevel.n_lv);
        levelProgress.setProgress(progressPercent);

        alignAnchor(anchorView);

        // Each call replaces the previous listener, while the expanded flag keeps its state across
        // calls.
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded.get())
                    alignAnchor(anchorView);
                progressDetail.setVisibility(expanded.get() ? View.VISIBLE : View.GONE);
                toggleView.setBackgroundResource(expanded.get() ? R.drawable.arrow_up_host : R.drawable
                        .arrow_down_host);
                expanded.set(!expanded.get());
            }
        });
    }

    private String formatExp(float num) {
        // Values from 0 up to 1e-6 print as a bare "0"; everything else, negatives included, gets
        // two decimals, so 12.5 gives "12.50".
        if (num >= 0F && num <= 1e-6F) {
            return String.format("%.0f", num);
        }
        else {
            return String.format("%.2f", num);
        }
    }

    // 向下取整到两位小数
    private float floorTwoDecimals(float num) {
        // Example: 12.349 becomes 1234.9, floors to 1234 and returns 12.34.
        return (float) (Math.floor(num * 100) / 100);
    }

    // 四舍五入到两位小数
    private float roundTwoDecimals(float num) {
        // Example: 3.456 becomes 345.6, rounds to 346 and returns 3.46.
        return (float) (Math.round(num * 100) / 100.0);
    }

    private void alignAnchor(TextView mAnchor) {
        // The bar track is inset 27dp on each side of the header, so parentWidth is the width
        // between those insets.
        int padding = DensityUtils.dip2px(getContext(), 27F);
        int parentWidth = headerView.getWidth() - padding * 2;
        // 要手工measure一次,否则可能拿不到宽度
        int anchorWidth = mAnchor.getWidth();
        if (anchorWidth <= 0) {
            // Zero specs mean UNSPECIFIED, giving the label's natural width before it has been
            // laid out.
            mAnchor.measure(0, 0);
            anchorWidth = mAnchor.getMeasuredWidth();
        }
        // Centres the label over the progress point. Example: a 600px header, 54px inset, 80px
        // label and 50% give a track of 492 and curX = 246 + 54 - 40 = 260, inside both clamps.
        int curX = progressPercent * parentWidth / 100 + padding - anchorWidth / 2;
        int maxX = parentWidth + padding - anchorWidth / 2;
        // If half the label is wider than the inset, maxX moves left by that overhang plus 2px: a
        // 140px label gives 476 - 16 - 2 = 458, so it ends at 598 of 600.
        if (anchorWidth / 2 - padding > 0) {
            maxX = maxX - (anchorWidth / 2 - padding) - 2;
        }
        if (curX < anchorWidth / 2 - padding) {
            curX = padding - anchorWidth / 2;
        }
        else if (curX > maxX) {
            curX = maxX;
        }

        mAnchor.setX(curX);
    }

    private void parseExp(HostLevel hostLevel) {
        try {
            // 当前等级需要经验
            float pExp = Float.parseFloat(hostLevel.c_lv_val);
            // 下个等级需要经验
            float nExp = Float.parseFloat(hostLevel.n_lv_val);
            // 当前经验
            float cExp = Float.parseFloat(hostLevel.val);
            // Fields are set only after all three strings parse, so a null or non-numeric string
            // leaves every field as the previous call left it, or zero on the first call.
            currentExp = floorTwoDecimals(cExp);
            nextExp = nExp;
            remainExp = roundTwoDecimals(nextExp - currentExp);

            // Full bar once current experience reaches the next threshold, or when both strings
            // are the same text.
            if (cExp >= nExp || hostLevel.val.equalsIgnoreCase(hostLevel.n_lv_val)) {
                progressPercent = 100;
            }
            else {
                // 下一等级未到,计算进度
                float progress = (currentExp - pExp) * 100 / (nExp - pExp);
                if (progress > 0 && progress < 1F) {
                    progress = 1F;
                }
                else if (progress > 99F && progress < 100F) {
                    // 介于99和100之间时按99显示,未满级时进度条不显示为满
                    progress = 99F;
                }
                // The cast truncates toward zero, so 50.99 becomes 50.
                progressPercent = (int) progress;
            }
        }
        catch (Exception e) {
        }
    }
}
