package tv.panda.hudong.library.model;

/**
 * A rank change in an activity.
 */
public class ActiveRankChangeEventModel {
    private String act;
    private String tag;
    private String name;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
