/*
 * Builds a popup tip whose single `TextView` holds colored text segments that alternate between
 * gray and orange. The fourth segment has `price` formatted into it. When the user is logged in
 * and `cardCount` is positive, two more segments state the card count. `showAt` shows the popup at
 * the bottom of the anchor's window and schedules its dismissal five seconds later.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.videoliveplatform.AppServices;

public class GreatDanmuTipPopup extends PopupWindow  {
    private AppServices app;

    private View contentView;
    private Context context;
    private View anchorView;


    private int price=20;

    private int cardCount = 0;

    public GreatDanmuTipPopup(AppServices pandaApp, View parent, Context context,boolean isHorizontal,int price,String expire,int cardCount) {
        // In horizontal mode the width wraps its content; in vertical mode it fills the parent.
        // The height always wraps.
        super(isHorizontal?ViewGroup.LayoutParams.WRAP_CONTENT:ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.app = pandaApp;
        this.anchorView = parent;
        this.context = context;
        this.price=price;
        this.cardCount=cardCount;
        initContent(isHorizontal?R.layout.dialog_great_danmu_tip_horizontal:R.layout.dialog_great_danmu_tip_vertical);
    }

    private void initContent(@LayoutRes int layoutId){
        // The popup gets a transparent background drawable, which together with
        // `setOutsideTouchable` lets a touch outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(layoutId, null);
        setContentView(contentView);

        // Each segment gets a color span over exactly its own text, from 0 to its length.
        // `SPAN_EXCLUSIVE_EXCLUSIVE` keeps each color from spreading into the next appended
        // segment.
        SpannableStringBuilder sb=new SpannableStringBuilder();
        String l1_1=context.getResources().getString(R.string.great_dm_tip_l1_1);
        SpannableString sl1_1 = new SpannableString(l1_1);
        sl1_1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, l1_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sl1_1);


        String l1_2=context.getResources().getString(R.string.great_dm_tip_l1_2);
        SpannableString sl1_2 = new SpannableString(l1_2);
        sl1_2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, l1_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sl1_2);


        String l1_3=context.getResources().getString(R.string.great_dm_tip_l1_3);
        SpannableString sl1_3 = new SpannableString(l1_3);
        sl1_3.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, l1_3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sl1_3);

        // This string resource is formatted with `price`, so the value shown comes from the
        // constructor argument.
        String l1_4=context.getResources().getString(R.string.great_dm_tip_l1_4,price);
        SpannableString sl1_4 = new SpannableString(l1_4);
        sl1_4.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, l1_4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(sl1_4);

        // Every condition must hold for the second line to appear; if any service is missing, or
        // `cardCount` is 0 or less, only the four price segments show.
        if(app != null && app.getAccountService() != null && app.getAccountService().isLoggedIn()
                && cardCount>0){
            String l2_1=context.getResources().getString(R.string.great_dm_tip_l2_1);
            SpannableString sl2_1 = new SpannableString(l2_1);
            sl2_1.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, l2_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(sl2_1);

            String l2_2=context.getResources().getString(R.string.great_dm_tip_l2_2,cardCount);
            SpannableString sl2_2 = new SpannableString(l2_2);
            sl2_2.setSpan(new ForegroundColorSpan(Color.parseColor("#FFA312")), 0, l2_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(sl2_2);
        }

        TextView txtView = (TextView) contentView.findViewById(R.id.txt_info);
        txtView.setText(sb);
    }

    public void showAt(int xoffset, int yoffset){
        try {
            // `Gravity.BOTTOM` places the popup relative to the window that holds `anchorView`,
            // shifted by the given offsets.
            showAtLocation(anchorView, Gravity.BOTTOM, xoffset, yoffset);
            // The auto-dismiss runs on the main handler after 5000 ms, and any exception from
            // `dismiss` is ignored.
            SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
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
