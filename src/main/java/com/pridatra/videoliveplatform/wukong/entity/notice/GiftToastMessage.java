/*
 * Reads a gift's name and count from a notice payload and shows them in a custom centred toast.
 * The toast shows a white description string followed by "name×num" in a highlight colour, so read
 * should run before showToast or the toast shows only "×".
 */
package com.pridatra.videoliveplatform.wukong.entity.notice;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;

import org.json.JSONObject;

import tv.panda.utils.ColorSpanUtils;
import tv.panda.videoliveplatform.model.wk.WKNoticeData;

/**
 * 显示礼物名称和数量
 */
public class GiftToastMessage implements WKNoticeData {
    public String giftName = "";
    public String giftNum = "";

    @Override
    public void read(JSONObject jsonObject) {
        // A null payload leaves both fields as empty strings.
        if (jsonObject != null) {
            giftName = jsonObject.optString("name");
            giftNum = jsonObject.optString("num");
        }
    }

    public void showToast(Context context){
        // Made with empty text only so its view can be swapped for the inflated custom layout
        // below.
        Toast mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_charge_gift_toast, null, false);
        TextView tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ColorSpanUtils.appendColoredText(builder,context.getString(R.string.charge_toast_desc),context.getResources().getColor(R.color.white));
        // For name "Rose" and num "3" this appends "Rose×3" after the description.
        ColorSpanUtils.appendColoredText(builder,giftName + "×" + giftNum,context.getResources().getColor(R.color.color_FFAE01));
        tvDesc.setText(builder);
        mToast.setGravity( Gravity.CENTER, 0, 0);
        mToast.setView(view);
        mToast.show();
    }
}
