package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a button of an anchor dot or ad: label, picture and link
 */
public class BtnBean {
    public String id;
    public String label;
    public String pic;
    public String url;

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
