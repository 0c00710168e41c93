/*
 * Chooses a vote dot view for landscape layout from the bound style, after remapping 10200 to 0
 * and 10201 to 1. Styles 0, 1 and 2 give the text, flat landscape and technology-style views; any
 * other style returns null.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotLandscapeFlatVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTxtVoteView;

public class LandscapeVoteViewFactory extends DotViewFactory {

    public LandscapeVoteViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView result = null;
        // The remap writes only this field, so the bean keeps its value. Once 10200 becomes 0, the
        // second check cannot fire.
        if(style == 10200){
            style = 0;
        }
        if(style == 10201){
            style = 1;
        }

        switch (style) {
            case 0:  //文字投票
                result = new DotTxtVoteView(context);
                break;
            case 1: //横屏扁平投票
                result = new DotLandscapeFlatVoteView(context);
                break;
            case 2://科技风打点
                result = new DotTechnologyVoteView(context);
                break;
        }
        return result;
    }
}
