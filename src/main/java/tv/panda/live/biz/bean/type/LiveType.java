/*
 * Serializable category entry with cname, ename and an expand flag.
 */
package tv.panda.live.biz.bean.type;

import java.io.Serializable;

public class LiveType implements Serializable {


    public String cname;
    public String ename;
    /**
     * 展开标识
     */
    public int expand;
}
