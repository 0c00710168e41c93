/*
 * A small overlay widget shown when the host's festival token is 1. It asks HostStatusBiz for the
 * current room's match status and adjusts its own visibility and buttons to the match stage.
 * Loading starts on attach. A click on the popup button toggles an EntertainmentPopup: it fetches
 * fresh status and shows the popup below-left of the view when the status arrives. Another button
 * toggles an EntertainmentDialog. The loading flag blocks a second request while one is pending.
 * Every callback clears it, and detach clears it too, after cancelling requests under the view's
 * tag and closing any open popup or dialog.
 */
package tv.panda.live.panda.view.entertainment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.host.HostStatusBiz;
import tv.panda.live.biz.bean.EntertainmentInfo;
import tv.panda.live.panda.R;
import tv.panda.stream.LiveStreamManager;

public class EntertainmentView extends RelativeLayout implements View.OnClickListener, HostStatusBiz.HostStatusCallback {

    ImageView openPopupButton;
    ImageView openH5Button;
    View openPandaButton;
    ImageView openH5HuiButton;
    EntertainmentPopup popup;
    EntertainmentDialog dialog;

    /**
     * Passed to cancelRequests on detach; the requests are sent with the same literal, so the two
     * values must stay equal for cancelling to match.
     */
    public final String tag = "ENTERTAINMENTVIEW";

    /**
     * True from the start of a status request until its callback; loadEntertainment,
     * requestEntertainment and the click handler all check it.
     */
    boolean loading = false;

    public EntertainmentView(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    public EntertainmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
    }

    public EntertainmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
        bindViews();
    }

    /**
     * Needs inflateLayout to have run first, since findViewById searches this view's children and
     * the listeners are attached without null checks.
     */
    private void bindViews() {
        openPopupButton = (ImageView) findViewById(R.id.open_popupwindow);
        openPandaButton = findViewById(R.id.open_panda_button);
        openH5Button = (ImageView) findViewById(R.id.open_panda_h5);
        openH5HuiButton = (ImageView) findViewById(R.id.open_panda_h5_hui);
        openPopupButton.setOnClickListener(this);
        openPandaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and reused; a click closes it if it is showing,
                // otherwise shows it and loads its page.
                if (dialog == null) {
                    dialog = new EntertainmentDialog(getContext());
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    // The context is cast to Activity, and the dialog is not shown while that
                    // activity is finishing.
                    if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                        dialog.showAndLoad();
                    }
                }
            }
        });
    }

    private void inflateLayout() {
        View.inflate(getContext(), R.layout.pl_libpanda_layout_entertainmentview, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach refreshes the status, so the widget matches the current stage after being
        // re-attached.
        loadEntertainment();
    }

    public void loadEntertainment() {
        if (LoginBiz.getFestivalPandaToken(getContext()) == 1) {
            if (!loading) {
                loading = true;
                // Uses its own callback rather than this: the result updates the widget and
                // refreshes an already open popup but never opens one, and failures show no toast.
                HostStatusBiz.getInstance().requestHostStatus(getContext(), "ENTERTAINMENTVIEW", LiveStreamManager.getInstance().getRoomId(), new HostStatusBiz.HostStatusCallback() {
                    @Override
                    public void onStatusLoaded(EntertainmentInfo info) {
                        updateStatus(info);
                        if (popup != null && popup.isShowing()) {
                            popup.updateInfo(info);
                        }
                        loading = false;
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        loading = false;
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling and then clearing loading lets the next attach start a new request even when
        // the old one never answered.
        HostStatusBiz.getInstance().cancelRequests(tag);
        loading = false;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Creates the popup on the first click; an open popup is closed, otherwise a status request
     * starts and onStatusLoaded shows the popup.
     */
    @Override
    public void onClick(View v) {
        if (popup == null) {
            popup = new EntertainmentPopup(getContext());
        }
        if (popup.isShowing()) {
            popup.dismiss();
        } else if (!loading) {
            requestEntertainment();
        }
    }

    public void requestEntertainment() {
        if (LoginBiz.getFestivalPandaToken(getContext()) == 1) {
            if (!loading) {
                loading = true;
                HostStatusBiz.getInstance().requestHostStatus(getContext(), "ENTERTAINMENTVIEW", LiveStreamManager.getInstance().getRoomId(), this);
            }
        }
    }

    @Override
    public void onStatusLoaded(EntertainmentInfo info) {
        loading = false;
        updateStatus(info);
        if (openPopupButton.getVisibility() == View.VISIBLE) {
            showPopup(info);
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        loading = false;
        // Shows the server message as a toast unless the hosting activity is finishing.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void updateStatus(EntertainmentInfo info) {
        // resetViews runs first so every stage starts from the same button state; for example st1
        // with score 80 shows the view, the popup button and openH5HuiButton, while score 150
        // shows openH5Button instead.
        if (info != null) {
            resetViews();
            if ("st".equals(info.getMatchStage())) {
                // invisible
                setViewVisible(this, GONE);
            } else if ("st0".equals(info.getMatchStage())) {
                setViewVisible(this, VISIBLE);
            } else if ("st1".equals(info.getMatchStage())) {
                setViewVisible(this, VISIBLE);
                setViewVisible(openPopupButton, VISIBLE);
                if (info.getScore() < 100) {
                    setViewVisible(openH5HuiButton, VISIBLE);
                    setViewVisible(openH5Button, GONE);
                } else {
                    setViewVisible(openH5HuiButton, GONE);
                    setViewVisible(openH5Button, VISIBLE);
                }
            } else if ("st2".equals(info.getMatchStage()) || "st3".equals(info.getMatchStage()) || "st4".equals(info.getMatchStage()) || "recovery".equals(info.getMatchStage())) {
                setViewVisible(this, VISIBLE);
                setViewVisible(openH5HuiButton, GONE);
                setViewVisible(openH5Button, VISIBLE);
                setViewVisible(openPopupButton, VISIBLE);
            } else if ("failed".equals(info.getMatchStage())) {
                setViewVisible(this, VISIBLE);
            } else if ("stop".equals(info.getMatchStage())) {
                setViewVisible(this, VISIBLE);
                setViewVisible(openPopupButton, VISIBLE);
            } else if ("stend".equals(info.getMatchStage())) {
                // For stend a visible view stays visible and shows a toast, while a hidden one is
                // set to GONE.
                if (getVisibility() == VISIBLE) {
                    Toast.makeText(getContext(), "活动已结束", Toast.LENGTH_SHORT).show();
                } else {
                    setViewVisible(this, GONE);
                }
            } else {
                // invisible
                setViewVisible(this, GONE);
            }
        }
    }

    /**
     * Base state for updateStatus: openH5HuiButton visible, openH5Button and the popup button
     * gone.
     */
    public void resetViews() {
        setViewVisible(openH5Button, GONE);
        setViewVisible(openH5HuiButton, VISIBLE);
        setViewVisible(openPopupButton, GONE);
    }

    public void dismissPopups() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void setViewVisible(@NonNull View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public void showPopup(EntertainmentInfo info) {
        // Expects popup to exist, as onClick creates it before any request that leads here.
        popup.updateInfo(info);
        int xoff;
        int yoff;
        int winWidth = popup.getWidth();
        int winHeight = popup.getHeight();
        View view = popup.getContentView();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // A wrap-content or unset size (zero or below) is replaced by an unspecified measure of
        // the content.
        if (winWidth <= 0) {
            winWidth = view.getMeasuredWidthAndState();
        }
        if (winHeight <= 0) {
            winHeight = view.getMeasuredHeightAndState();
        }
        // The popup sits one full width left of this view and a quarter of its height higher; a
        // 200 by 120 popup gives xoff -200 and yoff -30.
        yoff = -winHeight / 4;
        xoff = -winWidth;
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            popup.showAsDropDown(this, xoff, yoff);
        }
    }
}
