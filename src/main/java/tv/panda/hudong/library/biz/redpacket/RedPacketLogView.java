/*
 * The two callbacks a log presenter uses to deliver a list or an error.
 */
package tv.panda.hudong.library.biz.redpacket;

import java.util.List;

import tv.panda.hudong.library.biz.redpacket.bean.RedPacketLogInfo;

public interface RedPacketLogView {

    void showLogList(List<RedPacketLogInfo> logInfoList);

    void showErrorMessage(String errorMsg);

}
