/*
 * Full-screen popup over a parent view stating the minimum age needed to watch a private room,
 * with a close button. Nothing is built until showPopup, which inflates the content, sets the age
 * text and shows the popup centred.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class UnadultPopup extends PopupWindow {
    private View parentView;
    private Context context;
    private String age;

    private TextView subTitleView;
    private TextView closeButton;

    public UnadultPopup(View parent, Context context, String age) {
        super(context);
        this.parentView = parent;
        this.context = context;
        this.age = age;
    }

    public void showPopup() {
        setFocusable(true);
        // The background is set together with focusable and outside-touchable so that back presses
        // and outside touches can dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // The content is inflated anew on each call, so the text reflects the current age field.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_private_room_unadult, null);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        closeButton = (TextView) view.findViewById(R.id.close_btn);
        // The age string is inserted as given; for example, "18" yields a line containing 18, and
        // a null age prints "null".
        subTitleView.setText("仅" + age + "岁以上才可观看该房间");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred on the parent's window with zero offsets; with match-parent size, the popup
        // fills that window.
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
