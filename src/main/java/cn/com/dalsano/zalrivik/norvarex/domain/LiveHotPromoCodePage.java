package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import java.util.List;

/**
 * a wallet page that hands out a promo code
 */
public class LiveHotPromoCodePage {
    public String slogan;
    public String background;
    public String miniLogo;
    public String content;
    public String amount;
    public String completeText;
    public String btnText;
    public String bannerPic;
    public String exchangeText;
    public boolean hadPromoCode;
    public int promoCodeNum;
    public String receiveFinishText;
    public List<Monitor> monitors;
    public String bannerLink;

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setMiniLogo(String miniLogo) {
        this.miniLogo = miniLogo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setBannerPic(String bannerPic) {
        this.bannerPic = bannerPic;
    }

    public void setExchangeText(String exchangeText) {
        this.exchangeText = exchangeText;
    }

    public void setHadPromoCode(boolean hadPromoCode) {
        this.hadPromoCode = hadPromoCode;
    }

    public void setPromoCodeNum(int promoCodeNum) {
        this.promoCodeNum = promoCodeNum;
    }

    public void setReceiveFinishText(String receiveFinishText) {
        this.receiveFinishText = receiveFinishText;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }
}
