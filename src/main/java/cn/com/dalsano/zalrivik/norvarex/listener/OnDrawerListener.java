package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * opens and shuts the drawer of a vote
 */
public interface OnDrawerListener {

    void openDrawer();

    void shutDownDrawer();
}
