/*
 * Builds a small toast-like popup that explains the cost of "高能弹幕" messages and closes itself five
 * seconds after showAtPosition. Each constructor picks a layout and a width from isLiveFullScreen
 * and inflates the layout through setupLayout. It then fills the single txt_info view with a
 * SpannableStringBuilder whose pieces alternate between #666666 body text and #FFA312 highlighted
 * values. The first constructor chooses between a VIP message that shows barcnt and a price
 * message driven by the user's level and by ConfigManager values. The second constructor shows a
 * fixed-format message built from strings the caller passes in.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.videoliveplatform.AppServices;

public class PayBarrageToastPopup extends PopupWindow {


    private AppServices app;
    private View anchor;
    private Context context;

    private View contentView;

    public PayBarrageToastPopup(AppServices app, View root, Context context, boolean isLiveFullScreen, int nCatPrice, String strGuizu) {
        // In the full-screen live view the width is WRAP_CONTENT, otherwise MATCH_PARENT. The
        // height is always WRAP_CONTENT.
        super(isLiveFullScreen? ViewGroup.LayoutParams.WRAP_CONTENT:ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.app = app;
        this.anchor = root;
        this.context = context;

        // Must run before any fill method, because each fill method looks up txt_info in the
        // contentView that setupLayout sets.
        setupLayout(isLiveFullScreen? R.layout.dialog_full_paybarrage_toast:R.layout.dialog_paybarrage_toast);

        // The VIP text is used only when user info exists, vip_level is above 0 and barcnt is
        // above 0. A VIP user whose barcnt is 0 gets the price text instead.
        if(app!=null
                &&app.getAccountService()!=null
                &&app.getAccountService().getUserInfo()!=null
                &&app.getAccountService().getUserInfo().vip_level> 0
                &&app.getAccountService().getUserInfo().barcnt>0) {

            fillVipInfo(contentView,app.getAccountService().getUserInfo().barcnt,app.getAccountService().getUserInfo().occupation_name);
        } else {
            fillPayInfo(contentView, nCatPrice, strGuizu);
        }
    }

    /**
     * Builds three spans: the hideemergy_vip_start resource formatted with occupation_name, barcnt
     * in #FFA312, and the hideemergy_vip_end resource. For example, a barcnt of 5 puts "5" in the
     * highlight color between the two gray parts. The end text is read through app's application
     * resources, so app must not be null here.
     */
    public void fillVipInfo(View contentView, int barcnt, String occupation_name){
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String strstart = context.getResources().getString(R.string.hideemergy_vip_start,occupation_name);
        SpannableString spanStrstart = new SpannableString(strstart);
        spanStrstart.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strstart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrstart);

        String strmiddle = String.valueOf(barcnt);
        SpannableString spanStrmiddle = new SpannableString(strmiddle);
        spanStrmiddle.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strmiddle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrmiddle);

        String strend = app.getApplication().getResources().getString(R.string.hideemergy_vip_end);
        SpannableString spanStrend = new SpannableString(strend);
        spanStrend.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrend);

        TextView txt_msg = (TextView)contentView.findViewById(R.id.txt_info);
        txt_msg.setText(builder);

    }

    //pgc

    public PayBarrageToastPopup(AppServices app, View root, Context context, boolean isLiveFullScreen, String pgctip, String style_tip) {
        // Skips the account checks and always fills the text from pgctip and style_tip.
        super(isLiveFullScreen? ViewGroup.LayoutParams.WRAP_CONTENT:ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.app = app;
        this.anchor = root;
        this.context = context;

        setupLayout(isLiveFullScreen? R.layout.dialog_full_paybarrage_toast:R.layout.dialog_paybarrage_toast);

        fillPgcInfo(contentView, pgctip, style_tip);

    }


    /**
     * Sets a transparent background and outside touch, inflates resId with no parent, and keeps
     * the result in contentView as the window content.
     */
    private void setupLayout(@LayoutRes int resId) {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        contentView = LayoutInflater.from(context).inflate(resId, null);
        setContentView(contentView);

    }


    private void fillPayInfo(View contentView, int nCatPrice, String strGuizu) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // If app, the account service or the user info is missing, nothing is appended and
        // txt_info is set to empty text.
        if(app != null &&  app.getAccountService() != null &&  app.getAccountService().getUserInfo() != null) {
            // The getDiscountLevel() config value must parse as an integer, or this throws
            // NumberFormatException. Users at or above that level get the discounted wording.
            if(app.getAccountService().getUserInfo().level>= Integer.valueOf(ConfigManager.getDiscountLevel())){
                String strstart = "你是尊贵的";
                SpannableString spanStrstart = new SpannableString(strstart);
                spanStrstart.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strstart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrstart);

                String strmiddle = ConfigManager.getLevelName(app.getAccountService().getUserInfo().level);
                SpannableString spanStrmiddle = new SpannableString(strmiddle);
                spanStrmiddle.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strmiddle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrmiddle);

                String strmiddle2 = "用户，使用高能弹幕享原价";
                SpannableString spanStrmiddle2 = new SpannableString(strmiddle2);
                spanStrmiddle2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strmiddle2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrmiddle2);

                // The getDiscount() value is shown with the discount suffix. A non-empty strGuizu
                // replaces it in the displayed text only.
                String strmiddleD = ConfigManager.getDiscount()+"折";
                if(!TextUtils.isEmpty(strGuizu))
                    strmiddleD = strGuizu+"折";
                SpannableString spanmiddleD = new SpannableString(strmiddleD);
                spanmiddleD.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strmiddleD.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanmiddleD);


                String strmiddleX = "，仅需";
                SpannableString spanmiddleX = new SpannableString(strmiddleX);
                spanmiddleX.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strmiddleX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanmiddleX);

                // The getDiscount() value must also parse as an integer, because the price below is
                // computed from it.
                int nzhengkou =  Integer.valueOf(ConfigManager.getDiscount());
                // Any price other than -1 is shown unchanged. For -1, the configured getCostNum()
                // value must parse as an integer; it is multiplied by the discount and then
                // divided by 10 with integer division. A cost of 100 at discount 8 gives 80, a
                // cost of 15 at discount 7 gives 10, and a discount of 0 keeps the full cost.
                int nMaobi = nCatPrice;
                if(nMaobi == -1){//高级用户，根据折扣计算猫币
                    nMaobi = Integer.parseInt(ConfigManager.getCostNum());
                    if(nzhengkou !=0)
                        nMaobi = Integer.parseInt(ConfigManager.getCostNum())*nzhengkou/10;
                }
                String strmidX = String.valueOf(nMaobi) + "猫币 ";
                SpannableString spanmidX = new SpannableString(strmidX);
                spanmidX.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strmidX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanmidX);

            }else {
                // Below the discount level, the text explains that the barrage draws attention,
                // states the price per send and points to "消费记录".
                String strstart = "高能弹幕";
                SpannableString spanStrstart = new SpannableString(strstart);
                spanStrstart.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strstart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrstart);
                String strmiddle = "会让更多的人关注到你的发言，每次发送消耗";
                SpannableString spanStrmiddle = new SpannableString(strmiddle);
                spanStrmiddle.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strmiddle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrmiddle);

                // Price -1 falls back to the configured getCostNum() value. Any other value,
                // including 0, is shown as given.
                String strX = nCatPrice + "猫币";
                if(nCatPrice == -1){
                    // Here getCostNum() is only concatenated and never parsed, so a non-numeric
                    // value is shown as it is.
                    strX = ConfigManager.getCostNum() + "猫币";
                }
                SpannableString spanStrX = new SpannableString(strX);
                spanStrX.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrX);
                String strend = "，可在";
                SpannableString spanStrend = new SpannableString(strend);
                spanStrend.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrend);
                String strendX = "消费记录";
                SpannableString spanStrendX = new SpannableString(strendX);
                spanStrendX.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strendX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrendX);
                String strendY = "中查看";
                SpannableString spanStrendY = new SpannableString(strendY);
                spanStrendY.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strendY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spanStrendY);
            }
        }

        TextView txt_msg = (TextView)contentView.findViewById(R.id.txt_info);
        txt_msg.setText(builder);

    }

    /**
     * Uses the same wording as the non-discount price text, with two differences. The leading
     * label falls back to "高能弹幕" only when style_tip is empty. The price is pgctip as given, with
     * no -1 handling.
     */
    private void fillPgcInfo(View contentView, String pgctip, String style_tip) {
        SpannableStringBuilder builder = new SpannableStringBuilder();


        String strstart = TextUtils.isEmpty(style_tip) ? "高能弹幕" : style_tip;
        SpannableString spanStrstart = new SpannableString(strstart);
        spanStrstart.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strstart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrstart);
        String strmiddle = "会让更多的人关注到你的发言，每次发送消耗";
        SpannableString spanStrmiddle = new SpannableString(strmiddle);
        spanStrmiddle.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strmiddle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrmiddle);

        String strX = pgctip + "猫币";
        SpannableString spanStrX = new SpannableString(strX);
        spanStrX.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrX);
        String strend = "，可在";
        SpannableString spanStrend = new SpannableString(strend);
        spanStrend.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strend.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrend);
        String strendX = "消费记录";
        SpannableString spanStrendX = new SpannableString(strendX);
        spanStrendX.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, strendX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrendX);
        String strendY = "中查看";
        SpannableString spanStrendY = new SpannableString(strendY);
        spanStrendY.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, strendY.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spanStrendY);


        TextView txt_msg = (TextView)contentView.findViewById(R.id.txt_info);
        txt_msg.setText(builder);

    }


    public void showAtPosition(int x, int y) {
        try {
            // Shows the popup at the bottom of the anchor's window, shifted by the x and y
            // offsets.
            showAtLocation(anchor, Gravity.BOTTOM, x, y);
            // The dismissal is posted to the main handler from SpeedDotReporter 5000 ms later, and
            // any exception it throws is ignored. If showAtLocation throws, the stack trace is
            // printed and no dismissal is scheduled.
            SpeedDotReporter.getMainHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dismiss();
                            } catch (Exception e) {
                            }
                        }
                    }, 5000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
