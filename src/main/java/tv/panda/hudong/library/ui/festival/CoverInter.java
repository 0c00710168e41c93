/*
 * Declares a single callback that receives a detail cover string.
 */
package tv.panda.hudong.library.ui.festival;

public interface CoverInter {
    void setDetailCover(String detailCover);
}
