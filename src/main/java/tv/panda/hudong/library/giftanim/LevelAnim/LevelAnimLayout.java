/*
 * Hosts a LevelAnimView and plays a level-up frame animation when a matching event arrives on
 * XYEventBus. The layout is registered on the bus only while it is attached to a window. Each
 * LevelUpEvent is narrowed by xid to this room's message body and parsed into a LevelUpMsg. Its
 * resource id is then resolved to frame files through the GiftTemplateController supplied by
 * setData, and those files are passed to the child view.
 */
package tv.panda.hudong.library.giftanim.LevelAnim;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.LevelUpEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.LevelUpMsg;
import tv.panda.hudong.library.utils.GsonUtil;

public class LevelAnimLayout extends FrameLayout {

    private String xid;
    private LevelAnimView levelAnimView;
    private GiftTemplateController giftTemplateController;

    public LevelAnimLayout(@NonNull Context context) {
        super(context);
    }

    public LevelAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attach and detach, so a detached layout gets no events.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * setData must have run before an event with a body for this xid arrives. A missing body, an
     * unparsable body, or a resource with no effect files plays nothing.
     */
    public final void onEventMainThread(LevelUpEvent event) {
        String msg = event.getMsgBody(xid);
        if (msg != null) {
            LevelUpMsg levelUpMsg = GsonUtil.fromJson(msg, LevelUpMsg.class);
            if (levelUpMsg != null) {
                String resId = levelUpMsg.getResourceid();
                File[] files = giftTemplateController.getEffect1FilesById(resId);
                if (files != null && files.length > 0) {
                    levelAnimView.startAnim(files);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the child layout into this FrameLayout; onFinishInflate runs only when this
        // layout is itself inflated from XML, so only then is levelAnimView bound.
        inflate(getContext(), R.layout.hd_level_anim_layout, this);
        levelAnimView = (LevelAnimView) findViewById(R.id.level_anim_view);
    }

    public void setData(GiftTemplateController giftTemplateController, String xid) {
        this.giftTemplateController = giftTemplateController;
        this.xid = xid;
    }

}
