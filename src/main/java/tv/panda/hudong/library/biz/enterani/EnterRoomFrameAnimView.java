/*
 * Turns an effect id into frame files and a repeat count through a GiftTemplateController, then
 * passes both to the inherited TextureFrameAnimView.setFiles. The controller must be set first;
 * without it, every lookup yields null files and a repeat of 0.
 */
package tv.panda.hudong.library.biz.enterani;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

public class EnterRoomFrameAnimView extends TextureFrameAnimView {

    private GiftTemplateController giftTemplateController;

    public EnterRoomFrameAnimView(Context context) {
        super(context);
    }

    public EnterRoomFrameAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterRoomFrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up files and repeat count separately for the same id; with no controller set, this
     * passes null and 0.
     */
    public void setFiles(String effectId) {
        setFiles(getEnterEffectFilesById(effectId), getEffectRepeatById(effectId));
    }

    /**
     * True only for a non-null, non-empty array, so callers can check before playing an effect.
     */
    public boolean hasAnimFiles(String effectId) {
        File[] files = getEnterEffectFilesById(effectId);
        if (files != null && files.length > 0) {
            return true;
        }
        return false;
    }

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

    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }
}
