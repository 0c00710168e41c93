/*
 * Adapts the selector view's callback to the multi-person fragment's onSelect4. Which of the
 * numbered listeners is handed to the selector decides which fragment handler receives the picked
 * bean.
 */
package tv.panda.live.panda.welfare.view;

import tv.panda.live.biz.welfare.WelfareBiz;

final class MultiPersonSelectListener4 implements WelfarePublicSelectorView.OnWelfareSelectListener {
    private final MultiPersonWelfareFragment fragment;

    private MultiPersonSelectListener4(MultiPersonWelfareFragment fragment) {
        this.fragment = fragment;
    }

    public static WelfarePublicSelectorView.OnWelfareSelectListener create(MultiPersonWelfareFragment fragment) {
        return new MultiPersonSelectListener4(fragment);
    }

    @Override
    public void onSelect(WelfareBiz.WelfarePublicBean bean) {
        fragment.onSelect4(bean);
    }
}
