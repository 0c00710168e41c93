/*
 * Turns the SDK's message, mission and lottery beans, or a bare id, into WidgetInfo records built
 * through WidgetInfo.Builder. For a message, the ball's type string chooses the widget type, and
 * the message and ball ids fill the ad and resource ids. The mission and lottery overloads use
 * fixed widget types, and the id overload sets only the ad id.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.norvarex.common.bean.WidgetInfo;

public class WidgetInfoFactory {
    public static WidgetInfo createWidgetInfo(MsgBean msg) {
        AdsOrBallBean ball = msg.ball;
        String tagType = ball.t;
        WidgetInfo.WidgetType widgetType = null;
        // Switching on a String throws NullPointerException when ball.t is null. A type not listed
        // here leaves widgetType null, and the builder receives that null. Ball and Ads variants
        // share types; for example, PicBall and PicAds both give PIC.
        switch (tagType) {
            case "PicBall":
                widgetType = WidgetInfo.WidgetType.PIC;
                break;
            case "TextBall":
                widgetType = WidgetInfo.WidgetType.TEXT;
                break;
            case "HongBaoAds":
                widgetType = WidgetInfo.WidgetType.GIFT;
                break;
            case "NewsAds":
                widgetType = WidgetInfo.WidgetType.NEWS;
                break;
            case "GoodsBall":
                widgetType = WidgetInfo.WidgetType.GOODS;
                break;
            case "PicAds":
                widgetType = WidgetInfo.WidgetType.PIC;
                break;
            case "VoteAds":
                widgetType = WidgetInfo.WidgetType.VOTE;
                break;
            case "TextAds":
                widgetType = WidgetInfo.WidgetType.TEXT;
                break;
            case "VoteBall":
                widgetType = WidgetInfo.WidgetType.VOTE;
                break;
            case "VideoAds":
                widgetType = WidgetInfo.WidgetType.VIDEOCLIP;
                break;
        }
        WidgetInfo widgetInfo = new WidgetInfo.Builder().setWidgetType(
                widgetType).setAdId(msg.id).setResourceId(ball.id).build();
        return widgetInfo;
    }

    public static WidgetInfo createWidgetInfo(MissionBean missionBean) {
        // The resource id comes from the mission's nested message, and the ad id from the mission
        // itself.
        WidgetInfo widgetInfo = new WidgetInfo.Builder().setWidgetType(WidgetInfo.WidgetType.PRAISE).setResourceId(missionBean.msg.id).setAdId(missionBean.id).build();
        return widgetInfo;
    }

    public static WidgetInfo createWidgetInfo(LotteryBean lotteryBean) {
        // The ad id and the resource id are both the message id.
        WidgetInfo widgetInfo = new WidgetInfo.Builder().setAdId(lotteryBean.msgBean.id).setWidgetType(WidgetInfo.WidgetType.LOTTERY).setResourceId(lotteryBean.msgBean.id).build();
        return widgetInfo;
    }

    public static WidgetInfo createWidgetInfo(String id) {
        // Only the ad id is set; widget type and resource id stay at whatever the builder defaults
        // to.
        WidgetInfo widgetInfo = new WidgetInfo.Builder().setAdId(id).build();
        return widgetInfo;
    }
}
