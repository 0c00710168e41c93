/*
 * Event carrying a status code; the dialog posts status 1 when answering ends.
 */
package tv.panda.hudong.library.biz.three_year;

public class ThreeYearAnwserOverEvent {

    public int status;

    public ThreeYearAnwserOverEvent(int status) {
        this.status = status;
    }
}
