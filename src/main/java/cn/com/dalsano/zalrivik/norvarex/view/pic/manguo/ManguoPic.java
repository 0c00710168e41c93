/*
 * Declares the calls a picture-style message view must accept: a title, a logo, the bound MsgBean,
 * close and tag-click callbacks, and an integer location paired with a LocationHelper.
 */
package cn.com.dalsano.zalrivik.norvarex.view.pic.manguo;

import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.ClickCallback;

public interface ManguoPic {
    void setTitle(String title);

    void setLogo();

    void setData(MsgBean msgBean);

    void setOnCloseListener(CloseCallback onCloseListener);

    void setTagClickListener(ClickCallback tagClickListener);

    void setLocation(int location, LocationHelper locationHelper);
}
