package tv.panda.mob.controler.base.model;

import com.google.gson.Gson;

/**
 * A command the controller sends: its type code and its parameters as JSON.
 */
public abstract class EventType {
    public abstract int cmdType();

    public String toJson() {
        return new Gson().toJson(this);
    }
}
