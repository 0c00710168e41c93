package tv.panda.live.panda.stream.views.enterRoom.hero;

import tv.panda.live.panda.stream.views.enterRoom.notifybean.BaseNotifyBean;

/** A viewer opening (type 1) or renewing (type 2) a hero, as HeroNotifyView shows it. */
public class HeroNotifyBean extends BaseNotifyBean {
    public int type;
    public int level;
    public String name = "";
    public String iconName = "";
    public String welcomeText = "";
}
