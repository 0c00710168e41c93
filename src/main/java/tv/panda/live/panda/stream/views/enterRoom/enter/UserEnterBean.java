package tv.panda.live.panda.stream.views.enterRoom.enter;

import tv.panda.live.panda.stream.views.enterRoom.notifybean.BaseNotifyBean;

/** A viewer entering the room, as UserEnterView shows it. */
public class UserEnterBean extends BaseNotifyBean {
    public String rid = "";
    public String nickName = "";
    public String message = "";
    public String tag = "";
    public String userLevel = "";
    public String heroLevel = "";
    public String heroIconName = "";
}
