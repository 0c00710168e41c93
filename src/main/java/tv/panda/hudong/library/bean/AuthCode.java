package tv.panda.hudong.library.bean;

/**
 * A click captcha: the image (Base64), how many points to click, and its key.
 */
public class AuthCode {
    private String img;
    private int num;
    private String captcha_key;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getCaptcha_key() {
        return captcha_key;
    }

    public void setCaptcha_key(String captcha_key) {
        this.captcha_key = captcha_key;
    }
}
