/*
 * Provides the entry view for secret chat (悄悄话) by inflating xy_secret_chat_entry_layout into this
 * LinearLayout from any of the three constructors. It keeps the entry tip image and registers
 * itself as the click listener on the inflated entry.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.panda.xingyan.xingyan_glue.R;

/**
 * 悄悄话view
 */

public class SecretChatLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView entryTipImage;
    private View entryView;

    public SecretChatLayout(Context context) {
        super(context);
        init(context);
    }

    public SecretChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecretChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the layout is inflated exactly once per instance.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Because this layout is passed as the root, inflate attaches the children to it and
        // returns this layout, so entryView and the click target are the whole view.
        entryView = LayoutInflater.from(context).inflate(R.layout.xy_secret_chat_entry_layout, this);
        entryTipImage = (ImageView) entryView.findViewById(R.id.xy_secret_chat_entry_tip);
        entryView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

    }
}
