/*
 * Shows a web page from a given URL in a popup, in one of two forms chosen by the fullscreen flag.
 * show() inflates the matching layout and loads the URL into its WebViewLayout during bindViews.
 * It then sizes and places the window: full height against the right edge when fullscreen,
 * otherwise a fixed-height card in the centre. Each form wires only its own close view, and a
 * click on either one dismisses the popup.
 */
package com.pridatra.videoliveplatform.room.view.player.pk;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.layout.WebViewLayout;

public class PkTaskPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View parentView;
    private String url;
    private boolean fullscreen;

    public PkTaskPopup(View parentView, Context context, String url, boolean fullscreen) {
        super(context);
        this.context = context;
        this.parentView = parentView;
        this.url = url;
        this.fullscreen = fullscreen;
    }

    public void show() {
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss, so only the back view or close view closes the popup.
        setOutsideTouchable(false);
        setTouchable(true);
        setClippingEnabled(true);
        View view;
        if (fullscreen) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_pk_task_h, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_pk_task, null);
        }
        bindViews(view);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Fullscreen fills the height. The other form is fixed at 441 dp converted to pixels and
        // uses its own background drawable, which replaces the BitmapDrawable set above.
        if (fullscreen) {
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            setHeight(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(441.0F));
            setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_dialog_pk_task));
        }
        update();
        // Input mode is set so the window can receive the soft keyboard and resize for it.
        setInputMethodMode(PkTaskPopup.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (fullscreen) {
            showAtLocation(parentView, Gravity.RIGHT, 0,
                    0);
        } else {
            showAtLocation(parentView, Gravity.CENTER, 0,
                    0);
        }
    }

    private void bindViews(View view) {
        WebViewLayout mWebViewLayout = (WebViewLayout) view.findViewById(R.id.webviewlayout);
        // Each show() inflates a new layout, so the page is loaded again on every show.
        mWebViewLayout.loadUrl(url);
        if (fullscreen) {
            view.findViewById(R.id.ll_back).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_task_close).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both close ids just dismiss; only one of them is wired in each form.
        switch (v.getId()) {
            case R.id.ll_back:
                dismiss();
                break;
            case R.id.iv_task_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
