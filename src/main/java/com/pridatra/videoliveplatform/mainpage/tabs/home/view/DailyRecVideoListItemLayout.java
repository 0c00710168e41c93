/*
 * A card view for one daily picked video: a background image, the uploader's avatar and nickname,
 * and a title. Setup, run by every constructor, inflates the card layout and keeps its child
 * views, the context and the image service. bind fills the card from a VideoItem and sets a click
 * listener on the background image. That listener forwards the tap to whatever
 * OnBgImageClickListener was set through setOnBgImageClickListen.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;

import tv.panda.videoliveplatform.api.ImageService;

public class DailyRecVideoListItemLayout extends FrameLayout {
    private ImageView bgImage;
    private ImageView avatarImage;
    private TextView nicknameView;
    private TextView titleView;

    private ImageService imageService;

    /**
     * Cast to Activity for every image load in bind, so this view must be created with an Activity
     * context, or bind throws ClassCastException.
     */
    private Context context;

    /**
     * Read when the tap happens, not when bind runs, so the listener may be set before or after
     * bind.
     */
    private OnBgImageClickListener clickListener;
    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnBgImageClickListener {
        void onBgImageClick();
    }
    public DailyRecVideoListItemLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DailyRecVideoListItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DailyRecVideoListItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The application object must implement AppServices for this cast to succeed.
        imageService = ((tv.panda.videoliveplatform.AppServices) context.getApplicationContext()).getImageService();
        inflate(getContext(), R.layout.layout_item_dailyrec, this);
        bgImage = (ImageView) findViewById(R.id.iv_video_daily_picke_bg);
        avatarImage = (ImageView) findViewById(R.id.iv_video_daily_picke_avatar);
        nicknameView = (TextView) findViewById(R.id.txt_video_daily_picke_nickname);
        titleView = (TextView) findViewById(R.id.tv_video_daily_picke_title);
    }


    public void bind(final VideoItem videoItem) {

        // When there is no user info, the avatar falls back to the default image and the nickname
        // is cleared, so a recycled card does not keep the previous user.
        if(videoItem.userinfo != null){
            imageService.loadImage((Activity) context, avatarImage, R.drawable.ic_avatar_default, videoItem.userinfo.avatar, true);
            nicknameView.setText(videoItem.userinfo.nickName);
        }else{
            imageService.loadImage((Activity) context, avatarImage, R.drawable.ic_avatar_default, null, true);
            nicknameView.setText("");
        }

        // The background image shows the live placeholder until pic_url loads.
        imageService.loadImage((Activity) context, bgImage, R.drawable.ic_placeholder_live_rect, videoItem.pic_url, false);
        titleView.setText(videoItem.title);

        bgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onBgImageClick();
                }
            }
        });
    }



    /**
     * A null listener turns the background tap into a no-op.
     */
    public void setOnBgImageClickListen(OnBgImageClickListener listener){
        this.clickListener = listener;
    }
}
