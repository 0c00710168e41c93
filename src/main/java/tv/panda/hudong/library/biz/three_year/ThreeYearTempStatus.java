/*
 * Carries the temporary on/off switch that ThreeYearEntranceLayout.handleThreeYear reads.
 */
package tv.panda.hudong.library.biz.three_year;

public class ThreeYearTempStatus {

    /**
     * 三周年的临时开关状态
     * 0:弹框不可用,图标不可用
     * 1:弹框可用,图标可用
     */
    public int status;
}
