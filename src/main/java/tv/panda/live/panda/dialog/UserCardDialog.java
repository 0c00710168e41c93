/*
 * Shows a profile card for one user in the current room. setUserRid starts a signed RoomBiz lookup
 * whose callback fills in the name, avatar, hero and level icons and permission badges, and
 * relabels the ban and manager buttons. The ban and manager buttons take no action themselves:
 * they write an ACTION_* code, chosen by their current label, into the public result and dismiss,
 * so the caller reads result after dismissal. Report sends danmuText through RoomBiz.reportMessage
 * and toasts the outcome.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.HeroIconCache;
import tv.panda.live.res.LevelIconHelper;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.DensityUtils;
import tv.panda.util.Md5Util;
import tv.panda.stream.LiveStreamManager;

public class UserCardDialog extends BaseDialog2 implements View.OnClickListener {

    private TextView reportView;
    private TextView nameView;
    private TextView bannedView;
    private TextView setManagerView;
    private LinearLayout bannedLayout;
    private LinearLayout setManagerLayout;
    private SimpleDraweeView portraitView;
    private SimpleDraweeView permissionIcon1;
    private SimpleDraweeView permissionIcon2;
    private SimpleDraweeView levelIcon;
    private ImageView heroLevelIcon;

    private String userRid;
    private String danmuText;

    /**
     * Codes written to result: 0 ban, 1 unban, 2 set manager, 3 unset manager.
     */
    public static int ACTION_BAN = 0;
    public static int ACTION_UNBAN = 1;
    public static int ACTION_SET_MANAGER = 2;
    public static int ACTION_UNSET_MANAGER = 3;
    /**
     * Stays -1 when the card closes through the close button or report without a moderation
     * choice.
     */
    public int result = -1;

    public UserCardDialog(Context context) {
        super(context);
        setSize(DensityUtils.dip2px(context, 290), DensityUtils.dip2px(context, 255));
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_user_card, null);
        reportView = (TextView) view.findViewById(R.id.tv_user_card_report);
        nameView = (TextView) view.findViewById(R.id.tv_user_card_name);
        bannedView = (TextView) view.findViewById(R.id.tv_user_card_banned);
        bannedLayout = ((LinearLayout) view.findViewById(R.id.ll_user_card_banned));
        setManagerView = ((TextView) view.findViewById(R.id.tv_user_card_set_manager));
        setManagerLayout = ((LinearLayout) view.findViewById(R.id.ll_user_card_set_manager));
        portraitView = (SimpleDraweeView) view.findViewById(R.id.iv_user_card_portrait);
        permissionIcon1 = ((SimpleDraweeView) view.findViewById(R.id.iv_user_card_permission1));
        permissionIcon2 = ((SimpleDraweeView) view.findViewById(R.id.iv_user_card_permission2));
        heroLevelIcon = ((ImageView) view.findViewById(R.id.iv_user_card_hero_level));
        levelIcon = ((SimpleDraweeView) view.findViewById(R.id.iv_user_card_level));
        view.findViewById(R.id.iv_user_card_close).setOnClickListener(this);
        reportView.setOnClickListener(this);
        bannedLayout.setOnClickListener(this);
        setManagerLayout.setOnClickListener(this);
        return view;
    }

    /**
     * Starts the lookup at once, so the views must already be inflated for the callback to fill
     * them.
     */
    public void setUserRid(String orid) {
        this.userRid = orid;
        loadUserInfo(context, orid);
    }

    /**
     * Must be set before report is tapped to send message text.
     */
    public void setDanmuText(String danmu) {
        danmuText = danmu;
    }

    /**
     * 获取用户详细信息
     */
    private void loadUserInfo(Context context, String uid) {
        long timeStamp = System.currentTimeMillis();
        final String rid = LiveStreamManager.getInstance().getRoomId();
        // The MD5 signature covers the key string, uid, room id and the millisecond timestamp in
        // that order, and the same timeStamp is passed with the request.
        final String retSign = Md5Util.md5("YOUR_SIGN_KEY" + uid + rid + timeStamp);
        RoomBiz.getInstance().getUserInfo(context, "userInfo", uid, rid, timeStamp, retSign, new RoomBiz.UserInfoCallback() {
            @Override
            public void onUserInfo(RoomBiz.UserInfo2 info) {
                nameView.setText(info.nickName);
                // Only a non-empty avatar URL is loaded, at 60x60.
                if (!TextUtils.isEmpty(info.avatar) && !TextUtils.equals("", info.avatar)) {
                    ImageLoader.getInstance().display(portraitView, 60, 60, info.avatar);
                }
                Bitmap bitmap = HeroIconCache.getLevelBitmap(info.vipLevel, info.vipCate);
                // A missing or recycled hero bitmap hides the icon rather than drawing it.
                if (bitmap == null || bitmap.isRecycled()) {
                    heroLevelIcon.setVisibility(View.GONE);
                } else {
                    heroLevelIcon.setVisibility(View.VISIBLE);
                    heroLevelIcon.setImageBitmap(bitmap);
                }
                // The level icon appears only for a non-empty level string, parsed to an int.
                if (!TextUtils.isEmpty(info.level) && !TextUtils.equals("", info.level)) {
                    levelIcon.setVisibility(View.VISIBLE);
                    LevelIconHelper.showLevelIcon(levelIcon, DigitUtils.parseInt(info.level), UserCardDialog.this.context);
                }
                if (info.isForbid != 0) {
                    // This label change is what onClick later reads to choose unban over ban.
                    bannedView.setText("取消禁言");
                }
                //房间管理员
                if (info.identity == 0x3c) {
                    permissionIcon2.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayRes(permissionIcon2, R.dimen.pl_libpanda_room_manager_width, R.dimen.pl_libpanda_room_manager_height,
                            R.drawable.pl_libpanda_ic_room_manager);
                    setManagerView.setText("取消房管");
                } else if (info.identity < 60) {
                    setManagerView.setText("任命房管");
                }
                //超管
                if (info.spIdentity == 0x78) {
                    permissionIcon1.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayRes(permissionIcon1, R.dimen.pl_libpanda_room_manager_width, R.dimen.pl_libpanda_room_manager_height,
                            R.drawable.pl_libpanda_ic_super_manager);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // On a failed lookup both moderation buttons are disabled, so result cannot be set
                // through them.
                bannedLayout.setEnabled(false);
                setManagerLayout.setEnabled(false);
            }
        });
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_user_card_close) {
            this.dismiss();
        } else if (id == R.id.tv_user_card_report) {
            reportDanmu();
        } else if (id == R.id.ll_user_card_banned) {
            // Only the exact label "禁言" maps to ban; any other text, including the one set when
            // isForbid is nonzero, maps to unban.
            if ("禁言".equals(bannedView.getText().toString())) {
                result = UserCardDialog.ACTION_BAN;
            } else {
                result = UserCardDialog.ACTION_UNBAN;
            }
            this.dismiss();
        } else if (id == R.id.ll_user_card_set_manager) {
            // The label set in onUserInfo decides; any text other than "任命房管" maps to unset.
            if ("任命房管".equals(setManagerView.getText().toString())) {
                result = UserCardDialog.ACTION_SET_MANAGER;
            } else {
                result = UserCardDialog.ACTION_UNSET_MANAGER;
            }
            this.dismiss();
        }
    }

    private void reportDanmu() {
        String rid = LiveStreamManager.getInstance().getRoomId();
        // Returns silently when the room id or userRid is empty; userRid must already be set,
        // because isEmpty is called on it.
        if (TextUtils.isEmpty(rid) || userRid.isEmpty()) {
            return;
        }
        // This request's timestamp is in seconds, unlike the milliseconds used for signing in
        // loadUserInfo.
        RoomBiz.getInstance().reportMessage(context, "reportDanmu", userRid, rid, String.valueOf(System
                .currentTimeMillis() / 1000L), danmuText, new RoomBiz.ReportCallback() {
            @Override
            public void onFailure(String code, String msg) {
                Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReported() {
                Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
