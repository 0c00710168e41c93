/*
 * Carries an edited name and signature as public mutable fields, with no room id.
 */
package tv.panda.hudong.library.eventbus;

public class RoomInfoEditEvent {

    public String name;
    public String signature;

    public RoomInfoEditEvent(String name, String signature) {
        this.name = name;
        this.signature = signature;
    }
}
