/*
 * Guard status held as three strings, guard, guard_time and type, each with a plain getter and
 * setter that add no checks.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GuardInfo {

    /***
     * guard : 1
     * guard_time : 1532938097
     */

    public String guard;
    /**
     * Kept as a string, so callers must parse it before comparing or doing arithmetic on it.
     */
    public String guard_time;
    public String type;

    public String getGuard() {
        return guard;
    }

    public void setGuard(String guard) {
        this.guard = guard;
    }

    public String getGuard_time() {
        return guard_time;
    }

    public void setGuard_time(String guard_time) {
        this.guard_time = guard_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
