package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * The preview of a text-chain tag: its lines of text (or its title) on a dark block.
 */
public class TxtShotcut extends BaseShotcut {

    protected TextView textView;

    public TxtShotcut(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(11);
        textView.setMaxLines(4);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dpToPx(context, 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.parseColor("#36000000"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.dpToPx(context, 140),
                DisplayUtil.dpToPx(context, 63), Gravity.CENTER);
        addView(textView, params);
    }

    @Override
    protected void fillData() {
        if (resultBean.textList != null && !resultBean.textList.isEmpty()) {
            textView.setText(TextUtils.join("\n", resultBean.textList));
        } else {
            textView.setText(resultBean.getTitle());
        }
    }
}
