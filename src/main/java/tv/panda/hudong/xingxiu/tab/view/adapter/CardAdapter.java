/*
 * Renders a home tab's mixed card list in a RecyclerView, choosing a holder for each card from the
 * card's numeric type. The card list, the presenter and a view are injected through setters.
 * onCreateViewHolder and onBindViewHolder both branch on getItemViewType, which reads intType from
 * the card at that position. Creating and binding rows is handed to static helper classes, and
 * banner and ad cards also ask the presenter for a card index through getTabIndex.
 */
package tv.panda.hudong.xingxiu.tab.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingxiu.tab.presenter.CardListManager;
import tv.panda.hudong.xingxiu.tab.view.RecommendView;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.AdsCardHolder;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.BannerCardHolder;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.LoadMoreCardHolder;
import tv.panda.hudong.xingxiu.tab.view.adapter.recommend.RoomSectionAdapterHelper;

/**
 * desc : 交互首页卡片类型适配器
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be set before any banner or ad card is bound, because getTabIndex calls it without a
     * null check.
     */
    private CardListManager presenter;
    private RecommendView view;
    private List<JuheResult.CardlistBean> cards;

    public void setPresenter(CardListManager presenter) {
        this.presenter = presenter;
    }

    public void setView(RecommendView view) {
        this.view = view;
    }

    /**
     * Stores the list as given without notifying the adapter, so the caller has to trigger a
     * refresh after setting it.
     */
    public void setCards(List<JuheResult.CardlistBean> cards) {
        this.cards = cards;
    }

    /*************** 适配处理 ******************/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1, 3, 4 and any unrecognised type all share the room section holder; only 0, 2 and
        // 10000 get their own layouts.
        if (viewType == 0) {
            holder = BannerCardHolder.create(parent);
        } else if (viewType == 1) { //直播间
            holder = RoomSectionAdapterHelper.createViewHolder(parent);
        } else if (viewType == 2) { //广告
            holder = AdsCardHolder.create(parent);
        } else if (viewType == 3) {
            holder = RoomSectionAdapterHelper.createViewHolder(parent);
        } else if (viewType == 4) {
            holder = RoomSectionAdapterHelper.createViewHolder(parent);
        } else if (viewType == 10000) {//加载更多
            holder = LoadMoreCardHolder.create(parent);
        } else {
            holder = RoomSectionAdapterHelper.createViewHolder(parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Returning early on a null or empty list keeps cards.get(position) below from running
        // without data.
        if (holder == null || CommonUtil.isEmptyList(cards)) {
            return;
        }
        // The instanceof checks skip binding when a holder does not match the type; load-more
        // cards (10000) and unrecognised types reach no branch and get no bind call at all.
        int viewType = getItemViewType(position);
        if (viewType == 0) { //banner
            if (holder instanceof BannerCardHolder.BannerViewHolder) {
                BannerCardHolder.bind((BannerCardHolder.BannerViewHolder) holder, cards.get(position), getTabIndex(position));
            }
        } else if (viewType == 1) { //直播间
            if (holder instanceof RoomSectionAdapterHelper.RoomSectionViewHolder) {
                RoomSectionAdapterHelper.bindRoomSection((RoomSectionAdapterHelper.RoomSectionViewHolder) holder, cards.get(position), position);
            }
        } else if (viewType == 2) {//广告
            if (holder instanceof AdsCardHolder.AdsViewHolder) {
                AdsCardHolder.bind((AdsCardHolder.AdsViewHolder) holder, cards.get(position), getTabIndex(position));
            }
        } else if (viewType == 3) {
            if (holder instanceof RoomSectionAdapterHelper.RoomSectionViewHolder) {
                RoomSectionAdapterHelper.bindRoomSection((RoomSectionAdapterHelper.RoomSectionViewHolder) holder, cards.get(position), position);
            }
        } else if (viewType == 4) {
            if (holder instanceof RoomSectionAdapterHelper.RoomSectionViewHolder) {
                RoomSectionAdapterHelper.bindRoomSection((RoomSectionAdapterHelper.RoomSectionViewHolder) holder, cards.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return CommonUtil.isEmptyList(cards) ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to 1, the room section type, when the list is empty or the card at the position
        // is null; otherwise the card's intType is returned unchanged, so a card with intType 2
        // becomes an ad row.
        int cardType = 1;
        if (CommonUtil.isEmptyList(cards)) {
            return cardType;
        }
        JuheResult.CardlistBean bean = cards.get(position);
        if (bean == null) {
            return cardType;
        }
        cardType = bean.intType;
        return cardType;
    }

    /**
     * Delegates to the presenter, so it throws if setPresenter has not been called.
     */
    public int getTabIndex(int position) {
        return presenter.getCardIndex(position);
    }
}
