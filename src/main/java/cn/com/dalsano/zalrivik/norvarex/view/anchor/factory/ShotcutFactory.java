/*
 * Picks the shortcut view for an anchor bean in the same way as the dot view factories. bindData
 * copies type and style from the bean. createShotCutView switches on type: it builds picture and
 * text shortcuts directly and hands vote and shop beans to the private nested factories, which
 * choose by style. Each nested factory is bound to the same bean, so it reads type and style
 * afresh. A type with no case, or a style with no case inside a nested factory, gives null.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.BaseShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.GoodPicShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.GoodTxtShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.PicShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.PicVoteShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.TechnologyVoteShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.TxtShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.TxtVoteShotcut;

public class ShotcutFactory {
    protected Context context;
    protected String type;
    protected int style;
    protected AnchorResultBean anchorResultBean;

    /**
     * The cast throws ClassCastException for anything other than an AnchorResultBean. A null
     * argument passes the cast and then fails in the typed overload when it reads the bean.
     */
    public void bindData(Object data) {
        bindData((AnchorResultBean) data);
    }

    public ShotcutFactory(Context context) {
        this.context = context;

    }

    public void bindData(AnchorResultBean bean) {
        anchorResultBean = bean;
        type = bean.getType();
        style = bean.getStyle();
    }

    public BaseShotcut createShotCutView() {
        BaseShotcut result = null;
        // type stays null until bindData runs, and a String switch on null throws
        // NullPointerException.
        switch (type) {
            case "_img_":
                PicShotcut picShotcut = new PicShotcut(context);
                result = picShotcut;
                break;
            case "_txt_":
                TxtShotcut txtShotcut = new TxtShotcut(context);
                result = txtShotcut;
                break;
            case "_vote_":
                VoteShotCutFactory voteShotCutFactory = new VoteShotCutFactory(context);
                voteShotCutFactory.bindData(anchorResultBean);
                result = voteShotCutFactory.createShotCutView();
                break;
            case "_shop_":
                GoodsFactory goodFactory = new GoodsFactory(context);
                goodFactory.bindData(anchorResultBean);
                result = goodFactory.createShotCutView();
                break;
        }
        return result;
    }

    /**
     * Built and bound only by the outer createShotCutView, for the vote type.
     */
    private static class VoteShotCutFactory extends ShotcutFactory {
        @Override
        public void bindData(Object data) {
            super.bindData((AnchorResultBean) data);
        }

        public VoteShotCutFactory(Context context) {
            super(context);
        }

        @Override
        public BaseShotcut createShotCutView() {
            BaseShotcut result = null;
            // 10200 is remapped to 0 and 10201 to 1 on this instance's field before the switch.
            // For example, style 10201 ends as 1 and yields PicVoteShotcut.
            if (style == 10200) {
                style = 0;
            }
            if (style == 10201) {
                style = 1;
            }

            switch (style) {
                case 0:
                    result = new TxtVoteShotcut(context);
                    break;
                case 1:
                    result = new PicVoteShotcut(context);
                    break;
                case 2:
                    result = new TechnologyVoteShotcut(context);
                    break;
            }
            return result;
        }
    }

    /**
     * Chooses a goods shortcut by style: 0 gives the picture grid view, 1 and 2 give the text-only
     * view, and anything else gives null.
     */
    private static class GoodsFactory extends ShotcutFactory {

        @Override
        public void bindData(Object data) {
            super.bindData((AnchorResultBean) data);
        }

        public GoodsFactory(Context context) {
            super(context);
        }

        @Override
        public BaseShotcut createShotCutView() {
            BaseShotcut result = null;
            switch (style) {
                case 0: //商品含图宫格
                    result = new GoodPicShotcut(context);
                    break;
                case 1: //商品不含图扁平
                case 2: //商品不含图
                    result = new GoodTxtShotcut(context);
                    break;
            }
            return result;
        }
    }
}
