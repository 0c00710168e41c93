/*
 * Configures a FullVideoController, created by reflection, for landscape video from the provider.
 * The controller is built once in the constructor, with the VideoOTTView as its Option. refresh
 * runs on attach and on each provider change, pushing credentials, video details, the landscape
 * size, listeners, the screen offset, the video type, and the play and focus listeners. Only the
 * landscape size is cached, and this class does not override onConfigurationChanged, so the size
 * changes only on refresh. start, stop and destroy are forwarded when the controller exists.
 */
package cn.com.zalrivik.pub.ott;

import android.content.Context;
import android.text.TextUtils;

import cn.com.norvarex.common.interfaces.Dismissible;
import cn.com.norvarex.common.interfaces.FullVideoController;
import cn.com.norvarex.common.interfaces.Lockable;
import cn.com.norvarex.common.interfaces.Option;
import cn.com.norvarex.common.interfaces.Refreshable;
import cn.com.norvarex.common.interfaces.Tappable;
import cn.com.norvarex.common.utils.PackageUtils;
import cn.com.norvarex.common.utils.ReflectUtils;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.VideoPresenter;

class OttPresenter extends VideoPresenter {

    /**
     * The landscape size is copied from the provider by refresh, and only when a controller
     * exists; it stays zero until then.
     */
    private int landscapeWidth = 0;
    private int landscapeHeight = 0;

    private FullVideoController locationPresenter;

    OttPresenter(VideoOTTView osView) {
        super(osView);
        // Built before attach; provider data comes later through refresh.
        locationPresenter = (FullVideoController) ReflectUtils.createInstance("cn.com.norvarex.keep.OTTLocationPresenter"
                , new Class[]{Context.class, Option.class}
                , new Object[]{getContext(), osView});
    }

    @Override
    public void onAttach(VideoOsAdapter videoOSAdapter) {
        super.onAttach(videoOSAdapter);
        refresh();
    }

    private void refresh() {
        // With no controller, nothing is read from the provider, not even the sizes.
        if (locationPresenter != null) {
            Provider provider = getProvider();
            // Fall back to the app's own package name when the provider gives none
            if (TextUtils.isEmpty(provider.getPackageName())) {
                // For example, a null or empty package name from the provider sends this app's own
                // package name, while a name such as "com.x" is passed on as given.
                locationPresenter.setCredentials(provider.getAppKey(), PackageUtils.getPackageName(getContext()));
            } else {
                locationPresenter.setCredentials(provider.getAppKey(), provider.getPackageName());
            }
            locationPresenter.setVideoUrl(provider.getVideoUrl());
            landscapeWidth = provider.getLandscapeVideoWidth();
            landscapeHeight = provider.getLandscapeVideoHeight();
            // The landscape pair is used whatever the device orientation.
            locationPresenter.setSize(landscapeWidth, landscapeHeight);
            locationPresenter.setVideoId(provider.getVideoId());
            locationPresenter.setVideoTitle(provider.getVideoTitle());
            locationPresenter.setMediaController(getMediaController());
            // These empty anonymous bodies compile only because each listener interface has no
            // abstract method to implement.
            locationPresenter.addDismissListener(new Dismissible() {
            });
            locationPresenter.addLockListener(new Lockable() {
            });
            locationPresenter.addRefreshListener(new Refreshable() {
            });
            locationPresenter.addTapListener(new Tappable() {
            });
            locationPresenter.setTagClickListener(getTagClickListener());
            locationPresenter.setOutsideLinkClickListener(getOutsideLinkClickListener());
            locationPresenter.setTagShowListener(getTagShowListener());
            locationPresenter.setOffset(UiUtils.getScreenWidth(getContext()), UiUtils.getScreenHeight(getContext()));
            // Unlike OsPresenter, this passes the video type as well as the play and focus
            // listeners.
            locationPresenter.setVideoType(provider.getVideoType());
            locationPresenter.setWidgetShowListener(getWidgetShowListener());
            locationPresenter.setWidgetClickListener(getWidgetClickListener());
            locationPresenter.setWidgetCloseListener(getWidgetCloseListener());
            locationPresenter.setVideoPlayListener(getVideoPlayListener());
            locationPresenter.setVideoFocusListener(getVideoFocusListener());


        }


    }

    @Override
    public void onProviderChanged(Provider provider) {
        super.onProviderChanged(provider);
        refresh();

    }


    @Override
    public void start() {
        if (locationPresenter != null) {
            locationPresenter.start();
        }
    }

    @Override
    public void stop() {
        if (locationPresenter != null) {
            locationPresenter.stop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Base teardown runs before the controller's.
        if (locationPresenter != null) {
            locationPresenter.destroy();
        }

    }


}
