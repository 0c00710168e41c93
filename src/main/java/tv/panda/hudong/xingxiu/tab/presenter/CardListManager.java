/*
 * Prepares the cards a list adapter shows: setCards tags each card with a numeric type,
 * getDisplayCards rebuilds one reused list from the cards minus empty banners plus one shared
 * loading footer, and setLoadType sets that footer's state. getCardIndex reads the list that
 * getDisplayCards last built.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.JuheResult;
import tv.panda.hudong.library.utils.CommonUtil;

/**
 * 处理卡片list适配器的相关数据显示操作
 */

public class CardListManager {

    /**
     * Holds the caller's list itself after setCards, so edits made here, such as banner removal,
     * show in the caller's list too.
     */
    private List<JuheResult.CardlistBean> cards = new ArrayList<>();
    private List<JuheResult.CardlistBean> displayCards = new ArrayList<>();
    private JuheResult.CardlistBean loadingItem;

    @Inject
    public CardListManager() {
    }

    /**
     * 设置数据，只引用外部数据，不复制。
     */
    public void setCards(List<JuheResult.CardlistBean> cardlist) {
        // A null or empty list is ignored, keeping the previously set cards.
        if (!CommonUtil.isEmptyList(cardlist)) {

            for (JuheResult.CardlistBean cardlistBean : cardlist) {
                if (cardlistBean == null || TextUtils.isEmpty(cardlistBean.type)) {
                    continue;
                }
                // Types other than these five leave intType at whatever value it already had.
                switch (cardlistBean.type) {
                    case "banner":
                        cardlistBean.intType = 0;
                        break;
                    case "hot":
                        cardlistBean.intType = 1;
                        break;
                    case "imgads":
                        cardlistBean.intType = 2;
                        break;
                    case "xingyan":
                        cardlistBean.intType = 3;
                        break;
                    case "xingxiu":
                        cardlistBean.intType = 4;
                        break;
                }
            }

            cards = cardlist;
        }
    }

    /**
     * 获取需要显示的数据列表，封装了数据获取的操作。外界应当在数据获取到时，调用此方法重新
     * 获取显示数据列表。
     * 使用内部缓存列表处理，不需要去创建列表对象。
     * <p>
     * <b>注意：外界不允许对此方法返回的结果进行增删操作！</b>
     */
    @Nullable
    public List<JuheResult.CardlistBean> getDisplayCards() {
        // Example: cards [banner with no items, hot] become [hot, loading item]; with no cards the
        // method returns null and leaves displayCards as it was.
        List<JuheResult.CardlistBean> result = null;
        if (!CommonUtil.isEmptyList(cards)) {
            displayCards.clear();
            removeEmptyBanners();
            displayCards.addAll(cards);
            displayCards.add(getLoadingItem());//最后多了一个底部加载布局item

            result = displayCards;
        }
        return result;
    }

    /**
     * 设置loadingItem的加载状态。
     */
    public void setLoadType(int loadType) {
        // Creates the shared footer if needed, so this state is what getDisplayCards appends.
        if (loadingItem == null) {
            loadingItem = getLoadingItem();
        }
        loadingItem.loadType = loadType;
    }

    /**
     * 通过cards列表顺序，获取item当前数据在服务器列表数据中的顺序。
     */
    public int getCardIndex(int position) {
        int cardIndex = 0;
        // Positions past the display list, or an empty cards list, give 0; the footer is not in
        // cards, so its position gives -1 from indexOf.
        if (displayCards != null && displayCards.size() > position && cards != null && cards.size() > 0) {
            JuheResult.CardlistBean cardlistBean = displayCards.get(position);
            cardIndex = cards.indexOf(cardlistBean);
        }
        return cardIndex;
    }

    /**
     * 移除没有数据的banner卡片。
     */
    private void removeEmptyBanners() {
        if (!CommonUtil.isEmptyList(cards)) {
            for (Iterator<JuheResult.CardlistBean> iterator = cards.iterator(); iterator.hasNext(); ) {
                JuheResult.CardlistBean cardlistBean = iterator.next();
                if (cardlistBean == null || TextUtils.isEmpty(cardlistBean.type)) {
                    continue;
                }
                switch (cardlistBean.type) {
                    case "banner":
                        // Banners with no items are removed through the iterator, which keeps the
                        // loop valid while deleting.
                        if (CommonUtil.isEmptyList(cardlistBean.items)) {
                            iterator.remove();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 获取底部加载的item，每一个CardListManager中只创建一个。
     */
    private JuheResult.CardlistBean getLoadingItem() {
        if (loadingItem == null) {
            loadingItem = new JuheResult.CardlistBean();
            loadingItem.loadType = 0;
            // Footer type code lies outside the 0 to 4 range given to cards, and its load state
            // starts at 0.
            loadingItem.intType = 10000;
        }
        return loadingItem;
    }
}
