package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * one option of a vote: its id, title, picture, vote count and position in the list
 */
public class QoptionsBean {
    public String id;
    public String title;
    public String pic;
    public int count;
    public int realCount;
    public int pos;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }
}
