/*
 * Shows a four-cell grid of share targets and, on tap, sends the configured title, text, link and
 * thumbnail through ShareManager. If the target app is reported missing, a toast names it instead.
 * The share strings start empty and are replaced through the setters. The thumbnail is loaded
 * asynchronously from a URL. Until the thumbnail arrives, or if it never does, a bundled drawable
 * is used for the bitmap-based targets, while the QQ target is given the URL itself. The grid
 * order comes from the two resource arrays, and the click handler relies on that order by
 * position.
 */
package com.pridatra.videoliveplatform.fleet.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.share.ShareManager;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.IconNameRes;
import com.pridatra.videoliveplatform.fleet.view.adapter.FleetShareAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

public class FleetShareLayout extends LinearLayout {
    /**
     * Parallel to shareIcons: index i of each array forms grid cell i, and the click handler
     * switches on that same index.
     */
    int[] shareNames = {
            R.string.share_to_name_weixin_friend,
            R.string.share_to_name_weixin_timeline,
            R.string.share_to_name_weibo,
            R.string.share_qq,
    };
    int[] shareIcons = {
            R.drawable.icon_fleet_share_weixin,
            R.drawable.icon_fleet_share_weixin_friend,
            R.drawable.icon_fleet_share_weibo,
            R.drawable.icon_fleet_share_qq,
    };
    List<IconNameRes> shareItems;
    private RecyclerView shareList;
    private FleetShareAdapter shareAdapter;
    private RequestCallback qqShareListener;
    private ShareManager shareHelper;
    private String navigateUrl;
    private String shareText;
    private String shareTitle;
    private String thumbnailUrl;
    private Bitmap thumbnailBitmap = null;

    /**
     * The strings are set to "" before any setter runs, so a share started before configuration
     * sends empty values rather than null. initView must run before populateItems because it
     * creates the adapter that populateItems fills.
     */
    public FleetShareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shareHelper = new ShareManager(context, ((AppServices) getContext().getApplicationContext()).getLogService());
        navigateUrl = "";
        shareText = "";
        shareTitle = "";
        thumbnailUrl = "";
        initView();
        populateItems();
    }

    public FleetShareLayout(Context context) {
        this(context, null);
    }

    public FleetShareLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Pairs the two arrays by index, so both must keep the same length and order.
     */
    private void populateItems() {
        shareItems = new ArrayList<>(4);
        for (int i = 0; i < shareIcons.length; i++) {
            shareItems.add(new IconNameRes(shareIcons[i], shareNames[i]));
        }
        shareAdapter.setNewData(shareItems);
    }

    public void setShareText(String text) {
        this.shareText = text;
    }

    public void setShareTitle(String title) {
        this.shareTitle = title;
    }

    public void setNavigateUrl(String url) {
        this.navigateUrl = url;
    }

    /**
     * Each call starts a new asynchronous load. Until a result arrives, shares use the previous
     * bitmap or the bundled default.
     */
    public void setThumbnailBitmapUrl(String url) {
        this.thumbnailUrl = url;
        loadThumbnail();
    }

    private void initView() {
        this.setBackgroundColor(getResources().getColor(R.color.white));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        FleetShareLayout.this.setLayoutParams(layoutParams);
        inflate(getContext(), R.layout.layout_fleet_share, FleetShareLayout.this);
        shareList = (RecyclerView) findViewById(R.id.rl_share_fleet);
        // Four columns, matching the four share targets, so they sit in one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        shareList.setLayoutManager(layoutManager);
        shareAdapter = new FleetShareAdapter(R.layout.layout_item_fleet_share);
        shareList.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The thumbnail may still be loading. Falling back to the bundled drawable means
                // the bitmap-based shares always have an image.
                Bitmap bitmap;
                if (thumbnailBitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.icon_share_fleet);
                } else {
                    bitmap = thumbnailBitmap;
                }
                // Position equals the index in shareItems, and therefore in the resource arrays.
                switch (position) {
                    case 0: {
                        if (shareHelper.isQqInstalled()) {
                            shareHelper.shareToWeixinFriend(shareTitle, shareText, navigateUrl, bitmap);
                        } else {
                            String tip = String.format(getContext().getResources().getString(R.string.share_app_not_install), getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                            ToastUtil.show(getContext(), tip);
                        }
                        break;
                    }
                    case 1: {
                        if (shareHelper.isQqInstalled()) {
                            shareHelper.shareToWeixinTimeline(shareTitle, shareText, navigateUrl, bitmap);
                        } else {
                            String tip = String.format(getContext().getResources().getString(R.string.share_app_not_install), getContext().getResources().getString(R.string.share_to_name_weixin_friend));
                            ToastUtil.show(getContext(), tip);
                        }
                        break;
                    }
                    case 2: {
                        if (shareHelper.isWeiboInstalled()) {
                            shareHelper.shareToWeibo(shareText, navigateUrl, bitmap);

                        } else {
                            String tip = String.format(getContext().getResources().getString(R.string.share_app_not_install), getContext().getResources().getString(R.string.share_to_name_weibo));
                            ToastUtil.show(getContext(), tip);
                        }
                        break;
                    }
                    case 3: {
                        if (shareHelper.isWeChatInstalled()) {
                            // The QQ path is the only one given the thumbnail URL instead of a
                            // bitmap, and it is the only one that takes a result callback.
                            shareHelper.shareToQqWithTitle(false, shareTitle, shareText, navigateUrl, thumbnailUrl, getQQShareListener());

                        } else {
                            String tip = String.format(getContext().getResources().getString(R.string.share_app_not_install), getContext().getResources().getString(R.string.share_to_name_qq));
                            ToastUtil.show(getContext(), tip);
                        }
                        break;
                    }
                }
            }
        });

    }

    private void loadThumbnail() {
        Glide.with(getContext()).load(thumbnailUrl).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                setThumbnail(resource, glideAnimation);
            }

            public void setThumbnail(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null result leaves any earlier bitmap in place. If several loads are started,
                // whichever finishes last sets the bitmap.
                if (resource != null) {
                    thumbnailBitmap = resource;
                }
            }
        });
    }

    /**
     * Created lazily once and reused for every QQ share. Only errors are reported to the user, as
     * a toast with the error message appended; completion and cancel are silent.
     */
    private RequestCallback getQQShareListener() {
        if (qqShareListener == null) {
            qqShareListener = new RequestCallback() {
                @Override
                public void onComplete(Object object) {
                }

                @Override
                public void onError(ErrorInfo ex) {
                    ToastUtil.show(getContext(), getContext().getResources().getString(R.string.share_to_qq_failed) + ex.errmsg);
                }

                @Override
                public void onCancel() {
                }
            };
        }
        return qqShareListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference after detaching means the next share decodes the bundled drawable
        // until a new thumbnail loads.
        thumbnailBitmap = null;
    }
}
