package tv.panda.live.sesame.bean;

import java.io.Serializable;

/**
 * What the identification screen collected, handed to the result screen to submit. An empty one
 * (no name) means the check was cancelled or failed.
 */
public class SubmitSesameParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name = "";
    public String idcard = "";
    public String params = "";
    public String sign = "";
    public String msign = "";
    public String type = "";
    public String biz_no = "";
}
