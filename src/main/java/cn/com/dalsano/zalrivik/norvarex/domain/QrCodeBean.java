package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a QR code wallet page
 */
public class QrCodeBean {
    public String slogan;
    public String background;
    public boolean customQrcode;
    public String qrCode;
    public int autoOpen;
    public String descriptionImg;
    public String descriptionText;
    public String minIcon;
    public String narrowBtnColor;

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackground() {
        return background;
    }

    public void setCustomQrcode(boolean customQrcode) {
        this.customQrcode = customQrcode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setAutoOpen(int autoOpen) {
        this.autoOpen = autoOpen;
    }

    public void setDescriptionImg(String descriptionImg) {
        this.descriptionImg = descriptionImg;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setMinIcon(String minIcon) {
        this.minIcon = minIcon;
    }

    public void setNarrowBtnColor(String narrowBtnColor) {
        this.narrowBtnColor = narrowBtnColor;
    }
}
