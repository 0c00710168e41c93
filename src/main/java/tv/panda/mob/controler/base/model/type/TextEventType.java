package tv.panda.mob.controler.base.model.type;

import tv.panda.mob.controler.base.model.EventType;

/**
 * A text command (such as a room to open on the screen), type 1.
 */
public class TextEventType extends EventType {
    public static final int TYPE = 1;

    private String text;

    public TextEventType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int cmdType() {
        return TYPE;
    }
}
