/*
 * Holds one mission message: progress-bar and picture placement, screen type, animation and a
 * MissionDgBean. The picture setters and setScreenType copy their values into xyAndSizeBean, but
 * no setter copies the process fields into it.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class MissionMsgBean {
    public String id;
    public String type;//msgType
    public int closeBtnAppear;
    public String picY;//进度条图片y
    public String picX;//进度条图片x
    public int processHeight; // 任务的高度
    public int processWidth; // 任务的宽度
    public int processX;//任务的x
    public int processY;//任务的y
    public int screenType;
    public int animation;
    public int picWidth;//进度条图片的width
    public int picHeight;//进度条图片的height
    public int ex;
    public MissionDgBean dg;
    public boolean android;
    public XyAndSizeBean xyAndSizeBean = new XyAndSizeBean();

    /**
     * Stores the int size in xyAndSizeBean as a string, so 120 becomes "120" and
     * XyAndSizeBean.getHeight parses it back to 120.0. setPicWidth does the same for width.
     */
    public void setPicHeight(int picHeight) {
        xyAndSizeBean.height = String.valueOf(picHeight);
        this.picHeight = picHeight;
    }

    public void setScreenType(int screenType) {
        xyAndSizeBean.screenType = screenType;
        this.screenType = screenType;
    }

    public void setPicX(String picX) {
        xyAndSizeBean.x = picX;
        this.picX = picX;
    }


    public void setPicY(String picY) {
        xyAndSizeBean.y = picY;
        this.picY = picY;
    }

    public void setPicWidth(int picWidth) {
        xyAndSizeBean.width = String.valueOf(picWidth);
        this.picWidth = picWidth;
    }

}
