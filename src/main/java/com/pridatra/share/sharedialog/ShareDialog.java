/*
 * Shows a grid of five share targets and, when one is tapped, passes the current title, text, link
 * and image to ShareManager for that app, records the channel and dismisses itself. Content is set
 * through setters after construction; setImageUrl, which setShareInfo also calls, starts an
 * asynchronous Glide load whose result becomes a size-limited copy and a byte-limited thumbnail
 * held by soft references. WeChat targets send the thumbnail, Weibo sends the full copy, and the
 * QQ targets send the image URL instead. On dismiss, copies made separately from the loaded bitmap
 * are recycled. Touching the mask area closes the dialog.
 */
package com.pridatra.share.sharedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridatra.share.ShareManager;
import com.pridatra.share.model.RoomShareInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import tv.panda.share.R;
import tv.panda.utils.BitmapUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

public class ShareDialog extends Dialog implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * shareChannel starts as INVALIDATE and is set to one of the other values only when a share is
     * launched; nothing in this class resets it on dismiss.
     */
    public enum SHARE_CHANNEL {
        INVALIDATE, WEICHAT_FRIEND, WEICHAT_ZONE, QQ_FRIEND, QQ_ZONE, WEIBO
    }

    private Activity activity;
    private Context context;
    private View maskView;
    private AppServices pandaApp;
    private SimpleAdapter shareAdapter;
    private ViewGroup rootView;
    private ShareManager shareHelper;

    /**
     * Parallel to shareIconResIds: index i of both arrays gives the label and icon of grid cell i,
     * and that position is the idx matched by the click switch, so the order must stay in step
     * with cases 0 to 4.
     */
    public static int[] shareNameResIds = {
            R.string.share_to_name_weixin_friend,
            R.string.share_to_name_weixin_timeline,
            R.string.share_to_name_qq,
            R.string.share_to_name_qqzone,
            R.string.share_to_name_weibo};

    public static int[] shareIconResIds = {
            R.mipmap.hq_share_wechat_friend_bg,
            R.mipmap.hq_share_wechat_timeline_bg,
            R.mipmap.hq_share_qq_bg,
            R.mipmap.hq_share_qq_zone_bg,
            R.mipmap.hq_share_sina_bg};

    private String imageUrl;
    private String shareText;
    private String shareTitle;
    private String shareUrl;
    /**
     * Soft references can be cleared by the garbage collector, so both may yield null; the click
     * handler then passes a null bitmap on to ShareManager.
     */
    private SoftReference<Bitmap> fullBitmapRef = null;
    private SoftReference<Bitmap> thumbnailBitmapRef = null;
    /**
     * Set only by scaleAndCacheBitmap: true when the stored bitmap is a separate object from the
     * one Glide delivered, so dismiss recycles only such copies.
     */
    private boolean recycleFullBitmap = false;
    private boolean recycleThumbnailBitmap = false;
    /**
     * Longest side in pixels for the full copy; thumbnailMaxBytes (32 × 1024) is the limit handed
     * to BitmapUtils.compressToMaxSize.
     */
    private final int maxImageSize = 600;
    private final long thumbnailMaxBytes = 32768L;
    /**
     * When true, every launched share reports event 10058 with a per-channel prefix followed by
     * videoId; both are set together by setStatisticInfo.
     */
    private boolean isStatistic = false;
    private String videoId;

    /**
     * When true, every tap reports event 10102 with a channel code, even when the target app is
     * missing and no share happens.
     */
    private boolean fromCampusHome;

    /**
     * Used only by the QQ targets; either supplied through setShareListener or lazily created by
     * getQQListener.
     */
    private RequestCallback shareListener;

    public SHARE_CHANNEL shareChannel = SHARE_CHANNEL.INVALIDATE;

    /**
     * initView runs here rather than in onCreate, so the content view and ShareManager exist
     * before any setter is called; pandaApp must be non-null because initView reads its log
     * service. Text, link and image start empty and the title starts as a string resource.
     */
    public ShareDialog(Activity activity, int theme, AppServices pandaApp) {
        super(activity, theme);
        this.activity = activity;
        this.context = activity;
        this.pandaApp = pandaApp;
        this.shareUrl = "";
        this.shareText = "";
        this.shareTitle = context.getResources().getString(R.string.title_activity_main_fragment);
        this.imageUrl = "";
        initView(context);
    }

    /**
     * A null argument changes nothing. The image URL is set first, which starts the image load,
     * then the message is formatted from the room name, person count and room id, the id passed as
     * a string. Title and link are left unchanged.
     */
    public void setShareInfo(RoomShareInfo shareInfo) {
        if (shareInfo != null) {
            setImageUrl(shareInfo.pictures);
            String sformat = context.getResources().getString(R.string.share_to_message_title);
            String msg = String.format(sformat, shareInfo.roomName, shareInfo.roomPersonNum, "" + shareInfo.roomId);
            setShareText(msg);
        }

    }

    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    public void setShareText(String text) {
        this.shareText = text;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Each call starts a new load; whichever load completes last overwrites the cached bitmaps.
     */
    public void setImageUrl(String url) {
        this.imageUrl = url;
        loadShareImage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void initView(Context context) {
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the dialog's own window becomes the container through
        // setContentView.
        rootView = (ViewGroup) li.inflate(R.layout.activity_share_layout, null);
        setContentView(rootView);
        rootView.setOnTouchListener(this);
        maskView = rootView.findViewById(R.id.share_mask);
        maskView.setOnClickListener(this);
        maskView.setOnTouchListener(this);
        shareHelper = new ShareManager(context, pandaApp.getLogService());

        // Each row maps the keys "name" and "image" onto the share_name and share_icon views given
        // to the adapter below.
        ArrayList<HashMap<String, Object>> listShareItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < shareNameResIds.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", context.getResources().getString(shareNameResIds[i]));
            map.put("image", shareIconResIds[i]);
            listShareItem.add(map);
        }

        GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
        shareAdapter = new SimpleAdapter(context, listShareItem,
                R.layout.share_item_layout, new String[]{"name", "image"},
                new int[]{R.id.share_name, R.id.share_icon});

        gridView.setAdapter(shareAdapter);
        // With four columns the five cells wrap into two rows, four then one.
        gridView.setNumColumns(4);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Each case follows the same order: if the app is installed, share, optionally report, record
     * the channel and dismiss; otherwise show a toast naming the app. The campus report runs after
     * either branch.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int idx,
                                long id) {

            Bitmap bitmap;
            switch (idx) {
                case 0:// 微信好友
                    if (shareHelper.isWeChatInstalled()) {
                        bitmap = null;
                        // The thumbnail is still absent if the image load has not finished or the
                        // soft reference was cleared; bitmap then stays null.
                        if (thumbnailBitmapRef != null) {
                            bitmap = thumbnailBitmapRef.get();
                        }
                        shareHelper.shareToWeixinFriend(shareTitle, shareText, shareUrl,
                                bitmap);
                        if (isStatistic) {
                            pandaApp.getStatisticService().reportEvent(pandaApp, "2&svid" + videoId, "10058");
                        }
                        shareChannel = SHARE_CHANNEL.WEICHAT_FRIEND;
                        dismiss();
                    } else {
                        String format = String.format(context.getResources().getString(R.string.share_app_not_install),context.getResources().getString(R.string.share_to_name_weixin_friend));
                        ToastUtil.show(context, format);
                    }
                    if (fromCampusHome) {
                        pandaApp.getStatisticService().reportEventWithExtras(pandaApp, "-1", "10102", "", "1");
                    }
                    break;
                case 1:// 微信朋友圈
                    if (shareHelper.isWeChatInstalled()) {
                        bitmap = null;
                        if (thumbnailBitmapRef != null) {
                            bitmap = thumbnailBitmapRef.get();
                        }

                        shareHelper.shareToWeixinTimeline(shareText, shareText, shareUrl,
                                bitmap);
                        if (isStatistic) {
                            pandaApp.getStatisticService().reportEvent(pandaApp, "3&svid" + videoId, "10058");
                        }
                        shareChannel = SHARE_CHANNEL.WEICHAT_ZONE;
                        dismiss();
                    } else {
                        String format = String.format(context.getResources().getString(R.string.share_app_not_install),context.getResources().getString(R.string.share_to_name_weixin_friend));
                        ToastUtil.show(context, format);
                    }
                    if (fromCampusHome) {
                        pandaApp.getStatisticService().reportEventWithExtras(pandaApp, "-1", "10102", "", "2");
                    }
                    break;
                case 2:// QQ
                    if (shareHelper.isQqInstalled()) {
                        // The QQ targets pass the image URL rather than a bitmap, so they do not
                        // depend on the Glide load having finished; the first argument is false
                        // here and true in the QQ Zone cell.
                        shareHelper.shareToQqWithTitle(false, shareTitle, shareText, shareUrl,
                                imageUrl, getQQListener());
                        if (isStatistic) {
                            pandaApp.getStatisticService().reportEvent(pandaApp, "4&svid" + videoId, "10058");
                        }
                        shareChannel = SHARE_CHANNEL.QQ_FRIEND;
                        dismiss();
                    } else {
                        String format = String.format(context.getResources().getString(R.string.share_app_not_install),context.getResources().getString(R.string.share_to_name_qq));
                        ToastUtil.show(context, format);
                    }
                    if (fromCampusHome) {
                        pandaApp.getStatisticService().reportEventWithExtras(pandaApp, "-1", "10102", "", "4");
                    }
                    break;
                case 3:// QQZone
                    if (shareHelper.isQqInstalled()) {
                        shareHelper.shareToQqWithTitle(true, shareTitle, shareText, shareUrl,
                                imageUrl, getQQListener());
                        if (isStatistic) {
                            pandaApp.getStatisticService().reportEvent(pandaApp, "5&svid" + videoId, "10058");
                        }
                        shareChannel = SHARE_CHANNEL.QQ_ZONE;
                        dismiss();
                    } else {
                        String format = String.format(context.getResources().getString(R.string.share_app_not_install),context.getResources().getString(R.string.share_to_name_qq));
                        ToastUtil.show(context, format);
                    }
                    if (fromCampusHome) {
                        pandaApp.getStatisticService().reportEventWithExtras(pandaApp, "-1", "10102", "", "5");
                    }
                    break;
                case 4:// 微博
                    if (shareHelper.isWeiboInstalled()) {
                        bitmap = null;
                        // Weibo uses the size-limited full copy, not the thumbnail.
                        if (fullBitmapRef != null) {
                            bitmap = fullBitmapRef.get();
                        }
                        shareHelper.shareToWeibo(shareText, shareUrl, bitmap);
                        if (isStatistic) {
                            pandaApp.getStatisticService().reportEvent(pandaApp, "1&svid" + videoId, "10058");
                        }
                        shareChannel = SHARE_CHANNEL.WEIBO;
                        dismiss();
                    } else {
                        String format = String.format(context.getResources().getString(R.string.share_app_not_install),context.getResources().getString(R.string.share_to_name_weibo));
                        ToastUtil.show(context, format);
                    }
                    if (fromCampusHome) {
                        pandaApp.getStatisticService().reportEventWithExtras(pandaApp, "-1", "10102", "", "3");
                    }
                    break;
            }
        }

    };

    /**
     * Recycling is gated on the flags, so the bitmap Glide delivered is never recycled here;
     * isRecycled guards against recycling twice, and clear() makes later calls find null. After
     * this, showing the dialog again has no image until setImageUrl is called again.
     */
    @Override
    public void dismiss() {
        Bitmap bitmap = null;
        if (fullBitmapRef != null) {
            bitmap = fullBitmapRef.get();
        }

        if (recycleFullBitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            fullBitmapRef.clear();
        }

        bitmap = null;
        if (thumbnailBitmapRef != null) {
            bitmap = thumbnailBitmapRef.get();
        }

        if (recycleThumbnailBitmap && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            thumbnailBitmapRef.clear();
        }
        super.dismiss();
    }


    /**
     * A SimpleTarget built without dimensions asks Glide 3 for the image at its original size. If
     * the load fails, onResourceReady is not called and the previous bitmaps stay in place.
     */
    private void loadShareImage() {
        Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                applyLoadedBitmap(resource, glideAnimation);
            }

            public void applyLoadedBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    scaleAndCacheBitmap(resource);
                }
            }
        });
    }

    public void setStatisticInfo(boolean isStatistic, String videoid) {
        this.isStatistic = isStatistic;
        this.videoId = videoid;
    }

    public void setFromCampusHome(boolean fromCampusHome) {
        this.fromCampusHome = fromCampusHome;
    }

    /**
     * Every event on the mask is consumed, and the dialog closes on ACTION_UP; for the root view
     * false is returned so normal touch handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        if (v == maskView) {
            ret = true;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss();
            }
        }
        return ret;
    }

    /**
     * Registered only on the mask; because onTouch consumes the mask's touches, ordinary taps
     * close the dialog through onTouch instead.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    // Keeps a copy limited to maxImageSize pixels per side and a size-limited thumbnail;
    // copies that differ from the loaded bitmap are recycled on dismiss.
    private void scaleAndCacheBitmap(Bitmap resource) {
        if (resource != null) {
            int src_width = resource.getWidth();
            int src_height = resource.getHeight();
            // Example: 1200×800 becomes 600×(800·600/1200) = 600×400, and 800×1200 becomes
            // 400×600; a square 900×900 takes the else branch and becomes 600×600. Integer
            // division truncates, and images whose longest side is 600 or less are kept as they
            // are.
            if (Math.max(src_width, src_height) > maxImageSize) {
                int dest_width, dest_height;
                if (src_width > src_height) {
                    dest_width = maxImageSize;
                    dest_height = (src_height * dest_width) / src_width;
                } else {
                    dest_height = maxImageSize;
                    dest_width = (src_width * dest_height) / src_height;
                }
                fullBitmapRef = new SoftReference<Bitmap>(BitmapUtils.scaleBitmap(resource, dest_width, dest_height));
            } else {
                fullBitmapRef = new SoftReference<Bitmap>(resource);
            }

            // The thumbnail is derived from the original bitmap, not from the scaled copy.
            thumbnailBitmapRef = new SoftReference<Bitmap>(BitmapUtils.compressToMaxSize(resource, thumbnailMaxBytes));

            // These are identity comparisons: if scaleBitmap or compressToMaxSize hand back the
            // same instance, its flag stays false, so dismiss does not recycle that bitmap.
            recycleFullBitmap = resource != fullBitmapRef.get() ? true : false;
            recycleThumbnailBitmap = resource != thumbnailBitmapRef.get() ? true : false;
        }
    }

    /**
     * The default callback toasts the failure text followed by errmsg and ignores completion and
     * cancel. A listener set earlier through setShareListener is returned unchanged, and a later
     * call replaces this default.
     */
    private RequestCallback getQQListener() {
        if (shareListener == null) {
            shareListener = new RequestCallback() {
                @Override
                public void onError(ErrorInfo ex) {
                    ToastUtil.show(context, context.getResources().getString(R.string.share_to_qq_failed) + ex.errmsg);
                }

                @Override
                public void onComplete(Object result) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        return shareListener;
    }

    public void setShareListener(RequestCallback listener) {
        this.shareListener = listener;
    }
}
