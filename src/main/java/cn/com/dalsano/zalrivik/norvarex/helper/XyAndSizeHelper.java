/*
 * Converts the fractional position and size in an XyAndSizeBean into pixel coordinates inside the
 * video area, using the video size that LocationHelper reports for the current direction. Callers
 * set the bean and the direction, call computeLocationInWindow or computeWedgeLocationInWindow,
 * and then read the results through the getters. Each compute method picks a private routine by
 * screenType and direction (direction 0 selects the V routines, any other value the L routines).
 * It then clamps x and y so the box stays within the video. Results live in fields and persist
 * until the next compute call.
 */
package cn.com.dalsano.zalrivik.norvarex.helper;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.XyAndSizeBean;

/**
 * 坐标和宽高计算类
 */
public class XyAndSizeHelper {
    /**
     * Must be set before either compute method runs, because both dereference it for screenType.
     */
    private XyAndSizeBean xyAndSizeBean;
    private int direction;

    /**
     * Pixel outputs of the last compute call, relative to the video area's top-left corner.
     */
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Refreshed from mLocationModel at the start of each compute call, so they always match the
     * direction used for that computation.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private LocationHelper mLocationModel;

    public XyAndSizeHelper(LocationHelper locationModel) {
        mLocationModel = locationModel;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    @Deprecated
    public void setData(MsgBean data) {
        xyAndSizeBean = data.sizeAndLocationBean;
    }

    /**
     * 设置数据
     *
     * @param xyAndSizeBean
     */
    public void setXyAndSizeBean(XyAndSizeBean xyAndSizeBean) {
        this.xyAndSizeBean = xyAndSizeBean;
    }

    /**
     * 设置当前视频的方向
     *
     * @param direction
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }


    /**
     * 计算坐标
     */
    public void computeLocationInWindow() {
        videoWidth = mLocationModel.getVideoWidth(direction);
        videoHeight = mLocationModel.getVideoHeight(direction);
        // With a screenType other than 0 or 1, no routine runs: x, y, width and height keep the
        // previous call's values, but they are still clamped against the new video size.
        switch (xyAndSizeBean.screenType) {
            case 0:
                if (direction == 0) {
                    computeVScreenType0();
                } else {
                    computeLScreenType0();
                }
                break;
            case 1:
                if (direction == 0) {
                    computeVScreenType1();
                } else {
                    computeLScreenType1();
                }
                break;
            default:

                break;
        }
        // Clamping moves the box without resizing it. Example: videoWidth 1080, x 972, width 384
        // gives 1356 > 1080, so x becomes 696. If width itself exceeds videoWidth, x ends up
        // negative, because the lower bound is checked first.
        if (x < 0) {
            x = 0;
        } else if (x + width > videoWidth) {
            x = videoWidth - width;
        }
        if (y < 0) {
            y = 0;
        } else if (y + height > videoHeight) {
            y = videoHeight - height;
        }

    }

    /**
     * Same flow as computeLocationInWindow, but vertical type 0 and landscape type 1 use the wedge
     * routines, which swap the width and height ratios.
     */
    public void computeWedgeLocationInWindow() {
        videoWidth = mLocationModel.getVideoWidth(direction);
        videoHeight = mLocationModel.getVideoHeight(direction);
        switch (xyAndSizeBean.screenType) {
            case 0:
                if (direction == 0) {
                    computeWedgeVScreenType0();
                } else {
                    computeLScreenType0();
                }
                break;
            case 1:
                if (direction == 0) {
                    computeVScreenType1();
                } else {
                    computeWedgeLScreenType1();
                }
                break;
            default:
                break;
        }
        if (x < 0) {
            x = 0;
        } else if (x + width > videoWidth) {
            x = videoWidth - width;
        }
        if (y < 0) {
            y = 0;
        } else if (y + height > videoHeight) {
            y = videoHeight - height;
        }

    }



    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns a fresh two-element array {width, height} on each call.
     */
    public int[] getSize() {
        return new int[]{width, height};
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }


    /**
     * The position scales directly by the video size. The size ratios apply along the longer axis
     * first: in a 1080x1920 video, a width ratio of 0.2 gives 1920*0.2 = 384 px, since the video
     * is not wider than tall.
     */
    private void computeVScreenType0() {
        //计算坐标
        float screenX = xyAndSizeBean.getX();
        float screenY = xyAndSizeBean.getY();
        // The int cast truncates toward zero, so for example 1080*0.9 = 972.0 becomes 972.
        x = (int) (videoWidth * screenX);
        y = (int) (videoHeight * screenY);
        //计算宽高
        double ratioWidth = xyAndSizeBean.getWidth();
        double ratioHeight = xyAndSizeBean.getHeight();
        if (videoWidth > videoHeight) {
            width = (int) (videoWidth * ratioWidth);
            height = (int) (videoHeight * ratioHeight);
        } else {
            width = (int) (videoHeight * ratioWidth);
            height = (int) (videoWidth * ratioHeight);
        }
    }

    /**
     * The width ratio scales videoHeight and the height ratio scales videoWidth, whatever the
     * video's shape. Example: 1080x1920 with ratios 0.2/0.1 gives a width of 108 and a height of
     * 384.
     */
    private void computeWedgeVScreenType0() {
        //计算坐标
        float screenX = xyAndSizeBean.getX();
        float screenY = xyAndSizeBean.getY();
        x = (int) (videoWidth * screenX);
        y = (int) (videoHeight * screenY);
        //计算宽高
        double ratioWidth = xyAndSizeBean.getWidth();
        double ratioHeight = xyAndSizeBean.getHeight();

        width = (int) (videoWidth * ratioHeight) ;
        height = (int) (videoHeight * ratioWidth) ;
    }

    /**
     * Mirror of type 0: a wider-than-tall video takes the width from videoHeight; otherwise each
     * ratio scales its own axis.
     */
    private void computeVScreenType1() {
        //计算坐标
        float screenX = xyAndSizeBean.getX();
        float screenY = xyAndSizeBean.getY();
        x = (int) (videoWidth * screenX);
        y = (int) (videoHeight * screenY);
        //计算宽高
        double ratioWidth = xyAndSizeBean.getWidth();
        double ratioHeight = xyAndSizeBean.getHeight();

        if (videoWidth > videoHeight) {
            width = (int) (videoHeight * ratioWidth);
            height = (int) (videoWidth * ratioHeight);
        } else {
            width = (int) (videoWidth * ratioWidth);
            height = (int) (videoHeight * ratioHeight);
        }
    }

    /**
     * Landscape type 0 scales each ratio by its own axis with no orientation check.
     */
    private void computeLScreenType0() {
        //计算坐标
        float screenX = xyAndSizeBean.getX();
        float screenY = xyAndSizeBean.getY();
        x = (int) (videoWidth * screenX);
        y = (int) (videoHeight * screenY);
        double ratioWidth = xyAndSizeBean.getWidth();
        double ratioHeight = xyAndSizeBean.getHeight();
        //计算宽高
        width = (int) (videoWidth * ratioWidth);
        height = (int) (videoHeight * ratioHeight);
    }

    /**
     * Same size rule as computeVScreenType1, so the two screen types differ for direction 0 but
     * share this logic for landscape.
     */
    private void computeLScreenType1() {
        //计算坐标
        float screenX = xyAndSizeBean.getX();
        float screenY = xyAndSizeBean.getY();
        x = (int) (videoWidth * screenX);
        y = (int) (videoHeight * screenY);
        double ratioWidth = xyAndSizeBean.getWidth();
        double ratioHeight = xyAndSizeBean.getHeight();
        //计算宽高
        if (videoWidth > videoHeight) {
            width = (int) (videoHeight * ratioWidth);
            height = (int) (videoWidth * ratioHeight);
        } else {
            width = (int) (videoWidth * ratioWidth);
            height = (int) (videoHeight * ratioHeight);
        }
    }

    /**
     * Like the vertical wedge routine, this crosses the ratios: videoWidth times the height ratio,
     * and videoHeight times the width ratio.
     */
    private void computeWedgeLScreenType1() {
        //计算坐标
        float screenX = xyAndSizeBean.getX();
        float screenY = xyAndSizeBean.getY();
        x = (int) (videoWidth * screenX);
        y = (int) (videoHeight * screenY);

        double ratioWidth = xyAndSizeBean.getWidth();
        double ratioHeight = xyAndSizeBean.getHeight();
        //计算宽高

        width = (int) (videoWidth * ratioHeight);
        height = (int) (videoHeight * ratioWidth);
    }
}
