/*
 * Shows the setting panel in a full-width popup near the bottom of a parent view, with tips
 * written into a text view inside the panel instead of toasts. show starts both count requests and
 * opens the popup. The check handler follows the same rules as the landscape panel: high energy
 * only adds a tip, and world is unchecked on the spot and reported to the listener directly unless
 * a positive card count and user info are both present. Each tip makes the text visible and
 * schedules a main-thread task that hides it 2000 ms later, replacing any task still pending.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.danmu.Remain;
import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;

public class PortraitDanmuSettingPanel extends DanmuSettingPanel {
    private PopupWindow popup;
    private TextView tipText;
    /**
     * Bound to the main looper, so hide tasks run on the UI thread.
     */
    private Handler handler;
    /**
     * The hide task still pending, or null; scheduleHide keeps at most one posted.
     */
    private HideTipTask hideTask;

    public PortraitDanmuSettingPanel(Context context, DanmuMode mode, String key, String label) {
        super(context, mode, key, label);
        View v = getView();
        tipText = (TextView) v.findViewById(R.id.tishi_txt);
        // INVISIBLE keeps the tip's space in the layout, so showing or hiding it does not resize
        // the panel.
        tipText.setVisibility(View.INVISIBLE);
        View close = v.findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popup is assigned later in this constructor; a click can only come once the
                // popup is shown, by which point it is set.
                popup.dismiss();
            }
        });
        popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and touchable outside, with a background drawable set; animation style 0
        // shows and hides it without animation.
        popup.setFocusable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(0);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.xx_danmu_setting_portrait_layout;
    }

    public void show(View parent) {
        // Both requests are asynchronous, so getRemain2 and getWcNum may still be null, or hold
        // values from an earlier show, right after this.
        loadRemain();
        loadWcNum();
        // The popup sits at the bottom of the parent's window, raised by the offset Utils.d2p
        // returns for 42.0F.
        int off = Utils.d2p(parent.getContext(), 42.0F);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, off);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popup.setOnDismissListener(listener);
    }

    /**
     * Each piece gets one colour span over its full length: the occupation part and the count in
     * #FFA312, the rest in #2A2A2A. Appending keeps those spans, and the TextView receives the
     * spannable itself, so the colours show.
     */
    private void showOccupationTip(String occupationName, int remain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("您当前职业为【" + occupationName + "】，");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("拥有免费发送高能弹幕权益，该权益本月还可使用");
        ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), 0, ssb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("【" + remain + "】");
        ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, ssb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb4 = new SpannableStringBuilder("次");
        ssb4.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), 0, ssb4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder finalSSB = new SpannableStringBuilder();
        finalSSB.append(ssb);
        finalSSB.append(ssb2);
        finalSSB.append(ssb3);
        finalSSB.append(ssb4);
        // Replaces any tip already showing and restarts the hide timer.
        tipText.setText(finalSSB);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    private void showWorldDanmuTip(int remain) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("世界弹幕会让全站直播间用户关注到你的发言，还剩");
        // Only the count is in #FFA312; the surrounding text is #2A2A2A.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("【" + remain + "】");
        ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, ssb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("张世界弹幕卡");
        ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), 0, ssb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder finalSSB = new SpannableStringBuilder();
        finalSSB.append(ssb);
        finalSSB.append(ssb2);
        finalSSB.append(ssb3);
        tipText.setText(finalSSB);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    private void showHighEnergyTip() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableStringBuilder ssb1 = new SpannableStringBuilder("高能弹幕");
        // The mode name and the cost are in #FFA312, the sentence between them in #2A2A2A.
        ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, ssb1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("会让更多人关注到你的发言，每次发送消耗");
        ssb2.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), 0, ssb2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb3 = new SpannableStringBuilder("20猫币");
        ssb3.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, ssb3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(ssb1);
        ssb.append(ssb2);
        ssb.append(ssb3);
        tipText.setText(ssb);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    private void showWorldCardEmpty() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("世界弹幕卡道具数量不足");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2A2A2A")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(ssb);
        tipText.setGravity(Gravity.CENTER_VERTICAL);
        tipText.setVisibility(View.VISIBLE);
        scheduleHide();
    }

    /**
     * Example: a tip shown at 0 ms and another at 1500 ms; the first task is removed, so the text
     * hides at 3500 ms, a full 2000 ms after the later tip, not at 2000 ms.
     */
    private void scheduleHide() {
        if (hideTask != null) {
            handler.removeCallbacks(hideTask);
            hideTask = null;
        }
        hideTask = new HideTipTask(this);
        handler.postDelayed(hideTask, 2000L);
    }

    /**
     * Only changes visibility; the last tip text stays set until the next tip replaces it.
     */
    private void hideTip() {
        tipText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same rules as the landscape panel; done marks a world selection refused and already
        // unchecked here.
        boolean done = false;
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.high_energy_rb) {
                Remain remain = getRemain2();
                // No Remain loaded yet means no tip, though the base handler still runs.
                if (remain != null) {
                    int remain1 = remain.getRemain();
                    if (remain1 > 0) {
                        MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                        if (mineInfo != null) {
                            showOccupationTip(mineInfo.getHero().occupation_name, remain1);
                        } else {
                            showHighEnergyTip();
                        }
                    } else {
                        showHighEnergyTip();
                    }
                }
            } else if (id == R.id.world_rb) {
                WcNum number = getWcNum();
                // A null WcNum, a non-positive count, or missing user info refuses the selection;
                // otherwise the tip quotes the count.
                if (number != null && number.getNum() > 0) {
                    MyInfo mineInfo = RoomInfoHelper.getInstance().getMineInfo();
                    if (mineInfo != null) {
                        showWorldDanmuTip(number.getNum());
                    } else {
                        done = true;
                        // The nested onCheckedChanged with isChecked false goes through the base
                        // path and notifies the listener, and the done branch below notifies it
                        // once more.
                        buttonView.setChecked(false);
                        showWorldCardEmpty();
                    }
                } else {
                    done = true;
                    buttonView.setChecked(false);
                    showWorldCardEmpty();
                }
            }
        }
        if (done) {
            DanmuSettingPanel.ModeChangeListener listener = getModeListener();
            if (listener != null) {
                listener.onModeChanged(getSelectedMode(), getRemain2());
            }
        } else {
            super.onCheckedChanged(buttonView, isChecked);
        }
    }

    /**
     * Holds the panel through a SoftReference, so the task sitting in the handler queue does not
     * keep the panel strongly reachable; if the reference was cleared, run does nothing.
     */
    static class HideTipTask implements Runnable {
        SoftReference<PortraitDanmuSettingPanel> tipRef;

        HideTipTask(PortraitDanmuSettingPanel tip) {
            tipRef = new SoftReference<>(tip);
        }

        @Override
        public void run() {
            PortraitDanmuSettingPanel tip = tipRef.get();
            if (tip != null) {
                tip.hideTip();
            }
        }
    }
}
