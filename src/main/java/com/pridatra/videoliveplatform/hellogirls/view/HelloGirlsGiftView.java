/*
 * Gift-sending panel for a list of hosts. It shows a row of portraits with vote counts, and below
 * it the gifts of the selected host, each with a progress bar toward its next level and a send
 * button. Children come from the enclosing XML and are bound in onFinishInflate.
 * setHelloGirlsListInfo rebuilds both rows, while tapping a portrait rebuilds only the gift list.
 * Send buttons call RoomApi with a fixed tag, and this view, registered as the API listener at
 * construction, reports each outcome in onResponse as a toast.
 */
package com.pridatra.videoliveplatform.hellogirls.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.network.api.RoomApi;
import com.pridatra.videoliveplatform.hellogirls.model.bean.HelloGirlsListInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import java.util.ArrayList;
import java.util.List;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageLoader;
import tv.panda.network.listener.ResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.pay.activity.PayActivity;
import tv.panda.utils.DimenUtils;
import tv.panda.utils.ErrorMessageUtils;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApp;
import tv.panda.videoliveplatform.component.AppComponent;

public class HelloGirlsGiftView extends RelativeLayout implements ResponseListener
{
    private VideoLiveApp app;
    private AppComponent appComponent;
    
    private LinearLayout hostLayout;
    private LinearLayout hostGiftLayout;
    
    private TextView hostNumberText;
    private TextView hostNameText;
    private TextView maobiText;
    
    /**
     * Index into giftList.hosts of the host whose gifts are shown. It starts at the first host and
     * is kept when a new list arrives, so an index past the end of a shorter list shows no gifts.
     */
    private int selectedIndex = 0;

    /**
     * Portrait masks in host order, so position j belongs to host j. renderHosts rebuilds the list
     * and the portrait click handlers read it.
     */
    private List<View> portraitMaskViews = new ArrayList<View>(4);
    
    private HelloGirlsListInfo giftList;
    /**
     * Compared with a fixed stage value at send time to choose between the stage request and the
     * regular gift request.
     */
    private String helloGirlStage = "";

    private EnterRoomState roomState;

    private RoomApi giftSender;

    /**
     * Passed with every send request and checked in onResponse to pick out send-gift replies.
     */
    private final String sendGiftTag = "HelloGirlsSendGift";

    private Context context;
    
    public HelloGirlsGiftView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initFields();
    }

    public HelloGirlsGiftView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initFields();
    }

    public HelloGirlsGiftView(Context context)
    {
        super(context);
        this.context = context;
        initFields();
    }
    
    private void hideLayout(LinearLayout linearLayout)
    {
        linearLayout.clearAnimation();
        linearLayout.setVisibility(View.GONE);
    }
    
    /**
     * Bar width is the fraction times 233 dp, capped at 233 dp. For example, 0.46 gives about
     * 107.2 dp.
     */
    private void setProgressWidth(LinearLayout linearLayout, float progress)
    {
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = DimenUtils.dpToPx(context, Math.min(233.0f, progress * 233.0f));
        linearLayout.setLayoutParams(params);
    }
    
    /**
     * Inserts an empty LinearLayout of the given height in dp as vertical spacing between rows.
     */
    private void addSpacer(LinearLayout parent, int height)
    {
        LinearLayout spacer = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DimenUtils.dpToPx(context, height);
        parent.addView(spacer, params);
    }
    
    /**
     * Called from every constructor and assumes the application context is a VideoLiveApp. The
     * RoomApi keeps this view as its ResponseListener, which is how send results reach onResponse.
     */
    private void initFields()
    {
        app = (VideoLiveApp) context.getApplicationContext();
        appComponent = app.getAppComponent();

        giftSender = new RoomApi(app, this);
    }

    /**
     * Nothing is inflated here, so host_layout, host_gift_layout and the other ids must be among
     * the children declared in XML. The balance is shown once now and afterwards only when
     * updateMaobi is called.
     */
    private void bindViews()
    {
        hostLayout = (LinearLayout) findViewById(R.id.host_layout);
        hostGiftLayout = (LinearLayout) findViewById(R.id.host_gift_layout);
        hostNumberText = (TextView) findViewById(R.id.host_number);
        hostNameText = (TextView) findViewById(R.id.host_name);
        maobiText = (TextView) findViewById(R.id.maobi_text);
        
        updateMaobi();
        
        View view = findViewById(R.id.charge_btn);
        
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The context is cast to Activity, so the view must be hosted in an Activity. The
                // pay screen opens only when startLoginIfNeeded returns false.
                if (!WebLoginActivity.startLoginIfNeeded(appComponent, (Activity) context, false))
                {
                    Intent intent = new Intent();
                    intent.setClass(context, PayActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    private void refreshAll()
    {
        renderHosts();
        renderGifts();
    }

    /**
     * Rebuilds the portrait row from scratch. With three hosts the children are spacer 10, host 0,
     * spacer 30, host 1, spacer 30, host 2, spacer 10, with heights in dp.
     */
    private void renderHosts()
    {
        hostLayout.removeAllViews();
        this.portraitMaskViews.clear();
        
        if (giftList != null)
        {
            for (int i = 0; i < giftList.hosts.size(); i ++)
            {
                HelloGirlsListInfo.HelloGirlsHost host = giftList.hosts.get(i);
                
                View view = LayoutInflater.from(context).inflate(R.layout.hello_girls_gift_host, null);
    
                ImageView portrait = (ImageView) view.findViewById(R.id.portrait);
                TextView descText = (TextView) view.findViewById(R.id.txt_desc);
    
                ImageLoader.loadImage(portrait, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, host.avatar);
                
                // The caption shows the count of the first gift whose type is "1", followed by
                // "票". If there is no such gift, the layout's default text stays.
                for(HelloGirlsListInfo.HelloGirlsGift gift : host.gifts)
                {
                    if (gift.type.equals("1"))
                    {
                        descText.setText(NumberFormatUtils.formatCount(gift.count) + "票");
                        break;
                    }
                }
                
                if (i == 0)
                {
                    addSpacer(hostLayout, 10);
                }
                
                ViewGroup.LayoutParams portraintLayoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                portraintLayoutParams.height = DimenUtils.dpToPx(context, 53f);
                hostLayout.addView(view, portraintLayoutParams);
                
                if (i < giftList.hosts.size() - 1)
                {
                    addSpacer(hostLayout, 30);
                }
                else if (i == giftList.hosts.size() - 1)
                {
                    addSpacer(hostLayout, 10);
                }
                
                // The mask covers every portrait except the selected one. If selectedIndex is out
                // of range, all portraits stay masked.
                ImageView portraitMask = (ImageView) view.findViewById(R.id.portrait_mask);
                portraitMask.setVisibility(this.selectedIndex == i ? View.GONE : View.VISIBLE);
                this.portraitMaskViews.add(portraitMask);
                
                final int hostIndex = i;
                
                view.findViewById(R.id.portrait_layout).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        // Tapping the already selected host does nothing. Otherwise only the gift
                        // list is rebuilt, and the masks are updated in place instead of
                        // re-rendering the portrait row.
                        if (selectedIndex != hostIndex)
                        {
                            selectedIndex = hostIndex;
                            renderGifts();
                            
                            for (int j = 0; j < portraitMaskViews.size(); j++)
                            {
                                View maskView = portraitMaskViews.get(j);
                                maskView.setVisibility(selectedIndex == j ? View.GONE : View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the gift list and refills it for the selected host. It stops after clearing when
     * there is no list or the index is out of range.
     */
    private void renderGifts()
    {
        hostGiftLayout.removeAllViews();
        
        if (giftList != null && selectedIndex >= 0 && selectedIndex < giftList.hosts.size())
        {
            final HelloGirlsListInfo.HelloGirlsHost host = giftList.hosts.get(selectedIndex);
            hostNumberText.setText(host.number);
            hostNameText.setText(host.name);
            
            for (int i = 0; i < host.gifts.size(); i++)
            {
                final HelloGirlsListInfo.HelloGirlsGift gift = host.gifts.get(i);
                
                // Type "1" entries hold the vote count shown under the portrait, so they get no
                // gift row.
                if (gift.type.equals("1"))
                {
                    continue;
                }
    
                View view = LayoutInflater.from(context).inflate(R.layout.hello_girls_gift_item, null);
                
                ImageView iconImage = (ImageView) view.findViewById(R.id.gift_icon);
                
                ImageLoader.loadImage(iconImage, R.drawable.hello_girls_gift_default_icon,
                        R.drawable.hello_girls_gift_default_icon,
                        gift.icon);
    
                TextView descText = (TextView) view.findViewById(R.id.gift_desc);
                descText.setText(gift.desc);
                
                TextView numText = (TextView) view.findViewById(R.id.gift_num);
                numText.setText(gift.num);
                
                TextView progressDescText = (TextView) view.findViewById(R.id.progress_desc);
                
                // The target starts as the last level and is replaced by the first level strictly
                // above the count. With levels 100, 500, 1000 and count 230 the caption is
                // "230/500" and the ratio 0.46. With count 1200 no level is higher, so the caption
                // is "1200/1000" and the bar is full. An empty level list leaves the target and
                // the ratio at 0.
                int maxProgress = 0;
                
                if (gift.levels.size() > 0)
                {
                    maxProgress = NumberFormatUtils.toInt(gift.levels.get(gift.levels.size() - 1), 0);
                }
                
                for (String desc : gift.levels)
                {
                    int progress = NumberFormatUtils.toInt(gift.count, 0);
                    int maxDesc = NumberFormatUtils.toInt(desc, 0);
                    
                    if (progress >= maxDesc)
                    {
                        continue;
                    }
                    else
                    {
                        maxProgress = maxDesc;
                        break;
                    }
                }
                
                progressDescText.setText(gift.count + "/" + maxProgress);
                
                LinearLayout progressLayout = (LinearLayout)view.findViewById(R.id.progress_layout);
                
                float progress = maxProgress == 0 ? 0 : NumberFormatUtils.toInt(gift.count, 0) / (float)maxProgress;
                
                LinearLayout boomProgressLayout = (LinearLayout)view.findViewById(R.id.boom_progress_layout);
                
                setProgressWidth(progressLayout, progress);
                setProgressWidth(boomProgressLayout, progress);
                
                // Any boomStatus other than "0" makes the highlight bar blink over the normal one.
                if (!gift.boomStatus.equals("0"))
                {
                    setProgressAnimation(boomProgressLayout);
                }
                
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.width = DimenUtils.dpToPx(context, 319f);
                params.height = DimenUtils.dpToPx(context, 40f);
                
                hostGiftLayout.addView(view, params);
                
                if (i < host.gifts.size() - 1)
                {
                    addSpacer(hostGiftLayout, 18);
                }
                
                // gift and host are captured for each row, so a button keeps sending for the host
                // that was selected when the row was built.
                view.findViewById(R.id.gift_send).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Clicks are ignored until setRoomState has supplied a room. The request
                        // carries sendGiftTag so onResponse can recognise the reply.
                        if (HelloGirlsGiftView.this.roomState != null)
                        {
                            if ("1810".equals(helloGirlStage))
                            {
                                giftSender.sendStageGift(app, sendGiftTag, HelloGirlsGiftView.this.roomState.mRoomId, gift.giftId, gift.id, gift.type, host.hostId, host.name, gift.num);
                            }
                            else
                            {
                                giftSender.sendGift(app, sendGiftTag, HelloGirlsGiftView.this.roomState.mRoomId, gift.giftId, gift.id, gift.type, host.hostId, host.name, gift.num);
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Blinks the layout without end. Over each 300 ms cycle the interpolator goes 0 to 1 to 0, so
     * alpha goes opaque, transparent, opaque. Any earlier animation is cleared first.
     */
    private void setProgressAnimation(LinearLayout layout)
    {
        hideLayout(layout);
        
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return (input < 0.5) ? (input * 2) : (1 - input) * 2;
            }
        };
        animation.setInterpolator(interpolator);
        animation.setDuration(300);
        animation.setRepeatCount(-1);
        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until bindViews has found the balance text. Otherwise it shows the label and
     * the user's current balance from the app component.
     */
    public void updateMaobi()
    {
        if (maobiText != null)
        {
            maobiText.setText(context.getString(R.string.my_maobi) + ":" + appComponent.getUserInfo().maobi);
            maobiText.requestLayout();
        }
    }
    
    public void setRoomState(EnterRoomState roomState)
    {
        this.roomState = roomState;
    }
    
    @Override
    protected void onFinishInflate()
    {
        bindViews();
        super.onFinishInflate();
    }

    @Override
    public boolean onResponse(boolean isSucceed, String result, String tag)
    {
        if (sendGiftTag == tag)
        {
            if (isSucceed)
            {
                ResultMsgInfo resultMsgInfo = new ResultMsgInfo(appComponent);

                if (RoomApi.parseResult(result, resultMsgInfo, new HelloGirlsListInfo()))
                {
                    appComponent.refreshUserInfo();
                    appComponent.refreshAccountInfo();

                    ToastUtils.show(context, getResources().getString(R.string.notify_text_send_gift_sucess));
                }
                else
                {
                    String tempResult = ErrorMessageUtils.getErrorMessage(resultMsgInfo.errmsg);
                    if (!TextUtils.isEmpty(tempResult))
                    {
                        ToastUtils.show(context, tempResult);
                    }
                    else
                    {
                        ToastUtils.show(context, getResources().getString(R.string.notify_text_send_gift_failed));
                    }
                }
            }
            else
            {
                ToastUtils.show(context, context.getString(R.string.fail_for_network_error));
            }
        }
        
        return false;
    }

    
    public void setHelloGirlStage(String stage)
    {
        this.helloGirlStage = stage;
    }
    
    /**
     * Replaces the data and redraws both the portrait row and the gift list. selectedIndex is not
     * reset.
     */
    public void setHelloGirlsListInfo(HelloGirlsListInfo listInfo)
    {
        this.giftList = listInfo;
        
        refreshAll();
    }
}
