/*
 * Adapts the selector view's callback to the normal fragment's onSelect6. The numbered listener
 * given to the selector decides which fragment handler gets the picked bean.
 */
package tv.panda.live.panda.welfare.view;

import tv.panda.live.biz.welfare.WelfareBiz;

final class NormalWelfareSelectListener6 implements WelfarePublicSelectorView.OnWelfareSelectListener {
    private final NormalWelfareFragment fragment;

    private NormalWelfareSelectListener6(NormalWelfareFragment fragment) {
        this.fragment = fragment;
    }

    public static WelfarePublicSelectorView.OnWelfareSelectListener create(NormalWelfareFragment fragment) {
        return new NormalWelfareSelectListener6(fragment);
    }

    @Override
    public void onSelect(WelfareBiz.WelfarePublicBean bean) {
        fragment.onSelect6(bean);
    }
}
