/*
 * Empty marker event; only its type is meaningful.
 */
package tv.panda.hudong.library.eventbus;

public class WindowPermissionEvent {
    public WindowPermissionEvent(){
    }
}
