/*
 * Overlays a shadow layer and a tip layer whose visibility is switched by three buttons. Whenever
 * the view itself is made visible, the shadow is shown again and the tip is hidden.
 */
package com.pridatra.videoliveplatform.hello_girls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class HelloGirls49ShadowView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private LinearLayout shadowLayer;
    private LinearLayout tipLayer;
    private ImageView tipCloseButton;
    private ImageView closeButton;
    private ImageView tipButton;

    public HelloGirls49ShadowView(Context context) {
        super(context);
        initView(context);
    }

    public HelloGirls49ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, 2130903180, this);
        this.shadowLayer = (LinearLayout) this.findViewById(2131493416);
        this.tipLayer = (LinearLayout) this.findViewById(2131493414);

        this.tipButton = (ImageView) this.findViewById(2131493415);
        this.closeButton = (ImageView) this.findViewById(2131493417);
        this.tipCloseButton = (ImageView) this.findViewById(2131493418);
        this.closeButton.setOnClickListener(this);
        this.tipButton.setOnClickListener(this);
        this.tipCloseButton.setOnClickListener(this);
        shadowLayer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // tipButton hides both layers, closeButton hides only the shadow, and tipCloseButton hides
        // the shadow and shows the tip.
        switch (v.getId()) {
            case 2131493415:
                shadowLayer.setVisibility(View.GONE);
                tipLayer.setVisibility(View.GONE);
                break;
            case 2131493417:
                shadowLayer.setVisibility(View.GONE);
                break;
            case 2131493418:
                shadowLayer.setVisibility(View.GONE);
                tipLayer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only VISIBLE resets the layers; GONE or INVISIBLE leaves them as they were.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            shadowLayer.setVisibility(View.VISIBLE);
            tipLayer.setVisibility(View.GONE);
        }

    }
}
