package tv.panda.hudong.xingxiu.anchor.event;

/**
 * Marker event with no data, posted by AnchorPresenter when API code 200 logs the user out.
 */
public class LogoutEvent {
    public LogoutEvent() {
    }
}
