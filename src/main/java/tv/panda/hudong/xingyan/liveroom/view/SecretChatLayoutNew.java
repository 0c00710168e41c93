/*
 * Secret chat entry view built from its own entry layout, which also reports tip changes. showTip
 * and hideTip switch the tip image between visible and gone, then pass the new visibility to the
 * optional TipVisibilityListener so a parent can react.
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

public class SecretChatLayoutNew extends LinearLayout implements View.OnClickListener{
    private View entryView;

    private Context context;

    private ImageView tipView;

    /**
     * Optional; while null, tip changes are not reported. Only one listener is kept, so setting a
     * new one replaces the old.
     */
    private TipVisibilityListener tipListener;

    public SecretChatLayoutNew(Context context) {
        super(context);
        init(context);
    }

    public SecretChatLayoutNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SecretChatLayoutNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnTipVisibilityChangeListener(TipVisibilityListener listener){
        tipListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        entryView = LayoutInflater.from(context).inflate(R.layout.xy_secret_chat_entry_layout_new, this);
        tipView = (ImageView) entryView.findViewById(R.id.xy_secret_chat_entry_tip);
        entryView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
    public void showTip(){
        tipView.setVisibility(View.VISIBLE);
        if(tipListener != null){
            tipListener.onTipVisibilityChanged(View.VISIBLE);
        }
    }

    public void hideTip(){
        tipView.setVisibility(View.GONE);
        if(tipListener != null){
            tipListener.onTipVisibilityChanged(View.GONE);
        }
    }

    /**
     * True only for VISIBLE. The tip is GONE after hideTip, and this class never sets it to
     * INVISIBLE.
     */
    public boolean isTipShown(){
        return tipView.getVisibility() == VISIBLE;
    }

    /**
     * Receives View.VISIBLE or View.GONE after each showTip or hideTip call, even when the tip
     * already had that visibility.
     */
    public interface TipVisibilityListener{
        void onTipVisibilityChanged(int visibility);
    }
}
