package cn.com.zalrivik.pub;

import android.content.Context;

import cn.com.norvarex.LibraryRegistry;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.http.stub.StubRequestConnect;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;
import cn.com.norvarex.common.interfaces.EmptyListener;
import cn.com.norvarex.common.interfaces.LegacyClickCallback;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.listener.WedgeListener;

/**
 * Drives the SDK's parts behind one {@link VideoPlusView}: it reads the host's adapter and passes
 * the view's lifecycle on.
 */
public abstract class VideoPresenter {

    private final VideoPlusView view;
    private VideoOsAdapter adapter;
    private Provider provider;

    public VideoPresenter(VideoPlusView view) {
        this.view = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public void onAttach(VideoOsAdapter adapter) {
        this.adapter = adapter;
        this.provider = adapter.buildProvider();
        LibraryRegistry.setImageLoaderClass(adapter.buildImageLoaderClass());
        LibraryRegistry.setSvgaLoaderClass(adapter.buildSvgaLoaderClass());
    }

    public void onProviderChanged(Provider provider) {
        this.provider = provider;
    }

    public Provider getProvider() {
        return provider;
    }

    public PlatformLoginInterface getPlatformLoginInterface() {
        return adapter == null ? null : adapter.buildLoginInterface();
    }

    public WedgeListener getWedgeListener() {
        return adapter == null ? null : adapter.buildWedgeListener();
    }

    public ClickListener<WidgetInfo> getWidgetClickListener() {
        return adapter == null ? null : adapter.buildWidgetClickListener();
    }

    public ShowListener<WidgetInfo> getWidgetShowListener() {
        return adapter == null ? null : adapter.buildWidgetShowListener();
    }

    public CloseListener<WidgetInfo> getWidgetCloseListener() {
        return adapter == null ? null : adapter.buildWidgetCloseListener();
    }

    public EmptyListener getWidgetEmptyListener() {
        return adapter == null ? null : adapter.buildWidgetEmptyListener();
    }

    public LongClickListener getWidgetLongClickListener() {
        return adapter == null ? null : adapter.buildWidgetLongClickListener();
    }

    public LegacyClickCallback getOnViewClickListener() {
        return adapter == null ? null : adapter.buildOnViewClickListener();
    }

    public Class<? extends StubRequestConnect> getConnectProvider() {
        return adapter == null ? null : adapter.buildConnectProvider();
    }

    public void onConfigurationChanged(boolean portrait) {
    }

    public abstract void start();

    public abstract void stop();

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adapter = null;
    }
}
