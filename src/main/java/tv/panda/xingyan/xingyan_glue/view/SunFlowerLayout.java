/*
 * Shows a sunflower activity widget: a flower image whose picture follows the current step, and a
 * progress bar for progress within that step. setData sets the state, visibility, image and bar.
 * After that, event-bus messages, received only while the view is attached, refresh the bar and
 * image after a purchase or toggle visibility. Both kinds of message are matched against the host
 * xid from setRoomBaseInfo. Tapping the flower opens the state's link through WebViewUtil. The
 * handlers read state and xid as those calls left them.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import tv.panda.videoliveplatform.PandaApplication;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.eventbus.BuySunflowerEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.EventBusManager;
import tv.panda.xingyan.xingyan_glue.eventbus.SunShineEvent;
import tv.panda.xingyan.xingyan_glue.model.HostInfo;
import tv.panda.xingyan.xingyan_glue.model.RoomBaseInfo;
import tv.panda.xingyan.xingyan_glue.model.SunShineState;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.preference.PreferenceManager;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtil;
import tv.panda.xingyan.xingyan_glue.utils.WebViewUtil;

/**
 * 向日葵
 */

public class SunFlowerLayout extends LinearLayout implements View.OnClickListener {

    private ImageView flowerView;
    private ProgressBar progressBar;
    private Context context;
    private SunShineState state;
    private PandaApplication app;
    private String xid;

    public SunFlowerLayout(Context context) {
        super(context);
        init(context);
    }

    public SunFlowerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SunFlowerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.getInstance().unregister(this);
    }

    public void setRoomBaseInfo(RoomBaseInfo info) {
        // info must be non-null; when it has no host info, xid keeps its previous value, which may
        // still be null.
        HostInfo hostinfo = info.getHostinfo();
        if (hostinfo != null) {
            xid = hostinfo.getXid();
        }
    }

    private void init(Context context) {
        this.context = context;
        // The cast requires the application context to be a PandaApplication.
        app = (PandaApplication) context.getApplicationContext();

        View view = LayoutInflater.from(context).inflate(R.layout.xy_layout_sunflower, this);
        flowerView = (ImageView) view.findViewById(R.id.iv_flower);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_exp_progress);
        flowerView.setOnClickListener(this);
    }

    /**
     * 设置花瓣和选中信息
     */
    public void setData(SunShineState info) {
        state = info;
        int status = info.getStatus();
        int step = info.getStep();
        float stepmin = info.getStepmin();
        float stepmax = info.getStepmax();
        float current = info.getCurrent();
        //活动是否有效
        if (status == 1) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
        //当前等级
        setFlowerImg(step);

        //刷新进度条
        updateProgress(stepmin, stepmax, current);
    }

    /**
     * 增加阳光
     */
    public void onEventMainThread(BuySunflowerEvent info) {
        // getContent is given this view's xid; when it returns null the event is ignored.
        String content = (info.getContent(xid));
        if (content != null) {
            // The anonymous TypeToken subclass yields the runtime Type of XYMsg.BuySunflowerMsg
            // for JsonUtil.fromJson.
            Type resultType = new TypeToken<XYMsg.BuySunflowerMsg>() {
            }.getType();
            XYMsg.BuySunflowerMsg bean = JsonUtil.fromJson(content, resultType);
            if (bean != null) {
                int originstep = bean.originstep;
                int step = bean.step;
                float stepmin = bean.stepmin;
                float stepmax = bean.stepmax;
                float current = bean.current;
                // The image changes only when the step rises; an equal or lower step leaves the
                // current flower, while the bar is refreshed in every case.
                if (step > originstep) {
                    //花瓣有变化
                    setFlowerImg(step);
                }

                //刷新进度条
                updateProgress(stepmin, stepmax, current);
            }
        }

    }

    /**
     * 查询购买花瓣
     */
    public void onEventMainThread(SunShineEvent info) {
        if (PreferenceManager.getInstance().isVisitor()) {
            //游客不走这里
            return;
        }
        if (xid != null && xid.equals(info.getXid())) {
            //活动是否有效
            if (info.getStatus() == 1 && state.getStatus() == 1) {
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
            }
        }

    }

    /**
     * 刷新花瓣
     */
    public void setFlowerImg(int step) {
        // Steps 1 through 6 each select one flower drawable; any other step leaves the current
        // image unchanged.
        switch (step) {
            case 1:
                flowerView.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_sunflower_one));
                break;
            case 2:
                flowerView.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_sunflower_two));
                break;
            case 3:
                flowerView.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_sunflower_three));
                break;
            case 4:
                flowerView.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_sunflower_four));
                break;
            case 5:
                flowerView.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_sunflower_five));
                break;
            case 6:
                flowerView.setImageDrawable(context.getResources().getDrawable(R.drawable.xy_ic_sunflower_six));
                break;
        }
    }

    /**
     * 刷新进度条
     */
    public void updateProgress(float stepmin, float stepmax, float current) {
        // When min, max and current are all equal, for example 5, 5 and 5, the bar is set to 100.
        if (stepmin == stepmax && stepmin == current) {
            progressBar.setProgress(100);
        } else {
            progressBar.setMax(100);
            // The step range is scaled onto 0..100. With stepmin 10, stepmax 30 and current 25,
            // per_progress is 100 / 20 = 5 and the bar shows (25 - 10) * 5 = 75; the int cast
            // truncates any fraction.
            float per_progress = (100f / (stepmax - stepmin));
            progressBar.setProgress((int) ((current - stepmin) * per_progress));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_flower) {
            // The link comes from the state given to setData; an empty link makes WebViewUtil show
            // a toast instead of opening a page.
            WebViewUtil.openPandaWebViewActivity(context, state.getLinkurl());
        }
    }
}
