/*
 * Offers a follow prompt for the host on one side of a PK; the prompt is hidden by default.
 * setHost stores the host id and avatar and asks FollowPresenter to check follow status. The
 * presenter reports back through setFollowStatus, which shows the prompt with the avatar only when
 * the host is not followed. Tapping the tip asks the presenter to follow, and while the view is
 * attached, follow changes broadcast on the event bus for the same host id go through the same
 * path.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.FollowPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.FollowStatusCallback;
import tv.panda.imagelib.ImageHelper;

public class XXPKFollowLayout extends LinearLayout implements View.OnClickListener, FollowStatusCallback {

    private FollowPresenter followController;
    private ImageView avatarView;
    private TextView tipView;

    private String hostId;
    private String avatarUrl;

    public XXPKFollowLayout(Context context) {
        this(context, null);
    }

    public XXPKFollowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXPKFollowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public XXPKFollowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setBackgroundResource(R.drawable.xx_live_pk_shape_follow_bg);
        LayoutInflater.from(context).inflate(R.layout.xx_live_pk_follow_float_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XXPKFollowLayout, defStyleAttr, defStyleRes);
        // The fallback of 12 is in pixels, not sp, because getDimensionPixelSize returns its
        // default unchanged.
        int textSize = typedArray.getDimensionPixelSize(R.styleable.XXPKFollowLayout_android_textSize, 12);
        // Avatar sizes default to 0 when the attributes are missing.
        int avatarHeight = typedArray.getDimensionPixelSize(R.styleable.XXPKFollowLayout_follow_host_avatar_height, 0);
        int avatarWidth = typedArray.getDimensionPixelSize(R.styleable.XXPKFollowLayout_follow_host_avatar_width, 0);
        typedArray.recycle();

        avatarView = (ImageView) findViewById(R.id.xx_live_pk_follow_host_avatar);
        tipView = (TextView) findViewById(R.id.xx_live_pk_follow_host_tip);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        ViewGroup.LayoutParams avatarParams = avatarView.getLayoutParams();
        avatarParams.width = avatarWidth;
        avatarParams.height = avatarHeight;

        tipView.setOnClickListener(this);
        // The presenter gets this view as its FollowStatusCallback, so its results land in
        // setFollowStatus.
        followController = new FollowPresenter(this);
        // Stays hidden until a status check reports the host as not followed.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xx_live_pk_follow_host_tip) {//关注
            followHost();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receives FollowHostEvent only while attached.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Following or unfollowing this side's host elsewhere in the room hides or shows the layout as the status check does.
     */
    public void onEventMainThread(FollowHostEvent event) {
        // Events that arrive before setHost are ignored, since hostId is still null.
        if (event != null && hostId != null && hostId.equals(event.getHostId())) {
            setFollowStatus(event.getFollow() == FollowHostEvent.FOLLOWED);
        }
    }

    public void setHost(String hostId, String avatarUrl) {
        this.hostId = hostId;
        this.avatarUrl = avatarUrl;
        // avatarUrl is stored before the check because setFollowStatus(false) reads it to load the
        // avatar.
        followController.checkFollow(hostId);
    }


    private void followHost() {
        // Uses the stored hostId, which is null if setHost has not been called.
        followController.follow(getContext(), hostId);
    }

    @Override
    public void setFollowStatus(boolean follow) {
        if (follow) {
            setVisibility(View.GONE);
        } else {
            // The default avatar serves as both the placeholder and the error image while
            // avatarUrl loads as a circle.
            ImageHelper.loadCircleImage(avatarView, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar, avatarUrl);
            setVisibility(View.VISIBLE);
        }
    }

}
