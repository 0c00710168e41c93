/*
 * Fills room-entry notice views from a RoomInNoticeInfo, either in an existing chat-list holder
 * (bindNotice) or in a newly inflated fullscreen danmaku view (createEntryView). Both paths go
 * through fillEntryViews. It looks up the image config for the notice type and proceeds only when
 * the head, middle and end images all have a local path in GiftImageCache. It then decodes them,
 * builds the three-colored text and loads the avatar. Missing images are requested by
 * ensureImageCached, which posts a download to the main handler and records a per-URL loading flag
 * in loadingStates. Until a later call finds all three files, the notice is not filled.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.giftdisplay.GiftImageCache;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfInRoomInfo;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatMessageFormatter;
import com.pridatra.videoliveplatform.room.view.player.danmaku.DanmakuViewHolder;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.ColorUtils;
import tv.panda.videoliveplatform.api.ImageService;

/**
 * 进场通知视图
 */

public class NoticeFactory {
    private tv.panda.videoliveplatform.AppServices app;
    /**
     * This is the application context. It is used for inflation, for resolving cached image paths
     * and for saving downloads.
     */
    private Context context;

    /**
     * Keyed by url.hashCode(). Each entry records whether a download for that URL is in progress.
     * Entries are added on demand and are never removed by this class.
     */
    private SparseArray<AtomicBoolean> loadingStates = new SparseArray<>(3);

    public NoticeFactory(tv.panda.videoliveplatform.AppServices pandaApp) {
        this.app = pandaApp;
        this.context = pandaApp.getApplication();
    }

    /**
     * 绑定内容
     */
    public void bindNotice(ChatMessageAdapter.GeneralEntryHolder viewHolderNotice, RoomInNoticeInfo noticeInfo) {
        // The boolean result is ignored, so when filling fails the holder's views keep whatever
        // they showed before.
        fillEntryViews(viewHolderNotice.headerForeground, viewHolderNotice.header, viewHolderNotice.content, viewHolderNotice.tail, noticeInfo);
    }

    /**
     * 创建进场弹幕视图
     */
    public DanmakuViewHolder createEntryView(RoomInNoticeInfo roomInNoticeInfo) {
        // With a null parent, the XML root's layout params are not applied. measure(0, 0) passes
        // UNSPECIFIED specs, so the view takes its content size before it is handed on as danmaku.
        View generalUserEntryDanmakuView = LayoutInflater.from(this.context).inflate(R.layout.notice_item_general_user_entry_fullscreen, null);
        ImageView header = (ImageView) generalUserEntryDanmakuView.findViewById(R.id.iv_header);
        ImageView headerForeground = (ImageView) generalUserEntryDanmakuView.findViewById(R.id.iv_header_foreground);
        TextView content = (TextView) generalUserEntryDanmakuView.findViewById(R.id.tv_content);
        ImageView tail = (ImageView) generalUserEntryDanmakuView.findViewById(R.id.iv_tail);

        // Returns null whenever fillEntryViews fails, for example when any of the three images is
        // not cached yet.
        if (fillEntryViews(headerForeground, header, content, tail, roomInNoticeInfo)) {
            generalUserEntryDanmakuView.measure(0, 0);
            if (generalUserEntryDanmakuView != null) {
                return new DanmakuViewHolder(102, generalUserEntryDanmakuView);
            }
        }
        return null;
    }

    /**
     * 设置各个view内容
     *
     * @param headerForeground 头部前景
     * @param header           头像
     * @param content          内容
     * @param tail             尾部
     * @param roomInNoticeInfo 进场通知信息
     * @return 是否成功
     */
    private boolean fillEntryViews(ImageView headerForeground, ImageView header, TextView content, ImageView tail, RoomInNoticeInfo roomInNoticeInfo) {
        if (roomInNoticeInfo != null) {
            boolean success = false;
            try {
                //图片配置
                ImageConfInRoomInfo.ImageConfInRoomItem inRoomItem = ImageConfInRoomInfo.findInRoomItem(roomInNoticeInfo.type);
                if (inRoomItem != null) {//参数的获取
                    String headImagePath = GiftImageCache.getGiftImagePath(this.context, StringFormatter.getFileName(inRoomItem.head_img));
                    String contentImagePath = GiftImageCache.getGiftImagePath(this.context, StringFormatter.getFileName(inRoomItem.middle_img));
                    String tailImagePath = GiftImageCache.getGiftImagePath(this.context, StringFormatter.getFileName(inRoomItem.end_img));
                    // All three checks run before the combined test, so every missing image starts
                    // its download in the same pass rather than one per call.
                    boolean headImageReady = ensureImageCached(headImagePath, inRoomItem.head_img);
                    boolean contentImageReady = ensureImageCached(contentImagePath, inRoomItem.middle_img);
                    boolean tailImageReady = ensureImageCached(tailImagePath, inRoomItem.end_img);
                    if (headImageReady && contentImageReady && tailImageReady) {
                        // Each decode is checked on its own. A file that fails to decode leaves
                        // that view unchanged, but the text and avatar are still filled.
                        Bitmap headBM = BitmapFactory.decodeFile(headImagePath);
                        if (headBM != null) {//三个图片获取
                            headerForeground.setImageBitmap(headBM);
                        }

                        Bitmap contentBM = BitmapFactory.decodeFile(contentImagePath);
                        if (contentBM != null) {
                            content.setBackgroundDrawable(new BitmapDrawable(contentBM));
                        }

                        Bitmap tailBM = BitmapFactory.decodeFile(tailImagePath);
                        if (tailBM != null) {
                            tail.setImageDrawable(new BitmapDrawable(tailBM));
                        }

                        SpannableStringBuilder builder = new SpannableStringBuilder();//获取各字段的值
                        // An empty normalized color falls back to "#FFFFFF". A string that
                        // Color.parseColor rejects throws, which the catch below turns into false.
                        String head_color = ColorUtils.normalizeColor(inRoomItem.head_color);
                        if (TextUtils.isEmpty(head_color)) {
                            head_color = "#FFFFFF";
                        }

                        // The text is head_text, a space, nickName, a space, then end_text, each
                        // in its own color. For example, "A", "B" and "C" give "A B C".
                        ChatMessageFormatter.appendColoredText(builder, inRoomItem.head_text + " ", Color.parseColor(head_color));
                        String middle_color = ColorUtils.normalizeColor(inRoomItem.middle_color);
                        if (TextUtils.isEmpty(middle_color)) {
                            middle_color = "#FFFFFF";
                        }

                        ChatMessageFormatter.appendColoredText(builder, roomInNoticeInfo.nickName + " ", Color.parseColor(middle_color));
                        String end_color = ColorUtils.normalizeColor(inRoomItem.end_color);
                        if (TextUtils.isEmpty(end_color)) {
                            end_color = "#FFFFFF";
                        }

                        ChatMessageFormatter.appendColoredText(builder, inRoomItem.end_text, Color.parseColor(end_color));
                        content.setText(builder);//字段添加
                        // The avatar is requested only after the images and text are set, and only
                        // in this successful case.
                        this.app.getImageService().loadImage(header, R.drawable.ic_avatar_default_small, roomInNoticeInfo.avatar, true);
                        return true;
                    }
                }
            } catch (Exception e1) {
                // Any exception during lookup, decoding or parsing makes the fill report failure
                // (false).
                return success;
            }
        }
        return false;
    }

    /**
     * 图像加载：已缓存返回true，否则在主线程发起下载
     */
    public boolean ensureImageCached(String path, final String url) {
        boolean bRet = false;
        if (TextUtils.isEmpty(path)) {
            AtomicBoolean atomicBoolean = this.loadingStates.get(url.hashCode());
            if (atomicBoolean == null) {
                atomicBoolean = new AtomicBoolean();
                this.loadingStates.put(url.hashCode(), atomicBoolean);
            }

            // A false flag means no download is recorded as running, or the last one failed or
            // finished, so a new download is posted.
            if (!atomicBoolean.get()) {
                SpeedDotReporter.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set inside the posted runnable, on the main thread, not at
                        // the moment of posting.
                        setLoading(url.hashCode(), true);
                        NoticeFactory.this.app.getImageService().downloadBitmap(NoticeFactory.this.app.getApplication(), url, false, new ImageService.ImageLoadCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                // Resetting on failure lets the next call retry the download.
                                setLoading(url.hashCode(), false);
                            }

                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // The save uses the same file name that fillEntryViews derives to
                                // look the image up, so the next fill can find it. The flag is
                                // cleared only after saving.
                                String name = StringFormatter.getFileName(url);
                                if (!TextUtils.isEmpty(name)) {
                                    GiftImageCache.saveGiftImage(NoticeFactory.this.app.getApplication(), name, bitmap);
                                    setLoading(url.hashCode(), false);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            bRet = true;
        }

        return bRet;
    }

    /**
     * 设置加载状态
     */
    private void setLoading(int key, boolean isLoading) {
        // Does nothing for a key that ensureImageCached has not registered.
        AtomicBoolean state = this.loadingStates.get(key);
        if (state != null) {
            state.set(isLoading);
        }
    }
}
