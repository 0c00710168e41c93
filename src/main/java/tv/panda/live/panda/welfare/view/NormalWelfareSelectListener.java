/*
 * Adapts the selector view's callback to the normal fragment's onSelect. The numbered listener
 * given to the selector decides which fragment handler gets the picked bean.
 */
package tv.panda.live.panda.welfare.view;

import tv.panda.live.biz.welfare.WelfareBiz;

final class NormalWelfareSelectListener implements WelfarePublicSelectorView.OnWelfareSelectListener {
    private final NormalWelfareFragment fragment;

    private NormalWelfareSelectListener(NormalWelfareFragment fragment) {
        this.fragment = fragment;
    }

    public static WelfarePublicSelectorView.OnWelfareSelectListener create(NormalWelfareFragment fragment) {
        return new NormalWelfareSelectListener(fragment);
    }

    @Override
    public void onSelect(WelfareBiz.WelfarePublicBean b) {
        fragment.onSelect(b);
    }
}
