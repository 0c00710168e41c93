/*
 * Configures a VideoController, created by reflection, from the provider and keeps its size
 * matched to the screen orientation. The controller is built once in the constructor, with the
 * VideoOsView as its Option. refresh runs on attach and on every provider change: it copies the
 * four video sizes into fields and pushes credentials, video details, listeners and the screen
 * offset to the controller. onConfigurationChanged reuses the cached sizes, so an orientation
 * change needs no provider lookup. destroy nulls the controller so later calls skip it.
 */
package cn.com.zalrivik.pub.os;

import android.content.Context;

import cn.com.norvarex.common.interfaces.Dismissible;
import cn.com.norvarex.common.interfaces.Lockable;
import cn.com.norvarex.common.interfaces.Option;
import cn.com.norvarex.common.interfaces.Refreshable;
import cn.com.norvarex.common.interfaces.Tappable;
import cn.com.norvarex.common.interfaces.VideoController;
import cn.com.norvarex.common.utils.PackageUtils;
import cn.com.norvarex.common.utils.ReflectUtils;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.VideoPresenter;

class OsPresenter extends VideoPresenter {

    /**
     * Built in the constructor and nulled in destroy; every use checks it for null.
     */
    private VideoController locationPresenter;
    /**
     * Video sizes cached by refresh for reuse in onConfigurationChanged; they stay zero until the
     * first refresh.
     */
    private int verticalWidth = 0;
    private int landscapeWidth = 0;

    private int verticalHeight = 0;
    private int landscapeHeight = 0;

    OsPresenter(VideoOsView osView) {
        super(osView);
        // Created before any adapter is attached, so only the context and view are passed here;
        // provider data arrives later through refresh.
        locationPresenter = (VideoController) ReflectUtils.createInstance("cn.com.norvarex.keep.LocationPresenter"
                , new Class[]{Context.class, Option.class}
                , new Object[]{getContext(), osView});
    }

    @Override
    public void onAttach(VideoOsAdapter videoOSAdapter) {
        super.onAttach(videoOSAdapter);
        refresh();
    }

    private void refresh() {
        Provider provider = getProvider();
        // The sizes are cached even when the controller is null; the provider must not be null
        // here.
        landscapeWidth = provider.getLandscapeVideoWidth();
        landscapeHeight = provider.getLandscapeVideoHeight();
        verticalWidth = provider.getVerticalVideoWidth();
        verticalHeight = provider.getVerticalVideoHeight();
        if (locationPresenter != null) {
            // The app key is paired with this app's own package name, not one taken from the
            // provider.
            locationPresenter.setCredentials(provider.getAppKey(), PackageUtils.getPackageName(getContext()));
            locationPresenter.setVideoUrl(provider.getVideoUrl());
            // The starting size follows the current device orientation; for example, in portrait
            // with a vertical size of 720 by 1280, setSize receives 720 and 1280, and otherwise
            // the landscape pair is used.
            if (UiUtils.isPortrait(getContext()) && locationPresenter != null) {
                locationPresenter.setSize(verticalWidth, verticalHeight);
            } else {
                locationPresenter.setSize(landscapeWidth, landscapeHeight);
            }
            locationPresenter.setVideoId(provider.getVideoId());
            locationPresenter.setVideoTitle(provider.getVideoTitle());
            locationPresenter.setMediaController(getMediaController());
            // These empty anonymous bodies compile only because each listener interface has no
            // abstract method left to implement.
            locationPresenter.addDismissListener(new Dismissible() {
            });
            locationPresenter.addLockListener(new Lockable() {
            });
            locationPresenter.addRefreshListener(new Refreshable() {
            });
            locationPresenter.addTapListener(new Tappable() {
            });
            locationPresenter.setTagClickListener(getTagClickListener());
            locationPresenter.setTagShowListener(getTagShowListener());
            locationPresenter.setWidgetShowListener(getWidgetShowListener());
            locationPresenter.setOutsideLinkClickListener(getOutsideLinkClickListener());
            locationPresenter.setCloudWindowListener(getCloudWindowListener());
            locationPresenter.setWidgetClickListener(getWidgetClickListener());
            // The screen width and height, read at refresh time, are passed as the offset.
            locationPresenter.setOffset(UiUtils.getScreenWidth(getContext()), UiUtils.getScreenHeight(getContext()));
            locationPresenter.setWidgetCloseListener(getWidgetCloseListener());
        }
    }

    @Override
    public void onProviderChanged(Provider provider) {
        super.onProviderChanged(provider);
        refresh();
    }

    @Override
    public void onConfigurationChanged(boolean portrait) {
        super.onConfigurationChanged(portrait);
        if (locationPresenter != null) {
            // The orientation comes from the argument rather than the device, and the size is set
            // before the controller is told of the change.
            if (portrait) {
                locationPresenter.setSize(verticalWidth, verticalHeight);
            } else {
                locationPresenter.setSize(landscapeWidth, landscapeHeight);
            }
            locationPresenter.onConfigurationChanged(portrait);
        }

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
        if (locationPresenter != null) {
            locationPresenter.destroy();
            // Nulling the field makes every later forwarding call skip the controller.
            locationPresenter = null;
        }

    }

    @Override
    public void onPositiveChanged(boolean isPlay) {
        super.onPositiveChanged(isPlay);
        if (locationPresenter != null) {
            // The play state is forwarded after the base class has handled it.
            locationPresenter.setPlaying(isPlay);
        }
    }

}
