/*
 * Chooses a vote dot view for vertical layout from the bound style, after remapping 10200 to 0 and
 * 10201 to 1. Styles 0, 1 and 2 give the text, vertical flat and technology-style views; other
 * styles return null.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTxtVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotVerticalFlatVoteView;
import cn.com.norvarex.common.utils.LogUtil;

public class VerticalVoteViewFactory extends DotViewFactory {


    public VerticalVoteViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView result = null;

        // The remap changes only this factory's field, not the bean. A style of 10201 ends as 1
        // and selects the flat view, which also logs a debug line.
        if(style == 10200){
            style = 0;
        }
        if(style == 10201){
            style = 1;
        }

        switch (style) {
            case 0: //文字投票
                result = new DotTxtVoteView(context);
                break;
            case 1:   //扁平投票
                LogUtil.d("----------扁平风主播打点--------------");
                result = new DotVerticalFlatVoteView(context);
                break;
            case 2://科技风打点
                result = new DotTechnologyVoteView(context);
                break;
        }
        return result;
    }
}
