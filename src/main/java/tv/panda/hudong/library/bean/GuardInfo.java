/*
 * Holds guard status in public fields that also have plain getters and setters, so both access
 * styles read the same values.
 */
package tv.panda.hudong.library.bean;

/**
 * 主播main接口返回的守护信息
 */
public class GuardInfo {

    /**
     * guard : left10  剩余守护时间信息 不为空代表已经守护
     * guard_time : 过期时间
     * type : mic 守护类型 普通守护、麦序守护
     */


    public String guard;
    /**
     * Kept as a string, so any date handling needs parsing by the caller.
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
