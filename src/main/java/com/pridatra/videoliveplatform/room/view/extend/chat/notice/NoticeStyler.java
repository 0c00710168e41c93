/*
 * Styles a chat-list room-entry notice holder by tier. applyNoticeStyle tests the tier predicates
 * in a fixed order (isLegends, isEpicNotice, isZhiZunNotice, isWangZheNotice, isZongShiNotice,
 * isZuanShiNotice) and applies only the first that matches. Each branch sets the root height and
 * top padding through applyNoticeLayout, then the text colors, background drawables, nickname, the
 * avatar's size and margins (or hides it), and the header background. The legends and epic tiers
 * get a looping frame animation on the header; the other tiers get a static drawable or none. The
 * root layout params are read first, changed, and set back at the end so the new height takes
 * effect.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;

import tv.panda.utils.DisplayUtils;

/**
 * 添加进场通知显示样式
 */

public class NoticeStyler {
    private tv.panda.videoliveplatform.AppServices app;
    /**
     * This is the application context. It is used for dp-to-px conversion and for loading the
     * animation frame drawables.
     */
    private Context context;

    public NoticeStyler(tv.panda.videoliveplatform.AppServices pandaApp) {
        this.app = pandaApp;
        this.context = pandaApp.getApplication();
    }

    /**
     * 设置样式
     *
     * @param viewHolderNotice 控制类
     * @param noticeInfo       进场通知信息
     */
    public void applyNoticeStyle(ChatMessageAdapter.RoomNoticeHolder viewHolderNotice, RoomInNoticeInfo noticeInfo) {
        // A null notice leaves the holder unchanged.
        if (noticeInfo != null) {
            // applyNoticeLayout mutates this same params object, and it is written back to
            // rootLayout once, after the branch.
            ViewGroup.LayoutParams rootLayoutParams = viewHolderNotice.rootLayout.getLayoutParams();
            // Order decides the result: a notice for which several predicates return true is
            // styled only by the earliest one in this chain.
            if (noticeInfo.isLegends()) {
                // 传奇
                applyNoticeLayout(viewHolderNotice, rootLayoutParams, 34.0F, DisplayUtils.dpToPx(this.context, 6.0F));
                viewHolderNotice.content.setTextColor(Color.parseColor("#ffde56"));
                viewHolderNotice.defText1.setTextColor(Color.parseColor("#ed9149"));
                viewHolderNotice.defText2.setTextColor(Color.parseColor("#ed9149"));
                viewHolderNotice.defLayout1.setBackgroundResource(R.drawable.inroom_legends_content_bg);
                viewHolderNotice.defLayout2.setBackgroundResource(R.drawable.inroom_legends_content_bg);
                viewHolderNotice.contentLayout.setBackgroundResource(R.drawable.inroom_legends_content_bg);
                viewHolderNotice.tail.setBackgroundResource(R.drawable.inroom_legends_tail_bg);
                viewHolderNotice.content.setText(noticeInfo.nickName);
                // This cast requires the avatar's parent to be a RelativeLayout; otherwise it
                // throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolderNotice.avatar.getLayoutParams();
                // The legends avatar is 15.5 dp square, with left, right and top margins of 12.5,
                // 6 and 11.5 dp.
                layoutParams.width = DisplayUtils.dpToPx(this.context, 15.5F);
                layoutParams.height = DisplayUtils.dpToPx(this.context, 15.5F);
                layoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 12.5F);
                layoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 6.0F);
                layoutParams.topMargin = DisplayUtils.dpToPx(this.context, 11.5F);
                // The avatar is made visible explicitly because the zongshi and zuanshi branches
                // hide it, and a recycled holder may still be hidden.
                viewHolderNotice.avatar.setVisibility(View.VISIBLE);
                viewHolderNotice.avatar.setLayoutParams(layoutParams);
                this.app.getImageService().loadImage(viewHolderNotice.avatar, R.drawable.ic_avatar_default, noticeInfo.avatar, true);
                // Each bind puts a new, already running animation on the header background,
                // replacing whatever was there.
                legendsAnimation(viewHolderNotice.header);
            } else if (noticeInfo.isEpicNotice()) {
                // 史诗
                applyNoticeLayout(viewHolderNotice, rootLayoutParams, 27.0F, 0);
                viewHolderNotice.content.setTextColor(Color.parseColor("#ffde56"));
                viewHolderNotice.defText1.setTextColor(Color.parseColor("#ed9149"));
                viewHolderNotice.defText2.setTextColor(Color.parseColor("#ed9149"));
                viewHolderNotice.defLayout1.setBackgroundResource(R.drawable.epic_content_bg);
                viewHolderNotice.defLayout2.setBackgroundResource(R.drawable.epic_content_bg);
                viewHolderNotice.contentLayout.setBackgroundResource(R.drawable.epic_content_bg);
                viewHolderNotice.tail.setBackgroundResource(R.drawable.epic_tail);
                viewHolderNotice.content.setText(noticeInfo.nickName);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolderNotice.avatar.getLayoutParams();
                layoutParams.width = DisplayUtils.dpToPx(this.context, 13.0F);
                layoutParams.height = DisplayUtils.dpToPx(this.context, 13.0F);
                layoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 9.5F);
                layoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 7.0F);
                layoutParams.topMargin = DisplayUtils.dpToPx(this.context, 7.5F);
                viewHolderNotice.avatar.setVisibility(View.VISIBLE);
                viewHolderNotice.avatar.setLayoutParams(layoutParams);
                this.app.getImageService().loadImage(viewHolderNotice.avatar, R.drawable.ic_avatar_default, noticeInfo.avatar, true);
                epicAnimation(viewHolderNotice.header);
            } else if (noticeInfo.isZhiZunNotice()) {
                //至尊
                applyNoticeLayout(viewHolderNotice, rootLayoutParams, 27.0F, 0);
                viewHolderNotice.content.setTextColor(Color.parseColor("#c7ecfb"));
                viewHolderNotice.defText1.setTextColor(Color.parseColor("#ffffff"));
                viewHolderNotice.defText2.setTextColor(Color.parseColor("#ffffff"));
                viewHolderNotice.defLayout1.setBackgroundResource(R.drawable.inroom_zhizun_content_bg);
                viewHolderNotice.defLayout2.setBackgroundResource(R.drawable.inroom_zhizun_content_bg);
                viewHolderNotice.contentLayout.setBackgroundResource(R.drawable.inroom_zhizun_content_bg);
                viewHolderNotice.tail.setBackgroundResource(R.drawable.inroom_zhizun_tail_bg);
                viewHolderNotice.content.setText(noticeInfo.nickName);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolderNotice.avatar.getLayoutParams();
                layoutParams.width = DisplayUtils.dpToPx(this.context, 21.5F);
                layoutParams.height = DisplayUtils.dpToPx(this.context, 21.5F);
                layoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 3.0F);
                layoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 4.0F);
                layoutParams.topMargin = DisplayUtils.dpToPx(this.context, 4.0F);
                viewHolderNotice.avatar.setVisibility(View.VISIBLE);
                viewHolderNotice.avatar.setLayoutParams(layoutParams);
                this.app.getImageService().loadImage(viewHolderNotice.avatar, R.drawable.ic_avatar_default, noticeInfo.avatar, true);
                // A single static frame is set as the header background, with no animation.
                viewHolderNotice.header.setBackgroundResource(R.drawable.zhizun_animation_frame_01);
            } else if (noticeInfo.isWangZheNotice()) {
                // 王者
                applyNoticeLayout(viewHolderNotice, rootLayoutParams, 27.0F, 0);
                viewHolderNotice.content.setTextColor(Color.parseColor("#ffde56"));
                viewHolderNotice.defText1.setTextColor(Color.parseColor("#ffffff"));
                viewHolderNotice.defText2.setTextColor(Color.parseColor("#ffffff"));
                viewHolderNotice.defLayout1.setBackgroundResource(R.drawable.inroom_wangzhe_content_bg);
                viewHolderNotice.defLayout2.setBackgroundResource(R.drawable.inroom_wangzhe_content_bg);
                viewHolderNotice.contentLayout.setBackgroundResource(R.drawable.inroom_wangzhe_content_bg);
                viewHolderNotice.tail.setBackgroundResource(R.drawable.inroom_wangzhe_tail_bg);
                viewHolderNotice.content.setText(noticeInfo.nickName);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolderNotice.avatar.getLayoutParams();
                layoutParams.width = DisplayUtils.dpToPx(this.context, 21.5F);
                layoutParams.height = DisplayUtils.dpToPx(this.context, 21.5F);
                layoutParams.leftMargin = DisplayUtils.dpToPx(this.context, 3.0F);
                layoutParams.rightMargin = DisplayUtils.dpToPx(this.context, 4.0F);
                layoutParams.topMargin = DisplayUtils.dpToPx(this.context, 4.0F);
                viewHolderNotice.avatar.setVisibility(View.VISIBLE);
                viewHolderNotice.avatar.setLayoutParams(layoutParams);
                this.app.getImageService().loadImage(viewHolderNotice.avatar, R.drawable.ic_avatar_default, noticeInfo.avatar, true);
                // As in the zhizun branch, the header shows one static frame rather than an
                // animation.
                viewHolderNotice.header.setBackgroundResource(R.drawable.wangzhe_animation_frame_01);
            } else if (noticeInfo.isZongShiNotice()) {
                //宗师
                applyNoticeLayout(viewHolderNotice, rootLayoutParams, 27.0F, 0);
                viewHolderNotice.content.setTextColor(Color.parseColor("#ffde56"));
                viewHolderNotice.defText1.setTextColor(Color.parseColor("#ffffff"));
                viewHolderNotice.defText2.setTextColor(Color.parseColor("#ffffff"));
                viewHolderNotice.defLayout1.setBackgroundResource(R.drawable.inroom_zongshi_bg_center);
                viewHolderNotice.defLayout2.setBackgroundResource(R.drawable.inroom_zongshi_bg_center);
                viewHolderNotice.contentLayout.setBackgroundResource(R.drawable.inroom_zongshi_bg_center);
                viewHolderNotice.tail.setBackgroundResource(R.drawable.inroom_zongshi_bg_right);
                viewHolderNotice.content.setText(noticeInfo.nickName);
                // Hidden with GONE, so the avatar takes no space in the layout.
                viewHolderNotice.avatar.setVisibility(View.GONE);
                viewHolderNotice.header.setBackgroundResource(R.drawable.inroom_zongshi_bg_left);
            } else if (noticeInfo.isZuanShiNotice()) {
                // 钻石
                applyNoticeLayout(viewHolderNotice, rootLayoutParams, 27.0F, 0);
                viewHolderNotice.content.setTextColor(Color.parseColor("#509aff"));
                viewHolderNotice.defText1.setTextColor(Color.parseColor("#60ccd9"));
                viewHolderNotice.defText2.setTextColor(Color.parseColor("#60ccd9"));
                viewHolderNotice.defLayout1.setBackgroundResource(0);
                viewHolderNotice.defLayout2.setBackgroundResource(0);
                viewHolderNotice.contentLayout.setBackgroundResource(0);
                viewHolderNotice.tail.setBackgroundResource(0);
                viewHolderNotice.content.setText(noticeInfo.nickName);
                viewHolderNotice.avatar.setVisibility(View.GONE);
                viewHolderNotice.header.setBackgroundResource(0);
            }
            // Setting the params back triggers a new layout so the changed height applies. If no
            // predicate matched, the unchanged params are set back.
            viewHolderNotice.rootLayout.setLayoutParams(rootLayoutParams);
        }

    }

    /**
     * 设置界面大小，还有padding
     *
     * @param viewHolderNotice  控制类
     * @param rootLayoutParams  界面大小
     * @param height            高度
     * @param paddingTop        顶部位移
     */
    private void applyNoticeLayout(ChatMessageAdapter.RoomNoticeHolder viewHolderNotice, ViewGroup.LayoutParams rootLayoutParams, float height, int paddingTop) {
        // Only the root height is changed on the params; the root is not resized until the caller
        // sets the params back.
        rootLayoutParams.height = DisplayUtils.dpToPx(this.context, height);
        // Left, right and bottom padding are reset to 0 on the three content areas; only the top
        // padding varies by tier.
        viewHolderNotice.defLayout1.setPadding(0, paddingTop, 0, 0);
        viewHolderNotice.contentLayout.setPadding(0, paddingTop, 0, 0);
        viewHolderNotice.defLayout2.setPadding(0, paddingTop, 0, 0);
    }

    /**
     * 史诗动画
     * @param img_head 头像
     * @return  帧动画
     */
    private AnimationDrawable epicAnimation(ImageView img_head) {
        // Seven frames of 142 ms each give a cycle of about 994 ms. With setOneShot(false), the
        // cycle repeats.
        AnimationDrawable frameAnim = new AnimationDrawable();
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_01), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_02), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_03), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_04), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_05), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_06), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.epic_animation_frame_07), 142);
        frameAnim.setOneShot(false);
        // The animation is set as the header's background, not its image, replacing any earlier
        // background or animation on that view.
        img_head.setBackgroundDrawable(frameAnim);
        // Started immediately, so it runs as soon as the header is drawn.
        frameAnim.start();
        return frameAnim;
    }

    /**
     * 传奇动画
     * @param img_head 头像
     * @return 帧动画
     */
    private AnimationDrawable legendsAnimation(ImageView img_head) {
        // The legends frames use the same timing as the epic animation: seven frames of 142 ms,
        // looping.
        AnimationDrawable frameAnim = new AnimationDrawable();
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_01), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_02), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_03), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_04), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_05), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_06), 142);
        frameAnim.addFrame(this.context.getResources().getDrawable(R.drawable.inroom_legends_animation_frame_07), 142);
        frameAnim.setOneShot(false);
        img_head.setBackgroundDrawable(frameAnim);
        frameAnim.start();
        return frameAnim;
    }
}
