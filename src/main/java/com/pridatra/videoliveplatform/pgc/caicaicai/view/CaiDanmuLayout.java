/*
 * Specializes HQDanmuLayout for this room with its own layout resource, a chat adapter from this
 * feature's chat package and a CaiDanmuPresenter. createPresenter delegates to newPresenter, so
 * both create the same presenter type from the inherited app field.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.hq.chat.ChatMessageAdapter;
import com.pridatra.videoliveplatform.hq.contract.ChatContract;
import com.pridatra.videoliveplatform.hq.presenter.ChatPresenter;
import com.pridatra.videoliveplatform.hq.view.HQDanmuLayout;
import com.pridatra.videoliveplatform.pgc.caicaicai.presenter.CaiDanmuPresenter;


public class CaiDanmuLayout extends HQDanmuLayout {

    @Override
    public ChatPresenter getPresenter() {
        // The cast holds when the stored presenter came from newPresenter here. Any other
        // ChatPresenter would throw ClassCastException.
        return (CaiDanmuPresenter) super.getPresenter();
    }

    @Override
    protected ChatMessageAdapter createAdapter() {
        // The fully qualified name is needed because the imported ChatMessageAdapter is the hq
        // class, which is also the declared return type this adapter must be assignable to.
        return new com.pridatra.videoliveplatform.pgc.caicaicai.chat.ChatMessageAdapter(getContext(), null);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.room_layout_danmu_cai;
    }

    @Override
    public ChatContract.Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public ChatContract.Presenter newPresenter() {
        // app is an inherited field, so it must already be set when the presenter is created.
        return new CaiDanmuPresenter(app);
    }

    public CaiDanmuLayout(Context context) {
        super(context);
    }

    public CaiDanmuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaiDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
