/*
 * A ViewSwitcher that inflates the host-connection layout into itself and loads the host's avatar
 * when setup receives its URL.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pridatra.videoliveplatform.R;

import tv.panda.imagelib.ImageHelper;

public class RtcWithHostLayout extends ViewSwitcher {
    private View connectingView;
    private TextView failedView;
    private ImageView avatarView;
    private String url;

    public RtcWithHostLayout(Context context) {
        super(context);
        initView();
    }

    public void setup(String avatar_url) {
        this.url = avatar_url;
        // The context must be an Activity for this cast. ic_avatar_default is passed for both
        // drawable arguments, so the same default avatar appears whichever one applies.
        ImageHelper.loadActivityImage((Activity) getContext(), avatarView, R.drawable.ic_avatar_default,
                R.drawable.ic_avatar_default, this.url, true);
    }

    public RtcWithHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // ViewSwitcher accepts at most two children and throws on a third, so the internal layout
        // may have no more than two top-level views.
        inflate(this.getContext(), R.layout.layout_rtc_with_host_internal, this);

        this.connectingView = this.findViewById(R.id.layout_connecting);
        this.failedView = (TextView) this.findViewById(R.id.tv_failed);
        this.avatarView = (ImageView) this.findViewById(R.id.iv_host_avatar);
    }
}
