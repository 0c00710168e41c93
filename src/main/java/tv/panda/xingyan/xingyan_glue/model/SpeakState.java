/*
 * Holds one int status that defaults to 0; RoomTempstatusInfo exposes it as soundbullet.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class SpeakState {
    public int status;
}
