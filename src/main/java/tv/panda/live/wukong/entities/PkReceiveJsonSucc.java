/*
 * Holds received JSON text in json, which is empty by default.
 */
package tv.panda.live.wukong.entities;

public class PkReceiveJsonSucc {
    public String json = "";
}
