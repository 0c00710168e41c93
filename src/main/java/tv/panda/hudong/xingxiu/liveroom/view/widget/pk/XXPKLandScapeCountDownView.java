/*
 * Landscape PK countdown panel that inflates its own layout and shows PkPanelLayout's title and
 * state hooks in two text views; clearText blanks both.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import tv.panda.hudong.xingxiu.R;

public class XXPKLandScapeCountDownView extends PkPanelLayout {

    private TextView textView;
    private TextView tipView;

    public XXPKLandScapeCountDownView(@NonNull Context context) {
        this(context, null);
    }

    public XXPKLandScapeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXPKLandScapeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public XXPKLandScapeCountDownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void updateTitle(String strTitle) {
        // Both text views stay null until initView runs after the superclass constructor returns,
        // so hook calls made before then are skipped.
        if (textView != null) {
            textView.setText(strTitle);
        }
    }

    @Override
    protected void updateState(int state) {
        if (tipView != null) {
            // The int goes to setText(int), which treats it as a string resource id, not a number
            // to print.
            tipView.setText(state);
        }
    }


    public void clearText() {
        if(tipView != null){
            tipView.setText("");
        }
        if(textView != null){
            textView.setText("");
        }
    }

    private void initView() {
        // The background is set in code, then the layout is inflated straight into this panel, so
        // its views become direct children found below.
        setBackgroundResource(R.drawable.xx_live_pk_landscape_count_down_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_pk_landscape_count_down_view, this);
        tipView = (TextView) findViewById(R.id.xx_live_pk_landscape_count_down_tip);
        textView = (TextView) findViewById(R.id.xx_live_pk_landscape_count_down_text);
    }

}
