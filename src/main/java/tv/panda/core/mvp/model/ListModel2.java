package tv.panda.core.mvp.model;

import java.util.List;

/**
 * One page of a list: its rows.
 */
public interface ListModel2<T> {

    List<T> getListData();
}
