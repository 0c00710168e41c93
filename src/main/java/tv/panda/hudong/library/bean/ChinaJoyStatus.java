package tv.panda.hudong.library.bean;

public class ChinaJoyStatus {
    /**
     * status : 3
     * stage : 1
     * group_name : C
     * distance : 1432.6
     * weighting : 1
     * weight_card : 0
     * repute_card : 1
     * hisstname : 踩点小分队二
     * hisrank : 4
     * weighttime : 1025540
     * rank : 4
     * score : 9.356822E8
     * stage_name : 热身赛
     */

    public int status;
    /**
     * stage is a String even though the sample value is numeric.
     */
    public String stage;
    public String group_name;
    public double distance;
    public int weighting;
    public int weight_card;//负重卡数量
    public int repute_card;//声望卡数量
    public String hisstname;
    public long hisrank;
    public long weighttime;
    public long rank;
    /**
     * score is a double; values such as 9.356822E8 arrive in exponent form.
     */
    public double score;
    public String stage_name;
    /**
     * left does not appear in the sample above.
     */
    public long left;

}
