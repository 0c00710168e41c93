/*
 * Single callback that hands the view a price string to display.
 */
package tv.panda.hudong.library.view;

public interface FansTeamGetRewardView {

    void fillLovePrice(String price);
}
