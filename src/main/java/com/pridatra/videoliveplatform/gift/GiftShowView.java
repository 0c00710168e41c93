/*
 * Holds the views, scale animations and pending hide tasks for three gift display slots, along
 * with a main-thread Handler and a list for queued gifts; the constructors only store the context.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

public class GiftShowView extends LinearLayout {

    private Context context;

    private final int slotCount = 3;

    private LinearLayout[] slotLayouts = new LinearLayout[3];
    private ImageView[] slotImages = new ImageView[3];
    private TextView[] slotTexts = new TextView[3];
    private LinearLayout[] slotRoots = new LinearLayout[3];
    private LinearLayout[] slotDetails = new LinearLayout[3];
    private ScaleAnimation[] slotAnimations = new ScaleAnimation[3];

    /**
     * Each id's index matches the slot index used by the per-slot arrays.
     */
    private int[] slotLayoutIds = new int[] {
            R.id.normal_gift1_layout, R.id.normal_gift2_layout, R.id.normal_gift3_layout
    };

    /**
     * Bound to the main looper, so any posted task runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One hide task per slot, sized by slotCount.
     */
    private Runnable[] slotHideTasks = new Runnable[slotCount];
    private List<Object> giftQueue = new ArrayList<>();
    // milliseconds
    private final int hideDelayMillis = 3000;

    public GiftShowView(Context context) {
        super(context);
        this.context = context;
    }

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
