package tv.panda.hudong.xingxiu.liveroom.highenergy;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the high-energy messages of the landscape list: each one fades in when it is shown and fades
 * out when it is taken away five seconds later.
 */
public class HighEnergyItemAnimator extends DefaultItemAnimator {
}
