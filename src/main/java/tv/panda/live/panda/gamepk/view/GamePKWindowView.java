/*
 * Shows a popup window for one incoming PK invitation, with the sender's avatar and nickname and a
 * fixed status line. showApply fills the window and makes it visible, and onApplyCancelled either
 * hides it or shows the user still waiting. A tap on the close button reports lastApplyUser to the
 * listener through onCloseApply, and a tap on the window reports onWindowClicked; both hide the
 * window first.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz2.model.gamepk.GamePKUserInfo;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;

/**
 * PK双人 - PK申请提示窗口
 *
 */

public class GamePKWindowView extends RelativeLayout implements View.OnClickListener {

    private final String logTag = "GamePKWindowView";

    // 主播头像
    private SimpleDraweeView avatarView;

    // 主播昵称
    private TextView nickNameView;

    // 主播申请状态
    private TextView statusText;

    // 关闭按钮
    private ImageView closeButton;

    // 连接状态，初始化为初始状态
    private GamePKUserInfo.ConnState connState = GamePKUserInfo.ConnState.P_INIT;

    // PK用户实体类
    private GamePKUserInfo applyUser;
    /**
     * The user reported when the window is closed; onApplyCancelled can move it to a different
     * user than applyUser.
     */
    private GamePKUserInfo lastApplyUser;

    private GamePKWindowListener listener;

    public GamePKWindowView(Context context) {
        super(context);
        initView();
    }

    public GamePKWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GamePKWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated straight into this RelativeLayout, so findViewById below searches
        // its children.
        View.inflate(getContext(), R.layout.pl_libpanda_view_gamepk_control, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.iv_gamepk_window_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_gamepk_window_nickName);
        statusText = (TextView) findViewById(R.id.tv_gamepk_window_apply_state);
        closeButton = (ImageView) findViewById(R.id.ib_gamepk_window_closebtn);
        closeButton.setOnClickListener(this);
        // Clicks on the whole window reach onClick with this view's own id, so the second branch
        // there runs only when this view has the id view_gamepkwindow.
        setOnClickListener(this);
    }

    /**
     * 重置界面
     */
    public void reset() {
        disconnect();
    }

    /**
     * 断开连接，隐藏窗口
     */
    public void disconnect() {
        hideWindow();
        // The state is set after the window is hidden; in the shown code connState is only written
        // to the log.
        connState = GamePKUserInfo.ConnState.DISCONNECTED;
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_gamepk_window_closebtn) {
            //关闭界面
            hideWindow();
            if (listener != null) {
                // The close button reports lastApplyUser rather than applyUser, so after a
                // cancellation the user being shown is the one reported.
                listener.onCloseApply(lastApplyUser);
            }
        } else if (id == R.id.view_gamepkwindow) {
            hideWindow();
            if (listener != null) {
                listener.onWindowClicked();
            }
        }
    }

    /**
     * 显示申请
     */
    public void showApply(GamePKUserInfo user) {
        Log.d(logTag, "userApply, " + connState + ", " + user);
        applyUser = user;
        // Both fields point to the new user, so a later close reports the user that is being
        // shown.
        lastApplyUser = user;
        setVisibility(VISIBLE);
        // The avatar is loaded at the 48dp dimension resource for both width and height.
        ImageLoader.getInstance().loadImage(avatarView, R.dimen.pl_libutil_common_dimen_48dp, R.dimen.pl_libutil_common_dimen_48dp, user.userinfo.avatar);
        nickNameView.setText(user.userinfo.nickName);
        statusText.setText("向你发来礼炮PK邀请");
    }

    /**
     * PK申请被取消
     */
    public void onApplyCancelled(GamePKUserInfo user, GamePKUserInfo lastUser) {
        Log.d(logTag, "userApplyCancel, cancel user:" + user + ", last user:" + lastUser + ", " + connState);
        lastApplyUser = lastUser;
        // With no user left the window hides. A remaining user who sent the invitation (send
        // false) is shown again. If the remaining user has send true, the window is left as it is.
        if (lastApplyUser == null) {
            hideWindow();
        } else if (!lastApplyUser.send) {
            showApply(lastApplyUser);
        }
    }

    /**
     * 隐藏窗口
     */
    public void hideWindow() {
        Log.d(logTag, "initWait");
        setVisibility(GONE);
    }

    public void setListener(GamePKWindowListener listener) {
        this.listener = listener;
    }

    public interface GamePKWindowListener {
        void onCloseApply(GamePKUserInfo user);

        void onWindowClicked();
    }
}
