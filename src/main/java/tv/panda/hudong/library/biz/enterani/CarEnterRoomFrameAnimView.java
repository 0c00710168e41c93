/*
 * Plays an entrance effect chosen by id: it asks a GiftTemplateController for the effect's frame
 * files and repeat count, then hands them to the inherited texture frame renderer. It always
 * stretches frames to the view width. The controller must be set before startAnim or hasAnimFiles,
 * because without it every lookup yields null files and a repeat of 0. Start and end events reach
 * the listener given to setAnimatorListener, through the superclass.
 */
package tv.panda.hudong.library.biz.enterani;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.giftanim.enter.AnimatorListener;
import tv.panda.hudong.library.giftanim.enter.EnterEffectAnimView;

public class CarEnterRoomFrameAnimView extends CommonEnterTextureFrameAnimView implements EnterEffectAnimView {

    private GiftTemplateController giftTemplateController;

    public CarEnterRoomFrameAnimView(Context context) {
        super(context);
    }

    public CarEnterRoomFrameAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarEnterRoomFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always plays stretched to the view width; the two-argument overload is private, so callers
     * cannot turn stretching off.
     */
    public void setFiles(String effectId) {
        setFiles(effectId, true);
    }

    private void setFiles(String effectId, boolean isStretch) {
        setFiles(getEnterEffectFilesById(effectId), getEffectRepeatById(effectId), isStretch);
    }

    /**
     * Returns 0 when no controller is set; a repeat of 0 or less makes the renderer loop the
     * frames until it is stopped.
     */
    int getEffectRepeatById(String effectId) {
        int repeat = 0;
        if (giftTemplateController != null) {
            repeat = giftTemplateController.getEffectRepeatById(effectId);
        }
        return repeat;
    }

    File[] getEnterEffectFilesById(String effectId) {
        File[] files = null;
        if (giftTemplateController != null) {
            files = giftTemplateController.getEnterEffectFilesById(effectId);
        }
        return files;
    }

    @Override
    public void setAnimatorListener(AnimatorListener listener) {
        setListener(listener);
    }

    @Override
    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    /**
     * Returns true whatever the lookup finds. With no controller the files are null, so the render
     * thread ends on its first frame and posts onAnimationEnd.
     */
    @Override
    public boolean startAnim(String effectId) {
        setFiles(effectId);
        startFrameAnim();
        return true;
    }

    @Override
    public void stopAnim() {
        stopFrameAnim();
    }

    /**
     * True only for a non-null, non-empty array, so callers can check before playing.
     */
    @Override
    public boolean hasAnimFiles(String effectId) {
        File[] files = getEnterEffectFilesById(effectId);
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }
}
