/*
 * Runs two parts created by reflection over a VideoLiveView: a VideoPlayer that takes a session
 * id, screen size, listeners and the provider's layout sizes, and a WidgetContainer built only
 * when a logged-in user's info is available. refresh builds the player first and the container
 * second. It runs on attach and on every provider change, destroying any previous instances so
 * each rebuild starts fresh. resume and pause go only to the player, while start, stop,
 * configuration changes and destroy reach both parts when they exist.
 */
package cn.com.zalrivik.pub.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.interfaces.RootLayoutProvider;
import cn.com.norvarex.common.interfaces.VideoPlayer;
import cn.com.norvarex.common.interfaces.WidgetContainer;
import cn.com.norvarex.common.utils.ReflectUtils;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.zalrivik.pub.Provider;
import cn.com.zalrivik.pub.VideoOsAdapter;
import cn.com.zalrivik.pub.VideoPresenter;

class LivePresenter extends VideoPresenter {

    private VideoLiveView view;
    private WidgetContainer controller;
    private VideoPlayer osManager;

    LivePresenter(VideoLiveView videoPlusView) {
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
        // Both builders read the same provider fetched once here, so one rebuild works from a
        // single provider value.
        createOsManager(provider);
        createController(provider);

    }

    private void createController(Provider provider) {
        // The old container is destroyed and cleared first, so if no new one is made the field is
        // null rather than pointing at a destroyed instance.
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        PlatformLoginInterface loginInterface = getPlatformLoginInterface();
        if (loginInterface != null) {
            UserInfo2 userInfo = loginInterface.getUserInfo();
            // Without a login interface or user info, no container is built, and with the field
            // cleared above, all forwarding to it is skipped.
            if (userInfo != null) {
                // The user's gender string fills the third, String-typed constructor slot.
                controller = (WidgetContainer) ReflectUtils.createInstance("cn.com.norvarex.keep.HuYuController", new Class[]{Context.class, ViewGroup.class, String.class}, new Object[]{getContext(), view, userInfo.gender});
                if (controller != null) {
                    controller.setLoginInterface(loginInterface);
                    // The container is attached to the live view before its listeners are wired.
                    controller.attachTo(view);
                    controller.setWidgetClickListener(getWidgetClickListener());
                    controller.setWidgetCloseListener(getWidgetCloseListener());
                    controller.setWidgetShowListener(getWidgetShowListener());
                }
            }

        }


    }

    private void createOsManager(Provider provider) {
        PlatformLoginInterface loginInterface = getPlatformLoginInterface();
        // Resolved before the old player is destroyed; resolvePlatformId decides between the
        // user's value and the provider's id.
        String sessionId = resolvePlatformId(provider, loginInterface);

        // The old player is destroyed but not nulled here; the field is overwritten by the
        // createInstance result, which the check below treats as possibly null.
        if (osManager != null) {
            osManager.destroy();
        }

        osManager = (VideoPlayer) ReflectUtils.createInstance("cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager"
                , new Class[]{Context.class, RootLayoutProvider.class, String.class}
                , new Object[]{getContext(), view, sessionId});
        if (osManager != null) {
            osManager.setPlatformLoginInterface(loginInterface);
            osManager.setOnViewClickListener(getOnViewClickListener());
            osManager.setWidgetClickListener(getWidgetClickListener());
            // Screen dimensions are read at build time and are updated only when refresh runs
            // again.
            osManager.setScreenHeight(UiUtils.getScreenHeight(getContext()));
            osManager.setScreenWidth(UiUtils.getScreenWidth(getContext()));
            osManager.setWedgeListener(getWedgeListener());
            osManager.setWidgetShowListener(getWidgetShowListener());
            osManager.setWidgetCloseListener(getWidgetCloseListener());
            osManager.setWidgetEmptyListener(getWidgetEmptyListener());
            osManager.setWidgetLongClickListener(getWidgetLongClickListener());
            osManager.setConnectProvider(getConnectProvider());
            // With a null provider the key, direction and all video size setters are skipped.
            if (provider != null) {
                osManager.setKey(provider.getPlatformId(), provider.getPlatformKey());
                osManager.setDirection(provider.getDirection());
                osManager.setVerticalSizeType(provider.getVerticalSizeType());
                osManager.setVerticalFullVideoHeight(provider.getVerticalFullVideoHeight());
                osManager.setVerticalFullVideoWidth(provider.getVerticalFullVideoWidth());
                osManager.setLandscapeVideoHeight(provider.getLandscapeVideoHeight());
                osManager.setLandscapeVideoWidth(provider.getLandscapeVideoWidth());
                osManager.setVerticalVideoWidth(provider.getVerticalVideoWidth());
                osManager.setVerticalVideoHeight(provider.getVerticalVideoHeight());
            }
        }

    }

    @Override
    public void onProviderChanged(Provider provider) {
        super.onProviderChanged(provider);
        // A new provider rebuilds both the player and the container from scratch.
        refresh();

    }

    @Override
    public void start() {
        if (osManager != null) {
            osManager.start();
        }
        if (controller != null) {
            controller.start();
        }
    }

    @Override
    public void onConfigurationChanged(boolean portrait) {
        super.onConfigurationChanged(portrait);
        if (osManager != null) {
            osManager.onConfigurationChanged(portrait);
        }
        if (controller != null) {
            controller.onConfigurationChanged(portrait);
        }
    }

    @Override
    public void resume() {
        // Only the player receives resume and pause; the container is not involved.
        if (osManager != null) {
            osManager.resume();
        }
    }

    @Override
    public void pause() {
        if (osManager != null) {
            osManager.pause();
        }
    }

    @Override
    public void stop() {
        if (osManager != null) {
            osManager.stop();
        }
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (osManager != null) {
            osManager.destroy();
        }
        if (controller != null) {
            controller.destroy();
        }
    }

    // The logged-in user's id wins; the provider's id is used only when there is no login interface
    private String resolvePlatformId(Provider provider, PlatformLoginInterface loginInterface) {
        // Examples: with a login interface but null user info or an empty gender, the result stays
        // "" and the provider is not consulted; with no login interface and a provider id of
        // "abc", the result is "abc"; with neither, it is "".
        String platformId = "";
        if (loginInterface != null) {
            UserInfo2 userInfo = loginInterface.getUserInfo();
            // The user's gender field is what this method returns as the id, and only when it is
            // non-empty.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.gender)) {
                platformId = userInfo.gender;
            }
        } else if (provider != null && !TextUtils.isEmpty(provider.getPlatformId())) {
            platformId = provider.getPlatformId();
        }
        return platformId;
    }
}
