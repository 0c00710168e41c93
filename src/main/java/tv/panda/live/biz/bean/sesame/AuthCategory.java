/*
 * Serializable pair of cname and ename strings for one auth category.
 */
package tv.panda.live.biz.bean.sesame;

import java.io.Serializable;

public class AuthCategory implements Serializable {

    public String cname;
    public String ename;
}
