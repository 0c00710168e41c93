/*
 * Parses the JSON body of a headline event into a SetTopUserBean and drives HeadlineActiveView
 * with it. If the body is missing, nothing happens; if the bean lacks an avatar or nickname, only
 * an error toast is shown. Otherwise it sets the tag text, passes the user fields and a progress
 * ratio to changeUser, and then calls show.
 */
package tv.panda.hudong.library.presenter;

import android.text.TextUtils;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.eventbus.HeadlineActiveEvent;
import tv.panda.hudong.library.ui.HeadlineActiveView;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * 顶头条presenter
 */
public class HeadlineActivePresenter {

    private final HeadlineActiveView mView;

    public HeadlineActivePresenter(HeadlineActiveView view) {
        mView = view;
    }

    public final void onEventMainThread(HeadlineActiveEvent event) {
        if (event == null || TextUtils.isEmpty(event.msgBody)) {
            return;
        }
        RoomTempStatusInfo.SetTopUserBean setTopUserBean = GsonUtil.fromJson(event.msgBody,RoomTempStatusInfo.SetTopUserBean.class);
        if (setTopUserBean == null || TextUtils.isEmpty(setTopUserBean.avatar) || TextUtils.isEmpty(setTopUserBean.nickName)) {
            mView.showErrorToast();
            return;//数据不完整，直接return
        }
        String tagText;
        // A topstatus of 1 selects the hot-recommendation tag; every other value gets the
        // encouragement text.
        if (setTopUserBean.topstatus == 1) {
            tagText = "正在热门推荐";
        } else {
            tagText = "加点油，上头条";
        }
        //设置标签
        mView.setTagText(tagText);

        // Float division gives the share of time left, capped at 1: 30 left of 60 gives 0.5, while
        // 90 left of 60 would be 1.5 and is clamped to 1.
        float value = setTopUserBean.s_lefttime * 1.0f / setTopUserBean.totaltime;
        if (value > 1) {
            value = 1;
        }
        //修改用户数据
        mView.changeUser(setTopUserBean.rid, setTopUserBean.avatar, setTopUserBean.nickName, value, setTopUserBean.s_lefttime);

        mView.show();
    }


}
