/*
 * Shows a fixed-size badge that switches between two modes. Progress mode shows the bottom layout
 * with the progress bar and an "x / 100" text, plus the sign icon. Rank mode hides those and shows
 * a rank line instead. setProgress and setRankInfo each switch to their own mode only when the
 * layout is currently in the other one, and both can change the centre text. The bottom background
 * is sized to match the centre background image.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingyan.R;

public class LabourActiveLayout extends FrameLayout{

    private TextView centerText;
    private ImageView signIcon;
    private TextView processText;
    private TextView rankText;
    private ProgressBar progressBar;
    private FrameLayout bottomLayout;

    public LabourActiveLayout(Context context) {
        this(context,null);
    }

    public LabourActiveLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabourActiveLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.xy_layout_labour_active,this,true);
        centerText = (TextView) findViewById(R.id.layout_tv_labour_active_center);
        signIcon = (ImageView) findViewById(R.id.layout_iv_labour_active_center);
        progressBar = (ProgressBar) findViewById(R.id.layout_pb_labour_active_bottom);

        bottomLayout = (FrameLayout) findViewById(R.id.layout_fl_labour_active_bottom);
        processText = (TextView) findViewById(R.id.layout_tv_labour_active_bottom_process);
        rankText = (TextView) findViewById(R.id.layout_tv_labour_active_bottom);

        ImageView centerIcon = (ImageView)findViewById(R.id.layout_iv_labour_active_center_bg);

        //设置底部背景布局的宽度与中间背景图一致
        ViewGroup bottomIcon = (FrameLayout)findViewById(R.id.layout_fl_labour_active_bottom_bg);
        // Measures the centre background early, with an AT_MOST 1024 px limit, so its natural
        // width is known before layout and can be copied to the bottom background.
        int size = View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.AT_MOST);
        centerIcon.measure(size,size);

        ViewGroup.LayoutParams layoutParams = bottomIcon.getLayoutParams();
        layoutParams.width = centerIcon.getMeasuredWidth();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomIcon.setLayoutParams(layoutParams);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always measures as exactly 84 x 78 dp.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(PxUtil.dip2px(getContext(),84.0F),MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(PxUtil.dip2px(getContext(),78.0F),MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setProgress(int progress){
        if(progressBar != null)
        progressBar.setProgress(progress);
        // The bar receives the raw value but the text is capped, so 130 shows as "100 / 100".
        if(progress > 100){
            progress = 100;
        }
        processText.setText(progress + " / 100");
        // A gone bottom layout means rank mode; switching back also replaces the centre text with
        // a fixed label.
        if(bottomLayout.getVisibility() == GONE){
            setSignVisible(false);
            centerText.setText("景区门票");
        }
    }

    public void setRankInfo(String content,long rank){
        centerText.setText(content);
        rankText.setText("排名:"+rank);
        if(rankText.getVisibility() == GONE){
            setSignVisible(true);
        }
    }


    /**
     * true selects rank mode (bottom layout and sign icon gone, rank text shown); false selects
     * progress mode.
     */
    private void setSignVisible(boolean b) {
        int signVisibility = b ? View.GONE : View.VISIBLE;
        int progressVisibility = b ? View.VISIBLE : View.GONE;
        bottomLayout.setVisibility(signVisibility);
        rankText.setVisibility(progressVisibility);
        signIcon.setVisibility(signVisibility);
    }

}
