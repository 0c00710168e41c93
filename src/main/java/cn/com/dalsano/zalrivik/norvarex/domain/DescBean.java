package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a line of description with its link
 */
public class DescBean {
    public String url;
    public String content;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
