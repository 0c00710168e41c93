/*
 * Overlay with a main panel and a failure panel whose visibility is driven by three image buttons.
 * The layout is inflated and the listeners are attached in the constructors. Showing the overlay
 * again always restores the main panel and hides the failure panel.
 */
package com.pridatra.videoliveplatform.hellogirls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;

public class HelloGirls49ShadowView extends RelativeLayout implements View.OnClickListener
{
   private Context context;
    
    public HelloGirls49ShadowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public HelloGirls49ShadowView(Context context)
    {
        super(context);
        init(context);
    }
    
    private LinearLayout mainLayout;
    private LinearLayout failLayout;
    
    private ImageView knowButton;
    private ImageView forgetButton;
    private ImageView miaopaiButton;
    
    private void init(Context context)
    {
       this.context = context;
       
       inflate(context, R.layout.hello_girl_49_shadow_layout, this);
       mainLayout = (LinearLayout) findViewById(R.id.miaopai_main_layout);
       failLayout = (LinearLayout) findViewById(R.id.miaopai_fail_layout);
       knowButton = (ImageView) findViewById(R.id.know);
       forgetButton = (ImageView) findViewById(R.id.forget);
       miaopaiButton = (ImageView) findViewById(R.id.miaopai);
       
       forgetButton.setOnClickListener(this);
       knowButton.setOnClickListener(this);
       miaopaiButton.setOnClickListener(this);

       mainLayout.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.forget:
            mainLayout.setVisibility(View.GONE);
            break;
        case R.id.miaopai:
            mainLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            break;
        case R.id.know:
            mainLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        
        if (visibility == View.VISIBLE)
        {
            mainLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        }
    }
}
