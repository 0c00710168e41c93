package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * a page of the dots an anchor set up, by type
 */
public class AnchorBean {
    public String id;
    public int pageNum;
    public int pageSize;
    public int totalNum;
    public List<AnchorResultBean> result;
    public String token;

    public void setId(String id) {
        this.id = id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setResult(List<AnchorResultBean> result) {
        this.result = result;
    }

    /**
     * The token goes to every dot too, since removing a dot needs it.
     */
    public void setToken(String token) {
        this.token = token;
        if (result != null) {
            for (AnchorResultBean bean : result) {
                bean.setToken(token);
            }
        }
    }

    public boolean isEmpty() {
        return result == null || result.isEmpty();
    }

    /**
     * the dots by type, the types in the order they first come
     */
    public Map<String, List<AnchorResultBean>> getTypeListMap() {
        Map<String, List<AnchorResultBean>> map = new LinkedHashMap<>();
        if (result != null) {
            for (AnchorResultBean bean : result) {
                List<AnchorResultBean> list = map.get(bean.getType());
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(bean.getType(), list);
                }
                list.add(bean);
            }
        }
        return map;
    }

    public List<String> getTypes() {
        return new ArrayList<>(getTypeListMap().keySet());
    }

    public int getTypeSize() {
        return getTypes().size();
    }
}
