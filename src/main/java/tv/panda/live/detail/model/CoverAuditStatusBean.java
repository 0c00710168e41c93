/*
 * Holds a cover audit entry's qid, photo and status code, which starts at 3. toString prints all
 * three fields.
 */
package tv.panda.live.detail.model;

/**
 * 封面审核状态
 */
public class CoverAuditStatusBean {

    public String qid;
    public String photo;
    public int    status = 3;

    @Override
    public String toString() {
        return "CoverAuditStatusBean{" + "qid='" + qid + '\'' + ", photo='" + photo + '\'' + ", status=" + status + '}';
    }
}
