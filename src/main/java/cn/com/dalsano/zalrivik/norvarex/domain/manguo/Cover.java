package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

/**
 * a cover picture or video of a card
 */
public class Cover {
    public String src;
    public String fileType;
}
