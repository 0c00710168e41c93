/*
 * Tab-switch event holding a tab name and an event name; the constructor takes the tab name first.
 */
package tv.panda.videoliveplatform.event;

public class TabSwitchEvent {
    public String eventName;
    public String tabName;

    public TabSwitchEvent(String tabName, String ename) {
        this.eventName = ename;
        this.tabName = tabName;
    }
}
