package tv.panda.live.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.share.ShareManager;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.R;
import tv.panda.live.session.ShareResult;
import tv.panda.logger.PandaLogger;

/**
 * The share row of the live prepare screen: one platform can be chosen (1 WeChat, 2 Moments,
 * 3 Weibo, 4 QQ, 5 QQ zone; 0 none). share() sends the share info to the chosen platform before
 * the live starts; coming back from it (isSharePending, onActivityResult) or having chosen none
 * posts a ShareResult of this panel's type, which lets the start go on.
 */
public class SharePanel implements View.OnClickListener {

    private static final int[] PLATFORM_NAMES = {
            R.string.share_to_name_weixin_friend,
            R.string.share_to_name_weixin_timeline,
            R.string.share_to_name_weibo,
            R.string.share_to_name_qq,
            R.string.share_to_name_qqzone,
    };

    private final Activity activity;
    private final String shareInfo;
    private final TextView[] platformViews = new TextView[PLATFORM_NAMES.length];
    private ShareManager shareManager;
    private int shareType;
    private int sharePosition;
    private boolean sharePending;

    public SharePanel(Activity activity, View root, String shareInfo) {
        this.activity = activity;
        this.shareInfo = shareInfo == null ? "" : shareInfo;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < PLATFORM_NAMES.length; i++) {
                TextView platform = new TextView(activity);
                platform.setText(PLATFORM_NAMES[i]);
                platform.setGravity(Gravity.CENTER);
                platform.setTag(i + 1);
                platform.setOnClickListener(this);
                group.addView(platform, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                platformViews[i] = platform;
            }
        }
        showSelection();
    }

    /** The type the ShareResult of this panel carries (256 live, 257 screen live). */
    public void setShareType(int shareType, Context context) {
        this.shareType = shareType;
        if (shareManager == null) {
            // The QQ path needs an Activity as the share context.
            shareManager = new ShareManager(activity, new PandaLogger(context.getApplicationContext()));
        }
    }

    public void setTextSize(float size) {
        for (TextView platform : platformViews) {
            if (platform != null) {
                platform.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    /** The chosen platform, 0 for none. */
    public int getSharePosition() {
        return sharePosition;
    }

    /** A share was handed to a platform and the user has not come back from it yet. */
    public boolean isSharePending() {
        return sharePending;
    }

    public void clearShareState() {
        sharePending = false;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        sharePosition = sharePosition == position ? 0 : position;
        showSelection();
    }

    private void showSelection() {
        for (TextView platform : platformViews) {
            if (platform != null) {
                boolean selected = platform.getTag().equals(sharePosition);
                platform.setSelected(selected);
                platform.setTextColor(selected ? Color.parseColor("#1CD39B") : Color.WHITE);
            }
        }
    }

    /**
     * Shares to the chosen platform; with none chosen, or when the platform cannot take the share,
     * the start goes on at once.
     */
    public void share() {
        boolean handed = false;
        if (sharePosition != 0 && shareManager != null) {
            String title = activity.getString(R.string.app_name);
            switch (sharePosition) {
                case 1:
                    handed = shareManager.shareToWeixinFriend(title, shareInfo, "", null);
                    break;
                case 2:
                    handed = shareManager.shareToWeixinTimeline(title, shareInfo, "", null);
                    break;
                case 3:
                    handed = shareManager.shareToWeibo(shareInfo, "", null);
                    break;
                default:
                    shareManager.shareToQqWithTitle(sharePosition == 5, title, shareInfo, "", "", null);
                    handed = true;
                    break;
            }
        }
        sharePending = handed;
        if (!handed) {
            EventBus.getDefault().post(new ShareResult(shareType, false, sharePosition == 0));
        }
    }

    /** A platform answered: the start goes on, whether the share went through or not. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sharePending) {
            sharePending = false;
            EventBus.getDefault().post(new ShareResult(shareType, true, resultCode == Activity.RESULT_OK));
        }
    }
}
