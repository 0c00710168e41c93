/*
 * Base for gift-animation panels: keeps the host view through a SoftReference to read its size,
 * declares the drawing, lifecycle and playback hooks each panel implements, and forwards effect
 * lookups by gift id to an optional GiftTemplateController.
 */
package tv.panda.hudong.library.giftanim.panel;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;

import java.io.File;
import java.lang.ref.SoftReference;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.model.XYMsg.GiftMsg;

/**
 * 礼物动画面板的基类
 */
public abstract class BasePanel {


    /**
     * A soft reference, so the panel alone does not keep the view alive.
     */
    private SoftReference<View> mAnimView;
    private GiftTemplateController giftTemplateController;


    public BasePanel(@NonNull View view) {
        mAnimView = new SoftReference<>(view);
    }

    public int getWidth() {
        // Yields 0 once the soft-referenced view has been collected.
        return (mAnimView.get() == null) ? 0 : mAnimView.get().getWidth();
    }

    public int getHeight() {
        return mAnimView.get().getHeight();
    }


    public abstract void onDraw(Canvas canvas);

    public abstract void onAttachedToWindow();

    public abstract void onDetachedFromWindow();

    public abstract void playGiftAnim(XYMsg<GiftMsg> xyMsg);

    public abstract void pause();

    public abstract void resume();

    public abstract void clear();


    public void setGiftTemplateController(GiftTemplateController controller) {
        giftTemplateController = controller;
    }


    /**
     * These lookups return null, or 0 for the location, until a controller is set with
     * setGiftTemplateController.
     */
    File[] getEffect1FilesById(String gift_id) {
        return (giftTemplateController != null) ? giftTemplateController.getEffect1FilesById(gift_id) : null;
    }

    File getEffectSoundById(String gift_id) {
        return (giftTemplateController != null) ? giftTemplateController.getEffectSoundById(gift_id) : null;
    }

    int getLocationById(String gift_id) {
        return (giftTemplateController != null) ? giftTemplateController.getLocationById(gift_id) : 0;
    }

}
