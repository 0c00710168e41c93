package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

/**
 * the goods list of a goods ball
 */
public class LiveGoodBallResult {
    public String id;
    public String user;
    public int v;
    public List<String> list;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
