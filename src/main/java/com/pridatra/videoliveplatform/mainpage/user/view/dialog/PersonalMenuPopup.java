/*
 * Small popup menu that shows one of two entries: the personal page entry when isSelf is true, the
 * report entry otherwise. Taps reach onClick, which calls the MenuListener if one is set and then
 * dismisses the popup. showAt places the popup at offsets from the top-left of the parent view's
 * window.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;

public class PersonalMenuPopup extends PopupWindow implements View.OnClickListener {

    private View personalPageView;

    private View reportView;

    private Context context;

    private MenuListener listener;

    private boolean isSelf;

    public PersonalMenuPopup(Context context,boolean isSelf) {
        super(context);
        this.context = context;
        this.isSelf = isSelf;
        initViews();
    }

    private void initViews() {
        // Focusable, with a transparent background and outside touches enabled, so a touch outside
        // or the back key closes the popup.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View menuView = LayoutInflater.from(context).inflate(R.layout.dialog_personalcenter_menu, null);
        setContentView(menuView);
        personalPageView = menuView.findViewById(R.id.tv_personal_page);
        reportView = menuView.findViewById(R.id.tv_report);

        personalPageView.setOnClickListener(this);
        reportView.setOnClickListener(this);

        // Only one entry is ever visible, chosen once at construction from isSelf.
        if (isSelf) {
            reportView.setVisibility(View.GONE);
            personalPageView.setVisibility(View.VISIBLE);
        } else {
            reportView.setVisibility(View.VISIBLE);
            personalPageView.setVisibility(View.GONE);
        }

        personalPageView.setOnClickListener(this);

        // Width comes from a dimension resource, and the height wraps the inflated menu.
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.personalcenter_menu_popup_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAt(View mParentView, int xOffset, int yOffset) {
        // Offsets are measured from the top-left corner of the window that holds mParentView.
        this.showAtLocation(mParentView, Gravity.TOP | Gravity.LEFT,xOffset,yOffset);
    }

    @Override
    public void onClick(View v) {
        // The popup closes after either tap, even when no listener is set.
        switch (v.getId()) {
            case R.id.tv_personal_page:
                if (listener != null) {
                    listener.onPersonalPageClick();
                }
                this.dismiss();
                break;
            case R.id.tv_report:
                if (listener != null) {
                    listener.onReportClick();
                }
                this.dismiss();
                break;
        }
    }

    /**
     * Can be set after construction. A tap before then only dismisses.
     */
    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    public interface MenuListener {
        void onReportClick();

        void onPersonalPageClick();

    }
}
