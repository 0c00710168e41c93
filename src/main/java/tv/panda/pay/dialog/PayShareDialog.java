/*
 * Presents a four-slot sharing grid for a paid order and shares the order's link to QQ, QQ Zone,
 * WeChat friends or WeChat Moments. onCreate finds the views, starts an asynchronous load of the
 * share icon into a cached bitmap, then fills the grid and the texts from the red-bag config. A
 * tap first checks that the target app is installed. If it is, the link is shared, the channel is
 * recorded in shareChannel and the optional ShareClickListener is told; if not, a toast names the
 * missing app. QQ shares use a request callback that defaults to a no-op and can be replaced.
 */
package tv.panda.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.share.ShareManager;
import com.pridatra.share.sharedialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tv.panda.pay.R;
import tv.panda.pay.adapter.PayShareAdapter;
import tv.panda.pay.model.PayMenuItem;
import tv.panda.pay.model.RedBagConfig;
import tv.panda.utils.ColorSpanUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.RequestCallback;
import tv.panda.videoliveplatform.model.ErrorInfo;

public class PayShareDialog extends Dialog implements View.OnClickListener {
    protected AppServices app;
    protected Activity activity;

    private RecyclerView shareRecycler;

    private ShareManager shareHelper;

    private String url;
    private String orderId;

    /**
     * Rebuilt in bindData. Grid position i shows entry i, and the click switch depends on that
     * order: 0 QQ, 1 WeChat friend, 2 QQ Zone, 3 WeChat Moments.
     */
    List<PayMenuItem> shareItems;

    private PayShareAdapter adapter;

    private RedBagConfig shareConfig;

    private TextView titleView, shareDescView, getShareDescView;

    /**
     * Set by the Glide target once the icon arrives. Until then, or after dismiss, taps decode the
     * bundled header image instead.
     */
    private Bitmap shareBitmap = null;

    /**
     * Last channel on which a share was launched. It stays INVALIDATE until a share actually
     * starts, and a tap on a missing app leaves it unchanged.
     */
    public ShareDialog.SHARE_CHANNEL shareChannel = ShareDialog.SHARE_CHANNEL.INVALIDATE;

    /**
     * Null until setShareCallback or the first QQ share through getDefaultCallback supplies one.
     */
    private RequestCallback shareCallback;
    private ShareClickListener clickListener;

    /**
     * Parallel to shareIconIds: bindData pairs the two arrays by index, so both must keep the same
     * length and order.
     */
    int[] shareNameIds = new int[]{
            R.string.share_to_name_qq,
            R.string.share_to_name_weixin_friend,
            R.string.share_to_name_qqzone,
            R.string.share_to_name_weixin_timeline
    };

    int[] shareIconIds = new int[]{
            R.drawable.icon_share_qq,
            R.drawable.icon_share_weixin,
            R.drawable.icon_share_qzone,
            R.drawable.icon_share_weixin_friend
    };

    /**
     * Only stores its arguments. shareConf must be non-null and have an assist part, because
     * onCreate reads assist.icon before bindData's null check runs.
     */
    public PayShareDialog(@NonNull Activity activity, RedBagConfig shareConf, String orderId, String url) {
        super(activity, R.style.translparent_percent_dialog);
        this.activity = activity;
        // The application object must implement AppServices, or this cast throws
        // ClassCastException.
        app = ((AppServices) (activity.getApplication()));
        this.shareConfig = shareConf;
        this.orderId = orderId;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_share_dialog1);
        setCanceledOnTouchOutside(false);
        initViews();
        // The load is asynchronous, so the first taps may still get the fallback bitmap.
        loadShareImage(shareConfig.assist.icon);
        bindData();
    }

    private void initViews() {
        shareRecycler = (RecyclerView) findViewById(R.id.rv_share_pay);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareDescView = (TextView) findViewById(R.id.tv_share_desc);
        getShareDescView = (TextView) findViewById(R.id.tv_get_share_desc);
        shareHelper = new ShareManager(activity, app.getLogService());
        findViewById(R.id.iv_close).setOnClickListener(this);

        // Four columns hold all four share items in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        shareRecycler.setLayoutManager(gridLayoutManager);

        adapter = new PayShareAdapter(R.layout.layout_pay_item_share);
        shareRecycler.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击分享
                Bitmap bitmap = shareBitmap;
                // If no icon has arrived yet, the bundled header image is used, so every share has
                // an image.
                if (shareBitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_share_header);
                }
                // Each branch reports position + 1 to clickListener. For example, tapping WeChat
                // Moments at position 3 reports 4.
                switch (position) {
                    case 3://朋友圈
                        if (shareHelper.isWeixinInstalled()) {
                            // WeChat shares take the bitmap, while the QQ branches pass the icon
                            // URL and a callback. With url "u" and orderId "42" the link is
                            // "u?orderId=42".
                            shareHelper.shareToWeixinTimeline(shareConfig.assist.title, shareConfig.assist.levelIntro,
                                    url + "?orderId=" + orderId, bitmap);
                            shareChannel = ShareDialog.SHARE_CHANNEL.WEICHAT_ZONE;
                            if (clickListener != null){
                                clickListener.onClick(4);
                            }
                        } else {
                            String handlerStr2 = String.format(getContext().getResources().getString(tv.panda.share.R.string.share_app_not_install),
                                    getContext().getResources().getString(tv.panda.share.R.string.share_to_name_weixin_friend));
                            ToastUtil.show(getContext(), handlerStr2);
                        }
                        break;
                    case 2://qq空间
                        if (shareHelper.isQQInstalled()) {
                            // true selects QQ Zone; the position 0 branch passes false for a QQ
                            // friend share.
                            shareHelper.shareToQQ(true, shareConfig.assist.title, shareConfig.assist.levelIntro,
                                    url + "?orderId=" + orderId, shareConfig.assist.icon, getDefaultCallback());
                            shareChannel = ShareDialog.SHARE_CHANNEL.QQ_ZONE;
                            if (clickListener != null){
                                clickListener.onClick(3);
                            }
                        } else {
                            String handlerStr2 = String.format(getContext().getResources().getString(tv.panda.share.R.string.share_app_not_install),
                                    getContext().getResources().getString(tv.panda.share.R.string.share_to_name_qq));
                            ToastUtil.show(getContext(), handlerStr2);
                        }
                        break;
                    case 1://微信好友
                        if (shareHelper.isWeixinInstalled()) {
                            shareHelper.shareToWeixinFriend(shareConfig.assist.title, shareConfig.assist.levelIntro,
                                    url + "?orderId=" + orderId, bitmap);
                            shareChannel = ShareDialog.SHARE_CHANNEL.WEICHAT_FRIEND;
                            if (clickListener != null){
                                clickListener.onClick(2);
                            }
                        } else {
                            String handlerStr2 = String.format(getContext().getResources().getString(tv.panda.share.R.string.share_app_not_install),
                                    getContext().getResources().getString(tv.panda.share.R.string.share_to_name_weixin_friend));
                            ToastUtil.show(getContext(), handlerStr2);
                        }
                        break;
                    case 0://qq好友
                        if (shareHelper.isQQInstalled()) {
                            shareHelper.shareToQQ(false, shareConfig.assist.title, shareConfig.assist.levelIntro,
                                    url + "?orderId=" + orderId, shareConfig.assist.icon, getDefaultCallback());
                            shareChannel = ShareDialog.SHARE_CHANNEL.QQ_FRIEND;
                            if (clickListener != null){
                                clickListener.onClick(1);
                            }
                        } else {
                            String handlerStr2 = String.format(getContext().getResources().getString(tv.panda.share.R.string.share_app_not_install),
                                    getContext().getResources().getString(tv.panda.share.R.string.share_to_name_qq));
                            ToastUtil.show(getContext(), handlerStr2);
                        }
                        break;
                }
            }
        });
    }

    private void loadShareImage(String url) {
        // The target only updates shareBitmap. A failed load leaves it null, and taps keep using
        // the fallback.
        Glide.with(getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                onBitmapReady(resource, glideAnimation);
            }

            public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Null results are ignored, so an image that has already arrived is never replaced
                // by null.
                if (bitmap != null) {
                    shareBitmap = bitmap;
                }
            }

        });
    }

    private void bindData() {
        // Builds one PayMenuItem per icon and name pair, four in all. The grid is filled even when
        // shareConfig is null.
        shareItems = new ArrayList<>();
        for (int i = 0; i < shareIconIds.length; i++) {
            shareItems.add(new PayMenuItem(shareIconIds[i], shareNameIds[i]));
        }
        adapter.setNewData(shareItems);

        // The texts are set only when a config exists.
        if (shareConfig != null) {
            titleView.setText(shareConfig.main.title);
            shareDescView.setText(shareConfig.main.extraText);

            String levelcoinintro = shareConfig.main.levelCoinIntro;
            String highlight = shareConfig.main.highlight;
            // The highlight is quoted so it matches literally, and trailing empty pieces are kept.
            // Example: intro "get 5 now, 5 later" with highlight "5" gives
            // ["get ", " now, ", " later"], and "5" is re-inserted in green between the pieces.
            String[] strs = levelcoinintro.split(Pattern.quote(highlight), -1);
            SpannableStringBuilder span = new SpannableStringBuilder();
            // Each piece is appended in the body colour, and the highlight follows every piece
            // except the last. With intro "win 5" and highlight "5" the pieces are ["win ", ""],
            // so the output is "win " followed by a highlighted "5". If the highlight never occurs
            // there is one piece, and nothing is highlighted.
            for (int i = 0; i < strs.length; i++) {
                ColorSpanUtils.appendColoredText(span, strs[i], Color.parseColor("#333333"));
                if (i + 1 < strs.length) {
                    ColorSpanUtils.appendColoredText(span, highlight, Color.parseColor("#1CD39B"));
                }

            }
            getShareDescView.setText(span);
        }
    }

    /**
     * Creates, on first need, a callback that ignores every result and keeps it in shareCallback,
     * so later QQ shares reuse the same instance. A callback given to setShareCallback is returned
     * instead.
     */
    private RequestCallback getDefaultCallback() {
        if (shareCallback == null) {
            shareCallback = new RequestCallback() {

                @Override
                public void onError(ErrorInfo ex) {

                }

                @Override
                public void onComplete(Object arg0) {

                }

                @Override
                public void onCancel() {

                }
            };
        }
        return shareCallback;
    }

    /**
     * Replaces whatever callback is held, the default one included. It only affects QQ shares
     * started afterwards.
     */
    public void setShareCallback(RequestCallback listener) {
        this.shareCallback = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the bitmap makes a later share use the bundled header image unless the Glide
        // target sets it again.
        shareBitmap = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }

    public void setClickListener(ShareClickListener listener){
        this.clickListener = listener;
    }

    /**
     * Receives the tapped grid position plus one, and only after a share has been launched.
     */
    public interface ShareClickListener{
        void onClick(int position);
    }
}
