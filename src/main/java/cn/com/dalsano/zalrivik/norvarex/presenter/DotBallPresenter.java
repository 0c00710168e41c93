/*
 * Builds the dot views for one anchor result and hands them to the listener, which owns adding
 * them to and removing them from the screen. bindData stores the bean and its id, then reads the
 * listener's direction to build a vertical view (0), a landscape view (1) or both (2). Each view
 * comes from a factory and is placed at the coordinates given to setLocaiton, so setLocaiton must
 * run before bindData or the views are placed at 0,0. Every click handler removes views by ballId,
 * and in direction 2 closing either view also removes its sibling. Only the delete handlers also
 * send a DotRemoveController delete using the view's tag and the bean's token.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.view.View;

import cn.com.dalsano.zalrivik.norvarex.controller.DotRemoveController;
import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.DotViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.LandscapeDotViewFactory;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.VerticalDotViewFactory;

public class DotBallPresenter {

    private INorvarexLiveListener iNorvarexLiveListener;

    private Context context;

    private AnchorResultBean resultBean;

    private String ballId;

    private DotBaseView verticalView;
    /**
     * The click handlers read these fields when they fire, so after a second bindData they see the
     * view created last.
     */
    private DotBaseView landacapeView;

    private int locationX;
    private int locationY;


    public DotBallPresenter(INorvarexLiveListener iNorvarexLiveListener , Context context) {
        this.iNorvarexLiveListener    = iNorvarexLiveListener;
        this.context               = context;
    }

    public void setLocaiton(int x , int y){
        locationX                 = x;
        locationY                 = y;
    }

    /**
     * Untyped entry point: anything other than an AnchorResultBean fails here with a
     * ClassCastException.
     */
    public void bindData(Object o) {
        bindData((AnchorResultBean) o);
    }

    //初始化数据
    public void bindData(AnchorResultBean bean){
        this.resultBean             = bean;
        // A null bean throws a NullPointerException here, before any view is built.
        this.ballId                 = resultBean.getId();
        addView();
    }


    private void addView() {

        //根据不同的方向　设置
        switch (iNorvarexLiveListener.getDirection()){
            case 0:
                addVerticalView();
                break;
            case 1:
                addLandscapeView();
                break;
            case 2:
                addVerticalView();
                addLandscapeView();
                break;
            default:
                break;
        }

    }

    private boolean isBoth(){
        // Direction is read again at click time, not the value seen when the views were built.
        return iNorvarexLiveListener.getDirection() == 2;
    }


    private void addVerticalView() {
        DotViewFactory factory              =  new VerticalDotViewFactory(context);
        factory.bindData(resultBean);
        verticalView                        =  factory.createDotView();
        verticalView.setDirection(0);
        verticalView.setLocation(locationX ,locationY);
        // The vertical view gets screen type 1 and the landscape view gets 0, even though their
        // direction values are the reverse.
        verticalView.setScreenType(1);
        verticalView.bindData(resultBean);
        verticalView.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iNorvarexLiveListener.removeVerticalView(ballId);

                if(isBoth()) {
                    iNorvarexLiveListener.removeLandscapeView(ballId);
                }

                // The view's tag must hold a String for this cast to succeed; it becomes the dot
                // id sent in the delete.
                String dotId = (String) verticalView.getTag();
                new DotRemoveController(dotId ,resultBean.getToken()).delete();
            }
        });
        // Unlike the delete listener, this one only removes the views and sends no delete request.
        verticalView.createDotListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iNorvarexLiveListener.removeVerticalView(ballId);

                if(isBoth()){
                    iNorvarexLiveListener.removeLandscapeView(ballId);
                }
            }
        });

        iNorvarexLiveListener.addVerticalView(ballId ,verticalView);
        // Runs after the listener has added the view, so it is raised above its siblings; the
        // landscape view is not raised.
        verticalView.bringToFront();
    }

    private void addLandscapeView(){
        DotViewFactory factory              =  new LandscapeDotViewFactory(context);
        factory.bindData(resultBean);
        landacapeView                       =  factory.createDotView();
        landacapeView.setDirection(1);
        landacapeView.setScreenType(0);
        landacapeView.setLocation(locationX , locationY);
        landacapeView.bindData(resultBean);
        landacapeView.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iNorvarexLiveListener.removeLandscapeView(ballId);

                if(isBoth()) {
                    iNorvarexLiveListener.removeVerticalView(ballId);
                }

                String dotId = (String) landacapeView.getTag();
                new DotRemoveController(dotId ,resultBean.getToken()).delete();
            }
        });
        landacapeView.createDotListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                iNorvarexLiveListener.removeLandscapeView(ballId);

                if(isBoth()){
                    iNorvarexLiveListener.removeVerticalView(ballId);
                }
            }
        });

        iNorvarexLiveListener.addLandscapeView(ballId ,landacapeView);
    }

}
