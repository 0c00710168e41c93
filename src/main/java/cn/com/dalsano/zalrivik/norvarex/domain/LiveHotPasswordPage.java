package cn.com.dalsano.zalrivik.norvarex.domain;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;
import java.util.List;

/**
 * a wallet page that shows a password
 */
public class LiveHotPasswordPage {
    public String slogan;
    public String background;
    public String miniLogo;
    public String password;
    public String btnText;
    public String bannerPic;
    public String exchangeText;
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

    public void setPassword(String password) {
        this.password = password;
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

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }

    public void setBannerLink(String bannerLink) {
        this.bannerLink = bannerLink;
    }
}
