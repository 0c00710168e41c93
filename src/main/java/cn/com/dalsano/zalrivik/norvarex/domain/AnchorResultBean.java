package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

/**
 * one dot an anchor set up: its type, texts, pictures, vote options, buttons and descriptions
 */
public class AnchorResultBean {
    public String id;
    public String title;
    public String userId;
    public String platformId;
    public String type;
    public int style;
    public List<String> textList;
    public boolean inSetting;
    public String pic;
    public String url;
    public String[] pics;
    public String titlePic;
    public int voteType;
    public List<QoptionsBean> voteList;
    public boolean voteRepeat;
    public int multiple;
    public List<BtnBean> btnBeanList;
    public List<DescBean> descList;
    public int displayType;
    public String token;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }

    public void setInSetting(boolean inSetting) {
        this.inSetting = inSetting;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public String[] getPics() {
        return pics;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public void setVoteList(List<QoptionsBean> voteList) {
        this.voteList = voteList;
    }

    public void setVoteRepeat(boolean voteRepeat) {
        this.voteRepeat = voteRepeat;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public void setBtnBeanList(List<BtnBean> btnBeanList) {
        this.btnBeanList = btnBeanList;
    }

    public void setDescList(List<DescBean> descList) {
        this.descList = descList;
    }

    public List<DescBean> getDescList() {
        return descList;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
