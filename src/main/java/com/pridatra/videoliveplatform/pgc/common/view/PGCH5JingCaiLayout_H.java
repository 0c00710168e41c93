/*
 * Replaces the parent's view with its own horizontal layout holding a quiz button and forwards
 * taps to an optional listener. The button's visibility depends on two flags, the lock state and
 * the show request, and is recomputed whenever either setter runs.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.internal.JingCaiLayout_H;

public class PGCH5JingCaiLayout_H extends JingCaiLayout_H {

    private ImageView jingCaiButton2;
    private OnJingCaiClickListener jingCaiListener;
    /**
     * Both flags start false, so the button stays hidden until setShowBtn(true) is called while
     * unlocked.
     */
    private boolean showButton = false;
    private boolean locked2 = false;

    public PGCH5JingCaiLayout_H(@NonNull Context context) {
        super(context);
        initView();
    }

    public PGCH5JingCaiLayout_H(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PGCH5JingCaiLayout_H(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setJingCaiListener(OnJingCaiClickListener listener) {
        jingCaiListener = listener;
    }

    /**
     * Each constructor calls this after super returns. The listener is read only when a tap
     * happens, so setJingCaiListener may be called before or after this.
     */
    @Override
    protected void initView() {
        inflate(getContext(), R.layout.room_layout_jingcai_h, this);
        jingCaiButton2 = (ImageView) findViewById(R.id.jingcai_btn);
        jingCaiButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jingCaiListener != null) {
                    jingCaiListener.onJingCaiClick();
                }
            }
        });
    }

    /**
     * The lock is kept in this class's own flag and is not passed to the superclass.
     */
    @Override
    public void setLocked(boolean lock) {
        locked2 = lock;
        hasQuiz();
    }

    /**
     * The button is VISIBLE only when unlocked and requested. Locked with show set to true gives
     * INVISIBLE, which keeps the button's space in the layout.
     */
    private void hasQuiz() {
        jingCaiButton2.setVisibility(!locked2 && showButton ? VISIBLE : INVISIBLE);
    }

    public void setShowBtn(boolean show) {
        showButton = show;
        hasQuiz();
    }

    public interface OnJingCaiClickListener {
        void onJingCaiClick();
    }
}
