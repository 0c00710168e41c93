/*
 * Adapts the room's extended panel for PGC rooms. It builds a PgcRankPresenter, supplies the PGC
 * chat and gift-rank layouts, and leaves out the host-info layout. As a PriceView it forwards
 * price updates to those child views. createRankLayout keeps the rank view in giftRankLayout, and
 * showPriceList, appendPriceList and setRankTitle all go through it. While that field is null
 * those calls are dropped rather than queued. Price status reaches the chat layout only when that
 * layout is a GiftView.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.contract.GiftContract;
import com.pridatra.videoliveplatform.pgc.common.contract.PriceContract;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.pgc.common.presenter.PgcRankPresenter;
import com.pridatra.videoliveplatform.room.contract.GiftPanelContract;
import com.pridatra.videoliveplatform.room.contract.RankContract;
import com.pridatra.videoliveplatform.room.contract.ToolbarContract;
import com.pridatra.videoliveplatform.room.contract.WeekStarContract;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

import tv.panda.core.mvp.presenter.MvpPresenter;

import java.util.List;

public class PGCRoomExtendLayout2 extends RoomExtendLayout2 implements PriceContract.PriceView {
    /**
     * Set by createRankLayout and typed as the PGC RankView so that showRankList, showRankMore and
     * setRankTitle can be called on it; null until that factory runs.
     */
    protected com.pridatra.videoliveplatform.pgc.common.contract.RankContract.RankView giftRankLayout;

    public PGCRoomExtendLayout2(Context context) {
        super(context);
    }

    public PGCRoomExtendLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCRoomExtendLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PGCRoomExtendLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ToolbarContract.PresenterBase buildPresenter() {
        // The context is cast to Activity, so this layout must be created with an Activity context
        // or the cast throws ClassCastException.
        return new PgcRankPresenter(app, ((Activity) getContext()));
    }

    @Override
    public ToolbarContract.PresenterBase getPresenter() {
        // Narrows the parent's presenter to PresenterBase; a presenter of any other type makes
        // this cast throw.
        return (ToolbarContract.PresenterBase) super.getPresenter();
    }

    @Override
    protected List<Tab2> getDefaultTabs() {
        List<Tab2> tabs = super.getDefaultTabs();
        // The parent's default tabs are returned unchanged.
        return tabs;
    }

    @Override
    @NonNull
    protected GiftPanelContract.ExtendGiftPanelView createChatLayout() {
        return new PGCChatRoomLayout(getContext());
    }

    @Override
    @Nullable
    protected WeekStarContract.ExtendedView createHostInfoLayout() {
        // Returning null means the PGC panel gets no host-info layout at all.
        return null;
    }

    @Override
    @NonNull
    protected RankContract.ExtendedView createRankLayout() {
        // The same object is kept in the field and returned to the parent as its RankContract
        // view, so both paths drive one rank list.
        this.giftRankLayout = new PGCGiftRankLayout(getContext());
        return this.giftRankLayout;
    }

    @Override
    public void showStatusText(String info, String url) {
        // Each status callback adds an H5 tab that uses the given text as its title and loads the
        // given url.
        this.addH5Tab(info, url, 1);
    }

    @Override
    public void showPriceList(List<RankUser> data) {
        // Before the rank layout exists, the first page of ranking data is discarded.
        if (this.giftRankLayout != null) {
            this.giftRankLayout.showRankList(data);
        }

    }

    @Override
    public void appendPriceList(List<RankUser> data) {
        if (this.giftRankLayout != null) {
            // Appends a further page to the rank list that showPriceList filled; it is dropped in
            // the same way when no rank layout exists.
            this.giftRankLayout.showRankMore(data);
        }

    }

    @Override
    public void showPrice(PriceStatus topMessageConfig) {
        // Only a chat layout that implements GiftView receives the price status. Any other chat
        // layout ignores it.
        if (this.chatLayout instanceof GiftContract.GiftView) {
            ((GiftContract.GiftView) this.chatLayout).showGift(topMessageConfig);
        }
    }

    public void setRankTitle(String rankTitle){
        // A title set before the rank layout is created is not remembered.
        if (this.giftRankLayout != null) {
            this.giftRankLayout.setRankTitle(rankTitle);
        }
    }
}
