/*
 * Builds a 30x70 dp vertical strip with a 30x30 dp close button at the top and a 30x30 dp drag
 * handle at the bottom. Each button loads its icon from a fixed URL. Clicks on the close button go
 * to the registered CloseCallback, and drag events go to the DragListener the owner sets on the
 * handle.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.image.ImageRequest;
import cn.com.norvarex.common.utils.DisplayUtil;

/**
 * 横屏控制视图
 */

public class LanscapeCotrolView extends FrameLayout {
    private FrameLayout.LayoutParams rootParams;

    private DragImageView dragView;
    private NorvarexImageView closeView;

    private FrameLayout.LayoutParams closeViewParams;
    private FrameLayout.LayoutParams dragViewParams;

    private Context context;
    private int width = 0;
    private int height = 0;
    private CloseCallback onCloseListener;


    /**
     * setParams must run first, because the width it stores sizes both buttons.
     */
    protected LanscapeCotrolView(Context context ) {
        super(context);
        this.context = context;
        setParams();
        initCloseView();
        initDragView();

        addView(closeView);
        addView(dragView);

    }

    protected void setDragListener(DragImageView.DragListener dragListener){
        dragView.setDragListener(dragListener);
    }


    /**
     * This replaces the strip's params wholesale. The width and height fields keep their setParams
     * values, so the buttons stay 30 dp whatever is passed.
     */
    protected void updateParams(FrameLayout.LayoutParams p){
        rootParams = p;
        setLayoutParams(rootParams);
    }


    /**
     * 设置布局参数
     */
    private void  setParams(){
        width = DisplayUtil.dpToPx(context,30);
        height = DisplayUtil.dpToPx(context,70);
        rootParams = new FrameLayout.LayoutParams(width,height);
        setLayoutParams(rootParams);
    }

    /**
     * 拖拽视图
     */
    private void initDragView(){
        dragView = new DragImageView(context);
        // LiveOsManager.sLivePlatform must already be set when this view is built, since it is
        // dereferenced here.
        dragView.setReport(LiveOsManager.sLivePlatform.getReport());
        dragViewParams = new FrameLayout.LayoutParams(width, width);
        // BOTTOM gravity pushes the handle to the lower 30 dp. The close button keeps the default
        // top-left placement, so the two do not overlap in a 70 dp strip.
        dragViewParams.gravity = Gravity.BOTTOM;
        dragView.setLayoutParams(dragViewParams);
        ImageRequest imageRequest = new ImageRequest.Builder()
                .url(IMAGE_URL)
                .build();
        dragView.loadImageWithGif(imageRequest);
    }

    /**
     * 关闭视图
     */
    private void initCloseView(){

        closeView = new NorvarexImageView(context);
        closeView.setReport(LiveOsManager.sLivePlatform.getReport());
        closeView.setClickable(true);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setOnCloseListener is called are ignored.
                if(onCloseListener != null){
                    onCloseListener.onClose();
                }
            }
        });

        closeViewParams = new FrameLayout.LayoutParams(width, width);
        closeView.setLayoutParams(closeViewParams);
        ImageRequest imageRequest = new ImageRequest.Builder()
                .url(IMAGE2_URL)
                .build();
        closeView.loadImageWithGif(imageRequest);
    }

    protected void setOnCloseListener(CloseCallback c){
        onCloseListener = c;
    }



    private static final String IMAGE_URL = "http://cdn.example/images/android/live_anchor_drag.png";
    private static final String IMAGE2_URL = "http://cdn.example/images/android/live_anchor_close.png";
}
