/*
 * Hands fetched rank data to the layout when the presenter holds no view.
 */
package tv.panda.hudong.library.biz.weekrank;

public class WeekRankDataEvent {
    public WeekRankBean weekRankBean;

    public WeekRankDataEvent(WeekRankBean weekRankBean) {
        this.weekRankBean = weekRankBean;
    }
}
