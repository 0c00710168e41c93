/*
 * LinearLayout that inflates the secret chat entry layout into itself and exposes a tip image that
 * callers show or hide. Each constructor runs init, which stores the context and inflates the
 * layout, so the tip view is found once and is ready before any showTip or hideTip call.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.panda.hudong.xingyan.R;

public class SecretChatLayout extends LinearLayout implements View.OnClickListener{
    private View entryView;

    private Context context;

    private ImageView tipView;

    public SecretChatLayout(Context context) {
        super(context);
        init(context);
    }

    public SecretChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecretChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // With this as root, the inflated content is attached to this layout and the returned view
        // is this layout itself, so the click listener covers the whole entry.
        entryView = LayoutInflater.from(context).inflate(R.layout.xy_secret_chat_entry_layout, this);
        tipView = (ImageView) entryView.findViewById(R.id.xy_secret_chat_entry_tip);
        entryView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
    public void showTip(){
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip(){
        tipView.setVisibility(View.GONE);
    }
}
