/*
 * Two-state connection indicator built as a ViewSwitcher over an inflated layout. showError makes
 * it visible on child 0 with the error code in the text. Tapping that text posts a
 * DANMU_CONNECTION_RETRY MessageEvent2 on the default EventBus and switches to child 1.
 */
package com.pridatra.videoliveplatform.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pridatra.videoliveplatform.R;

import de.greenrobot.event.EventBus;

import tv.panda.videoliveplatform.event.MessageEvent2;

public class DanmuConnectLayout extends ViewSwitcher implements View.OnClickListener {
    private View connectingView;
    private TextView errorText;
    public DanmuConnectLayout(Context context) {
        super(context);
        initView();
    }

    public DanmuConnectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        inflate(getContext(), R.layout.layout_danmusocket_retry_internal,this);
        errorText = (TextView) findViewById(R.id.tv_connect_failed);
        errorText.setOnClickListener(this);
        connectingView = findViewById(R.id.ll_connecting);
    }

    @Override
    public void onClick(View v) {
        // The switch to child 1 happens right after posting, without waiting for the retry's
        // outcome.
        if(v.getId()==R.id.tv_connect_failed){
            EventBus.getDefault().post(new MessageEvent2("DANMU_CONNECTION_RETRY", ""));
            setDisplayedChild(1);
        }
    }

    public void showError(String errCode) {
        setVisibility(View.VISIBLE);
        setDisplayedChild(0);
        // The error code fills the danmu_socket_failed format string.
        errorText.setText(getContext().getString(R.string.danmu_socket_failed,errCode));
    }

    public void hideView() {
        setVisibility(View.GONE);
    }
}
