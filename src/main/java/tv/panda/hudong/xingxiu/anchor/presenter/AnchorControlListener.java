/*
 * Routes the anchor room's UI events to a LiveRoomView: button clicks by view id, beauty seek-bar
 * changes and recorder status callbacks. setView must be called before any event arrives, because
 * every handler that acts uses the view without a null check. A seek-bar move pushes each new
 * value live through BeautyConfig. The value is saved only when the user lets go, so dragging
 * updates the effect without writing settings on every step. Recorder shift and error events go to
 * the view; the other recorder callbacks do nothing.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import android.view.View;
import android.widget.SeekBar;

import javax.inject.Inject;

import tv.panda.hudong.library.biz.record.OnXYRecorderUpdateStatus;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyConfig;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyKey;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.view.LiveRoomView;

public class AnchorControlListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnXYRecorderUpdateStatus {
    private LiveRoomView view;
    /**
     * Chooses what the beauty switch does: true sends closeBeauty, false sends startBeauty. It
     * starts true, and this class only reads it.
     */
    public boolean beautyOn = true;

    /**
     * Injected with no arguments; the view is supplied afterwards through setView.
     */
    @Inject
    AnchorControlListener(){
    }

    public void setView(LiveRoomView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one at a time; a click from any view not listed here is ignored.
        if (v.getId() == R.id.iv_close) {
            view.close();
        } else if (v.getId() == R.id.tv_star_value) {
            view.showStarTop();
        } else if (v.getId() == R.id.ll_user_info) {
            view.showHostCard();
        } else if (v.getId() == R.id.iv_red_packet) {
            view.showRedPacket();
        } else if (v.getId() == R.id.iv_face) {
            view.showFace();
        } else if (v.getId() == R.id.iv_flip) {
            view.switchCamera();
        } else if (v.getId() == R.id.iv_more) {
            // The more-menu tip is hidden before the menu opens.
            view.hideSecretMoreTip();
            view.showMore();
        } else if (v.getId() == R.id.ll_barrage) {
            view.switchBarrage();
        } else if (v.getId() == R.id.ll_sound) {
            view.switchSound();
        } else if (v.getId() == R.id.ll_chat) {
            // Opening chat also hides the secret tip first.
            view.hideSecretTip();
            view.showChat();
        } else if (v.getId() == R.id.ll_notice) {
            view.showRoomNotice();
        }else if (v.getId() == R.id.ll_mirror) {
            view.mirror();
        }else if (v.getId() == R.id.reconnect_btn) {
            view.reconnect();
        }else if (v.getId() == R.id.iv_beauty_switch) {
            // With beautyOn at its initial true, a tap closes beauty; the braceless else covers
            // only the startBeauty call.
            if (beautyOn){
                view.closeBeauty();
            }else
            view.startBeauty();
        }else if (v.getId() == R.id.iv_sos) {
            view.clickSos();
        }else if (v.getId() == R.id.ll_fans_team) {
            view.showFansTeamDialog();
        }else if (v.getId() == R.id.iv_hero_icon) {
            view.showHeroList();
        }
    }

    @Override
    public void onRecorderReady() {

    }

    @Override
    public void onRecorderShift() {
        // A recorder shift is passed straight to the view.
        view.recordShift();
    }

    @Override
    public void onRecorderStopped() {

    }

    @Override
    public void onRecorderConfigDown(int type) {

    }

    @Override
    public void onRecorderConfigUp(int type) {

    }

    @Override
    public void onRecorderError(int type) {
        // Any recorder error, whatever its type code, shows the reconnect UI; the reconnect_btn
        // click later calls view.reconnect.
        view.showReconnect();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so changes set from code also push values. Each bar id maps to
        // one BeautyKey, and other bars are ignored.
        int id = seekBar.getId();
        if (id == R.id.exfoliating_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey.EXFOLIATING, progress);
        } else if (id == R.id.beauty_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey.BEAUTY, progress);
        } else if (id == R.id.ruddy_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey.RUDDY, progress);
        }else if (id == R.id.enlarge_eye_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey.ENLARGE_EYE, progress);
        }else if (id == R.id.shrink_face_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey.SHRINK_FACE, progress);
        }else if (id == R.id.shrink_jaw_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey.SHRINK_JAW, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The final progress is read from the bar when the touch ends and saved with the view's
        // context; for example, releasing beauty_seekbar at 40 saves BEAUTY as 40.
        int progress = seekBar.getProgress();
        int id = seekBar.getId();
        if (id == R.id.exfoliating_seekbar) {
            BeautyConfig.getInstance().saveParams(view.getContext(),BeautyKey.EXFOLIATING, progress);
        } else if (id == R.id.beauty_seekbar) {
            BeautyConfig.getInstance().saveParams(view.getContext(),BeautyKey.BEAUTY, progress);
        } else if (id == R.id.ruddy_seekbar) {
            BeautyConfig.getInstance().saveParams(view.getContext(),BeautyKey.RUDDY, progress);
        }else if (id == R.id.enlarge_eye_seekbar) {
            BeautyConfig.getInstance().saveParams(view.getContext(),BeautyKey.ENLARGE_EYE, progress);
        }else if (id == R.id.shrink_face_seekbar) {
            BeautyConfig.getInstance().saveParams(view.getContext(),BeautyKey.SHRINK_FACE, progress);
        }else if (id == R.id.shrink_jaw_seekbar) {
            BeautyConfig.getInstance().saveParams(view.getContext(),BeautyKey.SHRINK_JAW, progress);
        }
    }
}
