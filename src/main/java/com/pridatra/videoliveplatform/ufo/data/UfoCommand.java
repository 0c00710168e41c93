package com.pridatra.videoliveplatform.ufo.data;

import com.google.gson.JsonObject;

/**
 * Commands sent over the claw machine's control socket, as JSON: {"type": "Insert"} or
 * {"type": "Close"}, and for the claw {"type": "Control", "data": d}, where d is l/r/u/d to start
 * moving left, right, up (back) or down (forward), A/D/W/S to stop that move, and b to drop.
 */
public final class UfoCommand {

    private UfoCommand() {
    }

    public static String createCommand(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        return json.toString();
    }

    public static String createDirection(String direction) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "Control");
        json.addProperty("data", direction);
        return json.toString();
    }
}
