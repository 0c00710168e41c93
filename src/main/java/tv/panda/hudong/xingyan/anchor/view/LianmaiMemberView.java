/*
 * View contract for the lianmai member panel. It receives member maps and events, anchor user
 * info, mic and camera toggles and messages, and reports activity state, member count and a
 * Context.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;

import java.util.Map;

import tv.panda.hudong.library.bean.LianmaiEvent;
import tv.panda.hudong.library.bean.LianmaiMember;

public interface LianmaiMemberView {
    public void updateMembers(Map<String, LianmaiMember> mMembers);

    public boolean isLianmaiActive();

    public int getMemberCount();

    public void clearMembers();

    public void handleMemberEvent(LianmaiEvent event);

    public Context getContext();

    public void updateUserInfo(String nickname, String slideImg, String roomId, String fansNum);

    public void showMessage(String msg);

    public void setMicEnabled(boolean isAllowed);

    public void setCameraEnabled(boolean isAllowed);

    public void showLianmaiPanel();

    public void hideLianmaiMembers();

    public void showNotice(String ms);
}
