/*
 * Rebuilds the rose ad view on the manager. Any existing view is hidden, recycled and detached
 * first. A fresh one is then inflated, kept hidden and positioned from screen fractions, and
 * RoseAdShowTask later makes it visible.
 */
package com.tencent.xadlibrary;

import android.view.LayoutInflater;
import android.view.View;

//初始化广告界面
final class RoseAdInitTask extends DispatchTask {
    final RoseAdManager manager;

    /**
     * Fractions of the screen in 0..1, produced by dividing the command's percentages by 100 in
     * RoseAdManager.
     */
    final float topRatio;
    final float leftRatio;
    final float widthPercent;
    final float heightPercent;

    RoseAdInitTask(RoseAdManager manager, int scheduleMode, float topRatio, float leftRatio, float widthPercent, float heightPercent) {
        super(scheduleMode);
        this.manager = manager;
        this.topRatio = topRatio;
        this.leftRatio = leftRatio;
        this.widthPercent = widthPercent;
        this.heightPercent = heightPercent;
    }

    @Override
    void execute() {
        if (manager.adView != null) {
            manager.adView.setVisibility(View.GONE);//隐藏界面
            manager.adView.recycle();
            if (manager.event != null) {
                manager.event.removeAdaptiveView(manager.adView);
            }
            manager.adView = null;
        }
        LayoutInflater inflater = LayoutInflater.from(AdConfig.contextRef.get());
        //加载布局文件
        View view = inflater.inflate(R.layout.view_xad_rose, null);
        //获取界面
        manager.adView = ((RoseAdView)view).init();
        //设置布局的可见性
        manager.adView.setVisibility(View.GONE);
        //设置自适应的状态
        manager.adView.setAdaptive(manager.ad.isAdaptive());

        RoseAdView adView = manager.adView;
        adView.heightRatio = topRatio;
        adView.widthRatio = leftRatio;
        adView.setWidthPercent(widthPercent);
        //按剩余空间换算偏移比例
        adView.setVerticalBias(topRatio / (1.0F - heightPercent));
        adView.setHorizontalBias(leftRatio / (1.0F - widthPercent));

    }
}
