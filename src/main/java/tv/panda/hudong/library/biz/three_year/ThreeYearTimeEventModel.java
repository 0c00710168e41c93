/*
 * Parsed from ThreeYearTimeEvent bodies; status 1 switches the entrance icon.
 */
package tv.panda.hudong.library.biz.three_year;

public class ThreeYearTimeEventModel {
    public int status;//0：未出题. 1: 已开始出题
}
