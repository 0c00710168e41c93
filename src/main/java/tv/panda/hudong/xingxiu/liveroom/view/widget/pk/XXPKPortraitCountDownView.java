/*
 * Portrait counterpart of the countdown panel: it inflates the portrait layout, binds a title view
 * and a state view, and shows PkPanelLayout's title and state updates in them; clearText empties
 * both.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import tv.panda.hudong.xingxiu.R;

public class XXPKPortraitCountDownView extends PkPanelLayout {

    private TextView textView;
    private TextView tipView;
    private final String tag = getClass().getSimpleName();

    public XXPKPortraitCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public XXPKPortraitCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public XXPKPortraitCountDownView(Context context) {
        this(context, null);
    }

    public XXPKPortraitCountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void updateTitle(String strTitle) {
        // textView stays null until findViews runs at the end of construction, after the
        // superclass constructor, so calls made before that are skipped.
        if (textView != null) {
            textView.setText(strTitle);
        }
    }

    @Override
    protected void updateState(int state) {
        if (tipView != null) {
            // setText(int) reads the state as a string resource id, not as a number to display.
            tipView.setText(state);
        }
    }

    public void clearText() {
        if (tipView != null) {
            tipView.setText("");
        }
        if (textView != null) {
            textView.setText("");
        }
    }

    private void initView() {
        setBackgroundResource(R.drawable.xx_live_pk_portraitcape_count_down_bg);
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_pk_portrait_count_down_view, this);
        // findViews must follow the inflate, because the text views exist only once the layout is
        // inside this panel.
        findViews();
    }

    private void findViews() {
        textView = (TextView) findViewById(R.id.xx_live_pk_portrait_count_down_text);
        tipView = (TextView) findViewById(R.id.xx_live_pk_portrait_count_down_tip);
    }

}
