package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * clicks in a goods list: the ad, a goods item, and the statistics of the click
 */
public interface OnShopListItemClickListener {

    void onClick(String advertId);

    void onItemClick(String id, String pid, String dgId);

    void doStat(Object data);
}
