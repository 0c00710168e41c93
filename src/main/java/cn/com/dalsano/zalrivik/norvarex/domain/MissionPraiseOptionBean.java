package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * an option of a praise mission
 */
public class MissionPraiseOptionBean {
    public int index;
    public String pic;
    public boolean doBlame;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setDoBlame(boolean doBlame) {
        this.doBlame = doBlame;
    }
}
