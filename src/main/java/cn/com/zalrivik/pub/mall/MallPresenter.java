/*
 * Shows a WidgetHost, created by reflection on a VideoPlusView, whose title and url are the
 * provider's platform id and platform key. onAttach builds and attaches it. start shows it, stop
 * hides it, and destroy releases it after the base teardown, each only when creation produced an
 * instance.
 */
package cn.com.zalrivik.pub.mall;

import cn.com.norvarex.common.interfaces.WidgetHost;
import cn.com.norvarex.common.utils.ReflectUtils;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.VideoPlusView;
import cn.com.zalrivik.pub.VideoPresenter;

public class MallPresenter extends VideoPresenter {

    private VideoPlusView view;
    private WidgetHost mallHelper;

    public MallPresenter(VideoPlusView videoPlusView) {
        super(videoPlusView);
        this.view = videoPlusView;
    }

    @Override
    public void onAttach(VideoOsAdapter videoOSAdapter) {
        super.onAttach(videoOSAdapter);
        refresh();
    }

    private void refresh() {
        Provider provider = getProvider();
        // A new helper is created on each refresh, which here runs only from onAttach.
        mallHelper = (WidgetHost) ReflectUtils.createInstance("cn.com.norvarex.keep.MallViewHelper", null, null);

        if (mallHelper != null) {
            mallHelper.attachTo(view);
            // Assumes getProvider returns a provider once attached, since it is read without a
            // null check.
            mallHelper.setTitle(provider.getPlatformId());
            mallHelper.setUrl(provider.getPlatformKey());
            mallHelper.setLoginInterface(getPlatformLoginInterface());
            mallHelper.setCloseListener(getWidgetCloseListener());
        }
    }

    @Override
    public void start() {
        if (mallHelper != null) {
            mallHelper.show();
        }
    }

    @Override
    public void stop() {
        if (mallHelper != null) {
            mallHelper.hide();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mallHelper != null) {
            mallHelper.release();
        }
    }

}
