package tv.panda.core.mvp.view.list;

import tv.panda.core.mvp.view.lce.LceView;

/**
 * A list screen: the load states of {@link LceView} and a page of data for a load event (0 first
 * load, 1 refresh, 2 load more).
 */
public interface ListView2<T> extends LceView {

    void setListData(T data, int loadEvent);
}
