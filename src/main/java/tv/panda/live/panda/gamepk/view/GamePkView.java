/*
 * Runs the game-PK overlay, which holds a root menu and six sub-panels (random match, friends,
 * rank, record, explanation and PK panel) inside one inflated layout. Each show method hides the
 * other panels and then asks the target panel to show itself or load its data. Panels report back
 * through onViewBack, which either returns to the root menu or closes the overlay. The auto-accept
 * checkbox is synced with the server: sendAutoPkSetting sets auto right away, and settingResult
 * keeps or reverts it.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.panda.live.biz2.model.gamepk.GamePKInfoModel;
import tv.panda.live.biz2.model.gamepk.GamePKSettingModel;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkSettingListener;
import tv.panda.live.panda.gamepk.callback.GamePkViewBackListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.live.util.DensityUtils;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.ToastUtil;

public class GamePkView extends GamePkBaseView implements View.OnClickListener, GamePkSettingListener,
        GamePkViewBackListener {
    private FrameLayout littleView;
    private FrameLayout bigView;
    private FrameLayout rootView;
    private CheckBox autoPkCheckBox;
    private ImageView friendPkButton;
    /**
     * Only a level above 0 enables the friend button in updateFriendButton.
     */
    private int level = 0;//PK等级，0：禁止好友pk
    private GamePKRandom randomView;
    private GamePKExplain explainView;
    private GamePKRank rankView;
    private GamePKRecord recordView;
    private GamePKPanel panelView;
    private GamePKFriend friendView;
    /**
     * Auto-accept flag. It is passed to randomView when a random match starts and follows the
     * checkbox once a setting request succeeds.
     */
    public boolean auto;
    private int pkType;
    /**
     * Set when a tap on the overlay background hides it while the PK panel is not showing. The
     * next showDefaultView then reopens the overlay as it was instead of resetting it to the root
     * menu.
     */
    private boolean closeOnRootClick;

    public GamePkView(Context context) {
        super(context);
        init(context);
    }

    public GamePkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_game_pk_view, this, true);
        rootView = (FrameLayout) contentView.findViewById(R.id.fl_game_pk_root);
        littleView = (FrameLayout) contentView.findViewById(R.id.fl_game_pk_little_view);
        // A click listener makes these containers clickable, so taps inside them are consumed here
        // and never reach the overlay's own listener, which would hide it.
        littleView.setOnClickListener(this);
        bigView = (FrameLayout) contentView.findViewById(R.id.fl_game_pk_big_view);
        bigView.setOnClickListener(this);
        autoPkCheckBox = (CheckBox) contentView.findViewById(R.id.cb_game_pk_auto_pk);
        autoPkCheckBox.setOnClickListener(this);
        View randomPkButton = contentView.findViewById(R.id.iv_game_pk_random_pk);
        randomPkButton.setOnClickListener(this);
        View rankButton = contentView.findViewById(R.id.tv_game_pk_rank);
        rankButton.setOnClickListener(this);
        View recordButton = contentView.findViewById(R.id.tv_game_pk_record);
        recordButton.setOnClickListener(this);
        View explainButton = contentView.findViewById(R.id.tv_game_pk_explain);
        explainButton.setOnClickListener(this);
        friendPkButton = (ImageView) contentView.findViewById(R.id.iv_game_pk_friend_pk);
        // Runs while level is still 0, so the friend button starts disabled until
        // setGamePkInfoModel supplies a level.
        updateFriendButton();
        randomView = (GamePKRandom) contentView.findViewById(R.id.view_game_pk_random);
        randomView.setGamePkView(this);
        explainView = (GamePKExplain) contentView.findViewById(R.id.view_game_pk_explain);
        rankView = (GamePKRank) contentView.findViewById(R.id.view_game_pk_rank);

        recordView = (GamePKRecord) contentView.findViewById(R.id.view_game_pk_record);
        panelView = (GamePKPanel) contentView.findViewById(R.id.view_game_pk_panel);
        panelView.setGamePkView(this);
        // 我的好友
        friendView = (GamePKFriend) contentView.findViewById(R.id.ll_pk_friend);

        randomView.setOnViewBackListener(this);
        explainView.setOnViewBackListener(this);
        rankView.setOnViewBackListener(this);
        recordView.setOnViewBackListener(this);
        panelView.setOnViewBackListener(this);
        friendView.setOnViewBackListener(this);
        panelView.setOnViewBackListener(this);

        // Taps that reach the overlay itself, outside the clickable containers, hide it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOnRootClick = true;
                // When the PK panel is showing, the flag stays false, so a later showDefaultView
                // rebuilds the root menu rather than reopening on the panel.
                if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
                    closeOnRootClick = false;
                }
                setVisibility(GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Null views and rapid repeat taps, as judged by FastClickUtil, are ignored.
        if (v == null || FastClickUtil.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_game_pk_random_pk) {//匹配对手按钮
            showRandomPk();
        } else if (id == R.id.iv_game_pk_friend_pk) {//我的好友按钮
            showFriendPk();
        } else if (id == R.id.tv_game_pk_rank) {//最新对决按钮
            showRankPk();
        } else if (id == R.id.tv_game_pk_record) {//最近匹配记录按钮
            showRecordPk();
        } else if (id == R.id.tv_game_pk_explain) {//玩法说明按钮
            showExplainPk();
        } else if (id == R.id.fl_game_pk_big_view || id == R.id.fl_game_pk_little_view) {
        } else if (id == R.id.cb_game_pk_auto_pk) {//自动接受PK按钮
            // The checkbox has already toggled by the time its click arrives, so isChecked is the
            // newly requested state.
            sendAutoPkSetting(autoPkCheckBox.isChecked());
        }
    }

    @Override
    public void onViewBack() {
        // Back from the root menu closes the overlay. Back while the friend search is visible goes
        // to friendView.showSearchIfVisible. Back from any other sub-panel returns to the root
        // menu.
        if (rootView.getVisibility() == VISIBLE) {
            // 关闭面板
            setVisibility(GONE);
        } else if (friendView.isSearchVisible()) {
            // 如果搜索视图显示
            friendView.showSearchIfVisible();
        } else {
            // 显示root视图
            showDefaultView();
        }
    }

    @Override
    public void setLittleViewVisibility(int visibility) {
        littleView.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        // Every hide, including a background tap and back from the root menu, calls
        // friendView.showSearchView before the base visibility change.
        if (visibility == GONE) {
            friendView.showSearchView();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void setBigViewVisibility(int visibility) {
        bigView.setVisibility(visibility);
    }

    @Override
    public void settingResult(boolean b, String info, GamePKSettingModel.Data data) {
        // On success, auto follows the checkbox. On failure, the checkbox is reverted: for
        // example, the user checks it, isChecked is true and the request fails, so auto becomes
        // false, a non-empty message is toasted and the box is unchecked again.
        if (b) {
            auto = autoPkCheckBox.isChecked();
        } else {
            auto = !autoPkCheckBox.isChecked();
            if (!TextUtils.isEmpty(info)) {
                ToastUtil.showToast(context, info);
            }
            autoPkCheckBox.setChecked(auto);
        }
    }

    public void setVertical(boolean isVertical) {
        // In portrait, both containers become a square as wide as the screen, anchored to the
        // bottom-end corner. Otherwise their layout params are left untouched.
        if (isVertical) {
            int size = DensityUtils.getScreenWidth(context);
            FrameLayout.LayoutParams litLP = (FrameLayout.LayoutParams) littleView.getLayoutParams();
            litLP.height = size;
            litLP.width = size;
            litLP.gravity = Gravity.END | Gravity.BOTTOM;
            littleView.setLayoutParams(litLP);

            FrameLayout.LayoutParams bigLP = (FrameLayout.LayoutParams) bigView.getLayoutParams();
            bigLP.height = size;
            bigLP.width = size;
            bigLP.gravity = Gravity.END | Gravity.BOTTOM;
            bigView.setLayoutParams(bigLP);
        }
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean getAuto() {
        return auto;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public int getPkType() {
        return pkType;
    }

    public void setGamePkInfoModel(GamePKInfoModel.Info gamePKInfoModel) {
        // A null info is ignored. isAuto equal to 1 means auto-accept is on and any other value
        // means off, and the checkbox and friend button are updated to match.
        if (gamePKInfoModel != null) {
            this.level = gamePKInfoModel.level;
            auto = gamePKInfoModel.isAuto == 1;
            autoPkCheckBox.setChecked(auto);
            updateFriendButton();
        }
    }

    /**
     * 显示默认页面
     */
    public void showDefault() {
        showDefaultView();
    }

    /**
     * 显示匹配对手
     */
    public void showRandom() {
        showRandomPk();
    }

    /**
     * 显示好友对战
     */
    public void showFriend() {
        showFriendPk();
    }

    /**
     * 可见时刷新并显示pk面板
     */
    public void refreshPanel() {
        // Does nothing while hidden. showDefaultView makes the overlay visible, resetting panels
        // unless closeOnRootClick is set, and showPanelPk then hides the root menu and shows the
        // PK panel.
        if (getVisibility() == VISIBLE) {
            showDefaultView();
            showPanelPk();
        }
    }

    private void showDefaultView() {
        // After a background tap hid the overlay, it is shown again with whichever sub-panel was
        // open. The flag is cleared so the next call resets normally.
        if (closeOnRootClick) {
            closeOnRootClick = false;
            setVisibility(VISIBLE);
        } else {
            setVisibility(VISIBLE);
            randomView.setVisibility(GONE);
            explainView.setVisibility(GONE);
            recordView.setVisibility(GONE);
            rankView.setVisibility(GONE);
            panelView.setVisibility(GONE);
            friendView.setVisibility(GONE);

            littleView.setVisibility(VISIBLE);
            rootView.setVisibility(VISIBLE);
        }
    }

    /**
     * 发送自动PK设置
     */
    private void sendAutoPkSetting(boolean checked) {
        auto = checked;
        // The server takes 1 for on and 0 for off. This view is the listener, so the reply arrives
        // in settingResult.
        int switchPK = checked ? 1 : 0;
        GamePKRequestManager.getInstance().loadAutoSetting(activity, switchPK, this);
    }

    /**
     * 显示匹配对手
     */
    private void showRandomPk() {
        rootView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        panelView.setVisibility(GONE);
        friendView.setVisibility(GONE);

        // The match starts with the current auto-accept flag.
        randomView.startRandomMatch(auto);
    }

    /**
     * 显示我的好友
     */
    private void showFriendPk() {
        rootView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        // friendView is not hidden first; it is asked to show its own default panel.
        friendView.showDefaultPanel();
    }

    /**
     * 显示最新对决
     */
    private void showRankPk() {
        rootView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        panelView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        // The rank and record panels are not made visible here; each is only asked to load its
        // data.
        rankView.loadData();
    }

    /**
     * 显示匹配记录
     */
    private void showRecordPk() {
        rootView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        panelView.setVisibility(GONE);
        friendView.setVisibility(GONE);

        recordView.loadData();
    }

    /**
     * 显示玩法说明
     */
    private void showExplainPk() {
        rootView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        panelView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        explainView.show();
    }

    /**
     * 显示pk面板
     */
    private void showPanelPk() {
        rootView.setVisibility(GONE);
        randomView.setVisibility(GONE);
        rankView.setVisibility(GONE);
        recordView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        friendView.setVisibility(GONE);
        panelView.show();
    }

    /**
     * 设置好友是否可以PK
     */
    private void updateFriendButton() {
        // A positive level attaches the click listener and the enabled image. Otherwise the
        // listener is removed, so taps on the disabled button do nothing.
        if (level > 0) {
            friendPkButton.setOnClickListener(this);
            friendPkButton.setImageResource(R.drawable.pl_libpanda_bg_game_pk_friend);
        } else {
            friendPkButton.setOnClickListener(null);
            friendPkButton.setImageResource(R.drawable.pl_libpanda_bg_game_pk_friend_disable);
        }
    }

    public GamePKFriend getGamePKFriend() {
        return friendView;
    }
}
