package tv.panda.core.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page parsed from {"total": n, "items": [...]}.
 */
public class ListModel<T> implements ListModel2<T> {

    public int total;
    public List<T> items = new ArrayList<>();

    @Override
    public List<T> getListData() {
        return items;
    }

    public int getTotalCount() {
        return total;
    }
}
