package tv.panda.core.mvp.model;

import java.util.List;

/**
 * One page of a list: its rows and the total the server reports.
 */
public interface ListModel2<T> {

    List<T> getListData();

    int getTotalCount();
}
