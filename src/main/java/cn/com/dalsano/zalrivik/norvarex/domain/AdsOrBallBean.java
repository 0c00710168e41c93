/*
 * Holds one ad or balloon item as plain public fields: side-button and link settings, placement
 * size, buttons and text entries, vote options, monitor lists, video wedges, and page beans for
 * goods, news and wallet cards. It has no logic beyond getters and two text-list checks. MsgBean
 * carries one in its ball field. TextBean entries appear in both textList and desc. getTextList
 * and hasText treat an empty text list the same as a missing one, so a caller that checks hasText
 * first always gets a non-null list back.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.domain.manguo.ManguoBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;

import cn.com.dalsano.zalrivik.norvarex.domain.token.TouTiaoRelate;

import java.util.List;

public class AdsOrBallBean {
    public boolean showSideButton;
    public String sideTitle;
    public String sideContent;
    public String sidePic;
    public float volume;
    public boolean usePlayerVolume;
    public String created;
    /**
     * Same ManguoBean type that each TextBean carries in its own mobileSideBar field.
     */
    public ManguoBean mobileSideBar;
    public String url;
    public String mobileUrl;
    public int mobileLinkOption;
    public String t;
    public String id;
    public String v;
    public String platformId;
    public String title;
    public String titlePic;
    public long validPeriod;
    public int totalEx;
    public String user;
    public String platformGoodsId;
    public String modified;
    public int multiple;
    public String picCloud;
    public List<String> svgas;
    public List<String> picShop;
    public int style;
    public int showFrameCount;
    public int hideFrameCount;
    //广告 部分
    public int display;
    public List<BtnBean> btn;
    public List<TextBean> textList;
    public int width;
    public int height;
    public int x;
    public int y;
    public int upPlace;
    public String countDownText;
    /**
     * Starts false explicitly and stays false until something assigns it.
     */
    public boolean displayCountDown = false;
    public int closeTime;
    public boolean allowClose;
    public boolean isPiP;
    /**
     * Vote options, held as the same QoptionsBean list type used by LotteryVoteBean,
     * LotteryVoteResultBean and MsgBean.
     */
    public List<QoptionsBean> qoption;
    public int qoptionsType;
    public String votePic;
    public List<Monitor> votePicMonitorUrl;
    public int specifyIdx;
    public boolean voteRepeat;
    public List<Wedge> videos;
    public List<Monitor> monitors;
    public int screenType;
    public boolean isBanned;
    public String bannedMsg;
    public String operator;
    public String bannedTime;
    public boolean isDeleted;
    /**
     * Goods descriptions (title, price labels), news fields of a headline card, and the pages a
     * wallet opens.
     */
    public List<TextBean> desc;
    public String briefContent;
    public String origin;
    public String newsDate;
    public String newsPic;
    public TouTiaoRelate touTiaoRelate;
    /**
     * These four page beans have no initializer, so each stays null until assigned.
     */
    public AfterOpenBean afterOpen;
    public QrCodeBean qrCodePage;
    public LiveHotPromoCodePage promoCodePage;
    public LiveHotPasswordPage passwordPage;

    /**
     * The getters from here down return the fields unchanged, so reading a public field or its
     * getter gives the same value.
     */
    public List<TextBean> getDesc() {
        return desc;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public String getOrigin() {
        return origin;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public TouTiaoRelate getTouTiaoRelate() {
        return touTiaoRelate;
    }

    public AfterOpenBean getAfterOpenBean() {
        return afterOpen;
    }

    public QrCodeBean getQrCodePage() {
        return qrCodePage;
    }

    public LiveHotPromoCodePage getPromoCodePage() {
        return promoCodePage;
    }

    public LiveHotPasswordPage getPasswordPage() {
        return passwordPage;
    }

    /**
     * Normalises an empty list to null, so callers only ever see null or a list with at least one
     * entry. For example, an empty list yields null, while a one-entry list is returned as the
     * same instance.
     */
    public List<TextBean> getTextList() {
        if (textList == null || textList.isEmpty()) {
            return null;
        }
        return textList;
    }

    /**
     * Uses the same test as getTextList: true exactly when getTextList would return non-null.
     */
    public boolean hasText() {
        return !(textList == null || textList.isEmpty());
    }

}
