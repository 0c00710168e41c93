package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.utils.GotoUtil;

/**
 * A horizontal scroller that plays queued gift messages one at a time. Each message slides in,
 * pauses, then slides out, and the looper moves on to the next message after that.
 */
public class GiftMarqueeLayout extends HorizontalScrollView implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg>{
    private View super_marquee_view;
    private TextView super_gift_marquee_content_tv;
    private XYMsgLooperEx<GiftMarqueeMsg> mXYMsgLooper;
    private RoomType roomType;

    /**
     * Static, and holds the view only through a SoftReference, so a pending animation does not
     * keep the layout alive. If the reference has been cleared, the callback does nothing.
     */
    private static class StatusAnimatorLisenter1 implements Animator.AnimatorListener{
        private SoftReference<View> layoutReference ;
        private StatusAnimatorLisenter1(View view){
            layoutReference = new SoftReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if(null != layoutReference && null != layoutReference.get()){
                layoutReference.get().setSelected(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * The counterpart of StatusAnimatorLisenter1. It clears the selected state when the exit
     * animation starts, with the same cleared-reference guard.
     */
    private static class StatusAnimatorLisenter2 implements Animator.AnimatorListener{
        private SoftReference<View> layoutReference ;
        private StatusAnimatorLisenter2(View view){
            layoutReference = new SoftReference<View>(view);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            if(null != layoutReference && null != layoutReference.get()){
                layoutReference.get().setSelected(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * The destination room id comes from the message's "to" field. Only xtype "1" or "2" leads
     * anywhere; any other value, including null, does nothing beyond the stat dot.
     */
    final void onSuperGiftClick(XYMsg xyMsg ,XYMsg.GiftMsg giftMsg, View view){
        if(isXingxiuLiveRoom()){
            // Uses the same event key as the marquee start, with 1 for a click and 0 for a
            // display.
            DotUtil.dot(getContext(), "xxzbj0006", 1);
        }
        String jid = xyMsg.to;
        Context mContext = getContext();
        String xtype = giftMsg.xtype;
        if ("1".equals(xtype) || "2".equals(xtype)) {
            // The current Activity is finished before the new room is opened, but only when the
            // context really is an Activity.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }

            gotoRoom(mContext, jid, xtype);
        }
    }

    final void startSuperGiftMarquee() {
        if(isXingxiuLiveRoom()){
            DotUtil.dot(getContext(), "xxzbj0006", 0);
        }
        super_marquee_view.setVisibility(VISIBLE);
        final int beginLocation = getWidth() ;
        int currentMarqueeWidth = super_marquee_view.getWidth();
        // A width of zero or less means the marquee view has not been measured yet. It is hidden
        // and the looper is asked for the next message right away, so the queue keeps moving
        // instead of waiting on an animation that never starts.
        if(currentMarqueeWidth <= 0){
            super_marquee_view.setVisibility(INVISIBLE);

            removeMarqueeView();

            mXYMsgLooper.handleNextMsg();
        }else{
            // Centers the marquee in the container. For a 1080 px container and a 600 px marquee
            // this gives (1080 - 600) / 2 = 240. A marquee wider than the container gives a
            // negative value, which is clamped to 0 so it stops at the left edge.
            int centerLocation = (getWidth() - currentMarqueeWidth) / 2;
            final int preferMiddleLocation = centerLocation < 0 ? 0 : centerLocation;
            // A translationX of minus the marquee's own width puts its right edge at the
            // container's left edge, so the second animation ends with the view fully off screen.
            final int endLocation = -super_marquee_view.getWidth();                         // 要移动的终点x坐标

            ObjectAnimator firstAnim = ObjectAnimator.ofFloat(super_marquee_view, "translationX", beginLocation, preferMiddleLocation).setDuration(2500);
            ObjectAnimator secondAnim = ObjectAnimator.ofFloat(super_marquee_view, "translationX", preferMiddleLocation, endLocation).setDuration(2500);
            // The timeline is 2500 ms sliding in from the right edge, a 3000 ms pause in place,
            // then 2500 ms sliding out to the left, 8000 ms in all.
            secondAnim.setStartDelay(3000);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(firstAnim,secondAnim);
            // The text view is selected only once it has stopped in place, and is unselected as
            // soon as it starts moving out. Its selected state therefore covers exactly the pause.
            firstAnim.addListener(new StatusAnimatorLisenter1(super_gift_marquee_content_tv));
            secondAnim.addListener(new StatusAnimatorLisenter2(super_gift_marquee_content_tv));
            // An interpolator set on the AnimatorSet applies to both child animations.
            animatorSet.setInterpolator(new LinearInterpolator());  //线性动画执行速度没有变化
            animatorSet.addListener(new SuperGiftOutSoftAnimatorListener(mXYMsgLooper,super_marquee_view,this));
            animatorSet.start();
        }
    }

    /**
     * Splits on the separator as a literal substring, not as a regular expression, despite the
     * parameter name. Empty pieces are kept, including trailing ones. For example, "a##b##" with
     * "##" gives ["a", "b", ""]. A null input or separator returns null rather than an empty
     * array.
     */
    private String[] splitGiftInfo(String input, String regex) {
        if (input == null || regex == null) {
            return null;
        }

        List<String> sources = new ArrayList<String>();
        int index;
        while ((index = input.indexOf(regex)) != -1) {
            sources.add(input.substring(0, index));
            input = input.substring(index + regex.length());
        }
        sources.add(input);
        return sources.toArray(new String[0]);
    }

    /**
     * xtype "1" opens a Xingxiu room. xtype "2" opens an ordinary room and passes the
     * isToXingYanList flag and 1. The flag is read on every call, even when it is not used.
     */
    private void gotoRoom(Context context, String jid, String xtype) {
        boolean isXuyan = RoomInfoHelper.getInstance().isToXingYanList();
        if ("1".equals(xtype)) {
            GotoUtil.goXingxiuRoom(context, jid);
        } else if ("2".equals(xtype)) {
            GotoUtil.goRoom(context, jid, isXuyan, 1);
        }
    }

    /**
     * Each room-type check is a plain identity comparison on roomType. While roomType is null,
     * every check returns false.
     */
    private boolean isXingyanAnchor(){
        return roomType == RoomType.XINGYAN_ANCHOR_ROOM ;
    }

    private boolean isXingxiuLiveRoom(){
        return roomType == RoomType.XINGXIU_LIVE_ROOM ;
    }

    private boolean isXingYanLiveRoom(){
        return roomType == RoomType.XINGYAN_LIVE_ROOM ;
    }
    /**
     * Each getter returns a new array each call, and the order of the ids is the frame order.
     */
    private int[] getMarqueeMotorFrameAnimIds() {
        return new int[]{
                R.drawable.xy_marquee_motor_frame_anim_res1, R.drawable.xy_marquee_motor_frame_anim_res2,
                R.drawable.xy_marquee_motor_frame_anim_res3, R.drawable.xy_marquee_motor_frame_anim_res4,
                R.drawable.xy_marquee_motor_frame_anim_res5, R.drawable.xy_marquee_motor_frame_anim_res6,
                R.drawable.xy_marquee_motor_frame_anim_res7, R.drawable.xy_marquee_motor_frame_anim_res8,
                R.drawable.xy_marquee_motor_frame_anim_res9, R.drawable.xy_marquee_motor_frame_anim_res10,
                R.drawable.xy_marquee_motor_frame_anim_res11, R.drawable.xy_marquee_motor_frame_anim_res12,
                R.drawable.xy_marquee_motor_frame_anim_res13, R.drawable.xy_marquee_motor_frame_anim_res14,
                R.drawable.xy_marquee_motor_frame_anim_res15, R.drawable.xy_marquee_motor_frame_anim_res16,
                R.drawable.xy_marquee_motor_frame_anim_res17, R.drawable.xy_marquee_motor_frame_anim_res18,
                R.drawable.xy_marquee_motor_frame_anim_res19, R.drawable.xy_marquee_motor_frame_anim_res20
        }; //20
    }

    private int[] getMarqueeLuckyGiftAnimIds() {
        return new int[] {
                R.drawable.hd_marquee_site_luck_gift_head_res1, R.drawable.hd_marquee_site_luck_gift_head_res2,
                R.drawable.hd_marquee_site_luck_gift_head_res3, R.drawable.hd_marquee_site_luck_gift_head_res4,
                R.drawable.hd_marquee_site_luck_gift_head_res5, R.drawable.hd_marquee_site_luck_gift_head_res6,
                R.drawable.hd_marquee_site_luck_gift_head_res7, R.drawable.hd_marquee_site_luck_gift_head_res8,
                R.drawable.hd_marquee_site_luck_gift_head_res9, R.drawable.hd_marquee_site_luck_gift_head_res10,
                R.drawable.hd_marquee_site_luck_gift_head_res11, R.drawable.hd_marquee_site_luck_gift_head_res12,
                R.drawable.hd_marquee_site_luck_gift_head_res13, R.drawable.hd_marquee_site_luck_gift_head_res14,
                R.drawable.hd_marquee_site_luck_gift_head_res15, R.drawable.hd_marquee_site_luck_gift_head_res16,
                R.drawable.hd_marquee_site_luck_gift_head_res17, R.drawable.hd_marquee_site_luck_gift_head_res18,
                R.drawable.hd_marquee_site_luck_gift_head_res19, R.drawable.hd_marquee_site_luck_gift_head_res20,
                R.drawable.hd_marquee_site_luck_gift_head_res21, R.drawable.hd_marquee_site_luck_gift_head_res22,
                R.drawable.hd_marquee_site_luck_gift_head_res23, R.drawable.hd_marquee_site_luck_gift_head_res24,
                R.drawable.hd_marquee_site_luck_gift_head_res25, R.drawable.hd_marquee_site_luck_gift_head_res26,
                R.drawable.hd_marquee_site_luck_gift_head_res27, R.drawable.hd_marquee_site_luck_gift_head_res28,
                R.drawable.hd_marquee_site_luck_gift_head_res29
        } ;
    }

    /**
     * Holds a single frame, so it shows a static image rather than a sequence.
     */
    private int[] getMarqueeYearFotiaoqiangGiftAnimIds() {
        return new int[] {
                R.drawable.hd_marquee_three_year_head_res1
        };
    }

    private int[] getMarqueeYearEndFestivalAllSiteAnimIds() {
        // Unlike the other frame lists, these 80 ids are looked up by name at run time rather than
        // listed as R constants.
        return getDrawableList(80 , "hd_marquee_site_year_end_festival_head_res") ;
    }

    /**
     * Resource names are built with 1-based suffixes. For 80 that is prefix + "1" through prefix +
     * "80", stored at indexes 0 to 79. The array always has sizeCount entries, and a name that
     * getIdentifier cannot find leaves 0 in its slot.
     */
    @NonNull
    private int[] getDrawableList(int sizeCount , String resPrefix) {
        int resIds []  = new int[sizeCount] ;
        for(int i = 1 ; i <= sizeCount ; i++){
            resIds[i-1] = getContext().getResources().getIdentifier(resPrefix+i, "drawable", getContext().getPackageName());
        }
        return resIds ;
    }

    private int[] getMarqueeFoTiaoQiangFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_fo_tiao_qiang_anim_000,R.drawable.hd_marquee_fo_tiao_qiang_anim_001,R.drawable.hd_marquee_fo_tiao_qiang_anim_002,R.drawable.hd_marquee_fo_tiao_qiang_anim_003,
                R.drawable.hd_marquee_fo_tiao_qiang_anim_004,R.drawable.hd_marquee_fo_tiao_qiang_anim_005,R.drawable.hd_marquee_fo_tiao_qiang_anim_006,R.drawable.hd_marquee_fo_tiao_qiang_anim_007,
                R.drawable.hd_marquee_fo_tiao_qiang_anim_008,R.drawable.hd_marquee_fo_tiao_qiang_anim_009,R.drawable.hd_marquee_fo_tiao_qiang_anim_010,R.drawable.hd_marquee_fo_tiao_qiang_anim_011,
                R.drawable.hd_marquee_fo_tiao_qiang_anim_012,R.drawable.hd_marquee_fo_tiao_qiang_anim_013,R.drawable.hd_marquee_fo_tiao_qiang_anim_014,R.drawable.hd_marquee_fo_tiao_qiang_anim_015,
        }; //16
    }
    private int[] getMarqueeChampagneFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_champagne_anim_000,R.drawable.hd_marquee_champagne_anim_001,R.drawable.hd_marquee_champagne_anim_002,R.drawable.hd_marquee_champagne_anim_003,
                R.drawable.hd_marquee_champagne_anim_004,R.drawable.hd_marquee_champagne_anim_005,R.drawable.hd_marquee_champagne_anim_006,R.drawable.hd_marquee_champagne_anim_007,
                R.drawable.hd_marquee_champagne_anim_008,R.drawable.hd_marquee_champagne_anim_009,R.drawable.hd_marquee_champagne_anim_010,R.drawable.hd_marquee_champagne_anim_011,
                R.drawable.hd_marquee_champagne_anim_012,R.drawable.hd_marquee_champagne_anim_013,R.drawable.hd_marquee_champagne_anim_014,R.drawable.hd_marquee_champagne_anim_015,
                R.drawable.hd_marquee_champagne_anim_016,R.drawable.hd_marquee_champagne_anim_017,R.drawable.hd_marquee_champagne_anim_018,R.drawable.hd_marquee_champagne_anim_019,
                R.drawable.hd_marquee_champagne_anim_020,R.drawable.hd_marquee_champagne_anim_021,R.drawable.hd_marquee_champagne_anim_022,R.drawable.hd_marquee_champagne_anim_023,
                R.drawable.hd_marquee_champagne_anim_024,R.drawable.hd_marquee_champagne_anim_025,R.drawable.hd_marquee_champagne_anim_026,R.drawable.hd_marquee_champagne_anim_027,
                R.drawable.hd_marquee_champagne_anim_028,R.drawable.hd_marquee_champagne_anim_029
        }; //30
    }
    private int[] getMarqueeRainBowFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_rainbow_anim_000,R.drawable.hd_marquee_rainbow_anim_001,R.drawable.hd_marquee_rainbow_anim_002,R.drawable.hd_marquee_rainbow_anim_003,
                R.drawable.hd_marquee_rainbow_anim_004,R.drawable.hd_marquee_rainbow_anim_005,R.drawable.hd_marquee_rainbow_anim_006,R.drawable.hd_marquee_rainbow_anim_007,
                R.drawable.hd_marquee_rainbow_anim_008,R.drawable.hd_marquee_rainbow_anim_009,R.drawable.hd_marquee_rainbow_anim_010,R.drawable.hd_marquee_rainbow_anim_011,
                R.drawable.hd_marquee_rainbow_anim_012,R.drawable.hd_marquee_rainbow_anim_013,R.drawable.hd_marquee_rainbow_anim_014,R.drawable.hd_marquee_rainbow_anim_015,
                R.drawable.hd_marquee_rainbow_anim_016,R.drawable.hd_marquee_rainbow_anim_017,R.drawable.hd_marquee_rainbow_anim_018,R.drawable.hd_marquee_rainbow_anim_019,
                R.drawable.hd_marquee_rainbow_anim_020,R.drawable.hd_marquee_rainbow_anim_021,R.drawable.hd_marquee_rainbow_anim_022,R.drawable.hd_marquee_rainbow_anim_023,
                R.drawable.hd_marquee_rainbow_anim_024,R.drawable.hd_marquee_rainbow_anim_025,R.drawable.hd_marquee_rainbow_anim_026
        }; //27
    }
    private int[] getMarqueeWarriorFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_warrior_anim_000,R.drawable.hd_marquee_warrior_anim_001,R.drawable.hd_marquee_warrior_anim_002,R.drawable.hd_marquee_warrior_anim_003,
                R.drawable.hd_marquee_warrior_anim_004,R.drawable.hd_marquee_warrior_anim_005,R.drawable.hd_marquee_warrior_anim_006,R.drawable.hd_marquee_warrior_anim_007,
                R.drawable.hd_marquee_warrior_anim_008,R.drawable.hd_marquee_warrior_anim_009,R.drawable.hd_marquee_warrior_anim_010,R.drawable.hd_marquee_warrior_anim_011,
                R.drawable.hd_marquee_warrior_anim_012,R.drawable.hd_marquee_warrior_anim_013,R.drawable.hd_marquee_warrior_anim_014,R.drawable.hd_marquee_warrior_anim_015,
                R.drawable.hd_marquee_warrior_anim_016,R.drawable.hd_marquee_warrior_anim_017,R.drawable.hd_marquee_warrior_anim_018,R.drawable.hd_marquee_warrior_anim_019,
                R.drawable.hd_marquee_warrior_anim_020,R.drawable.hd_marquee_warrior_anim_021,R.drawable.hd_marquee_warrior_anim_022,R.drawable.hd_marquee_warrior_anim_023,
                R.drawable.hd_marquee_warrior_anim_024,R.drawable.hd_marquee_warrior_anim_025,R.drawable.hd_marquee_warrior_anim_026,R.drawable.hd_marquee_warrior_anim_027,
                R.drawable.hd_marquee_warrior_anim_028,R.drawable.hd_marquee_warrior_anim_029,
        }; //30
    }
    private int[] getMarqueeMageFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_mage_anim_000,R.drawable.hd_marquee_mage_anim_001,R.drawable.hd_marquee_mage_anim_002,R.drawable.hd_marquee_mage_anim_003,
                R.drawable.hd_marquee_mage_anim_004,R.drawable.hd_marquee_mage_anim_005,R.drawable.hd_marquee_mage_anim_006,R.drawable.hd_marquee_mage_anim_007,
                R.drawable.hd_marquee_mage_anim_008,R.drawable.hd_marquee_mage_anim_009,R.drawable.hd_marquee_mage_anim_010,R.drawable.hd_marquee_mage_anim_011,
                R.drawable.hd_marquee_mage_anim_012,R.drawable.hd_marquee_mage_anim_013,R.drawable.hd_marquee_mage_anim_014,R.drawable.hd_marquee_mage_anim_015,
                R.drawable.hd_marquee_mage_anim_016,R.drawable.hd_marquee_mage_anim_017,R.drawable.hd_marquee_mage_anim_018,R.drawable.hd_marquee_mage_anim_019,
                R.drawable.hd_marquee_mage_anim_020,R.drawable.hd_marquee_mage_anim_021,R.drawable.hd_marquee_mage_anim_022
        }; //23
    }
    private int[] getMarqueePreistFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_preist_anim_000,R.drawable.hd_marquee_preist_anim_001,R.drawable.hd_marquee_preist_anim_002,R.drawable.hd_marquee_preist_anim_003,
                R.drawable.hd_marquee_preist_anim_004,R.drawable.hd_marquee_preist_anim_005,R.drawable.hd_marquee_preist_anim_006,R.drawable.hd_marquee_preist_anim_007,
                R.drawable.hd_marquee_preist_anim_008,R.drawable.hd_marquee_preist_anim_009,R.drawable.hd_marquee_preist_anim_010,R.drawable.hd_marquee_preist_anim_011,
                R.drawable.hd_marquee_preist_anim_012,R.drawable.hd_marquee_preist_anim_013,R.drawable.hd_marquee_preist_anim_014,R.drawable.hd_marquee_preist_anim_015,
                R.drawable.hd_marquee_preist_anim_016,R.drawable.hd_marquee_preist_anim_017
        }; //18
    }
    private int[] getMarqueeJazzFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_jazz_anim_000,R.drawable.hd_marquee_jazz_anim_001,R.drawable.hd_marquee_jazz_anim_002,R.drawable.hd_marquee_jazz_anim_003,
                R.drawable.hd_marquee_jazz_anim_004,R.drawable.hd_marquee_jazz_anim_005,R.drawable.hd_marquee_jazz_anim_006,R.drawable.hd_marquee_jazz_anim_007,
                R.drawable.hd_marquee_jazz_anim_008,R.drawable.hd_marquee_jazz_anim_009,R.drawable.hd_marquee_jazz_anim_010,R.drawable.hd_marquee_jazz_anim_011,
                R.drawable.hd_marquee_jazz_anim_012,R.drawable.hd_marquee_jazz_anim_013,R.drawable.hd_marquee_jazz_anim_014,R.drawable.hd_marquee_jazz_anim_015,
                R.drawable.hd_marquee_jazz_anim_016,R.drawable.hd_marquee_jazz_anim_017,
        }; //18
    }
    private int[] getMarqueeAudioFrameAnimIds() {
        return new int[]{
                R.drawable.hd_marquee_audio_anim_000,R.drawable.hd_marquee_audio_anim_001,R.drawable.hd_marquee_audio_anim_002,R.drawable.hd_marquee_audio_anim_003,
                R.drawable.hd_marquee_audio_anim_004,R.drawable.hd_marquee_audio_anim_005,R.drawable.hd_marquee_audio_anim_006,R.drawable.hd_marquee_audio_anim_007,
                R.drawable.hd_marquee_audio_anim_008,R.drawable.hd_marquee_audio_anim_009
        }; //10
    }

}
