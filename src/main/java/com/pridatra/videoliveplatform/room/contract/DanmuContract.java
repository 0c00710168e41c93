/*
 * Declares the danmu view and presenter pair; the view's getPresenter returns a DanmuPresenter
 * whose view type is DanmuView, so each side can reach the other.
 */
package com.pridatra.videoliveplatform.room.contract;

import android.text.SpannableStringBuilder;

import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

public class DanmuContract {

    public interface DanmuView extends RoomStateView {
        /**
         * The three add methods take the same styled text and DanmuMsgConf and differ only by
         * name: top, bottom or neither.
         */
        void addDanmuSpanTop(SpannableStringBuilder builder, DanmuMsgConf danmuConf);

        void addDanmuSpanBottom(SpannableStringBuilder builder, DanmuMsgConf danmuConf);

        void addDanmuSpan(SpannableStringBuilder builder, DanmuMsgConf danmuConf);

        void setDanmuScrolling(boolean scrolling);

        void clearDanmuView();

        void setDanmuVisible(boolean isVisible);

        void hideDanmuPanel();

        void setSpecialDanmuListener(SpecialDanmuView.NoticeItem item);

        DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener();

        int getDanmuFontSize();

        DanmuPresenter getPresenter();

        void showDanmuPanel();
    }

    public static abstract class DanmuPresenter extends BaseRoomInfoPresenter<DanmuView> {

        /**
         * This is the only method the presenter adds to what BaseRoomInfoPresenter provides.
         */
        public abstract void refreshDanmuConfig();

    }
}
