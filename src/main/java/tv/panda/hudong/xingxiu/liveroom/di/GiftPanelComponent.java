/*
 * Dagger component backed by MiscModule that injects both the portrait and the landscape gift and
 * parcel panels.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.MiscModule;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftAndParcelLandscapePanel;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftAndParcelPanel;

@Component(modules = {MiscModule.class})
public interface GiftPanelComponent {
    void inject(GiftAndParcelPanel giftPanel);

    void inject(GiftAndParcelLandscapePanel giftItem);
}
