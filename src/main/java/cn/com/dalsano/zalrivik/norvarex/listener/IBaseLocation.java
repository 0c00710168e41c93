/*
 * Contract for components that accept a vertical tab offset, a LocationHelper and a
 * WidgetEventListener from their owner.
 */
package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.interfaces.WidgetEventListener;

public interface IBaseLocation {

    void setLocation(int tabHeight);

    void setLocationHelper(LocationHelper locationModel);

    void setAdsController(WidgetEventListener adsController);
}
