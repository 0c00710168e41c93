/*
 * Adapts the selector view's callback to the normal fragment's onSelect2. The numbered listener
 * given to the selector decides which fragment handler gets the picked bean.
 */
package tv.panda.live.panda.welfare.view;

import tv.panda.live.biz.welfare.WelfareBiz;

final class NormalWelfareSelectListener2 implements WelfarePublicSelectorView.OnWelfareSelectListener {
    private final NormalWelfareFragment fragment;

    private NormalWelfareSelectListener2(NormalWelfareFragment fragment) {
        this.fragment = fragment;
    }

    public static WelfarePublicSelectorView.OnWelfareSelectListener create(NormalWelfareFragment fragment) {
        return new NormalWelfareSelectListener2(fragment);
    }

    @Override
    public void onSelect(WelfareBiz.WelfarePublicBean bean) {
        fragment.onSelect2(bean);
    }
}
