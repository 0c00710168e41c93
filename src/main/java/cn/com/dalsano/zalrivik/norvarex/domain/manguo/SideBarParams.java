/*
 * Bundles a ManguoBean with its tag id, dg id and a stat type; toString prints the bean, tagId and
 * dgId.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

public class SideBarParams {

    public String tagId;
    public ManguoBean manguoBean;
    public String dgId;
    public String statType;

    @Override
    public String toString() {
        return "{ manguoBean : " + manguoBean +
                ", tagId : " + tagId +
                ", dgId : " + dgId +
                " } ";
    }
}
