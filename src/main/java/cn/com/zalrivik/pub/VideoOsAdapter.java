package cn.com.zalrivik.pub;

import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.http.stub.StubRequestConnect;
import cn.com.norvarex.common.image.ImageLoader;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;
import cn.com.norvarex.common.interfaces.EmptyListener;
import cn.com.norvarex.common.interfaces.LegacyClickCallback;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.norvarex.common.interfaces.Marker;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.listener.WedgeListener;

/**
 * The host app's answers to the SDK: the {@link Provider} and the listeners it wants told. Only
 * the provider is required; a listener left null is not called.
 */
public abstract class VideoOsAdapter {

    public abstract Provider buildProvider();

    public PlatformLoginInterface buildLoginInterface() {
        return null;
    }

    public WedgeListener buildWedgeListener() {
        return null;
    }

    public ClickListener<WidgetInfo> buildWidgetClickListener() {
        return null;
    }

    public ShowListener<WidgetInfo> buildWidgetShowListener() {
        return null;
    }

    public CloseListener<WidgetInfo> buildWidgetCloseListener() {
        return null;
    }

    public EmptyListener buildWidgetEmptyListener() {
        return null;
    }

    public LongClickListener buildWidgetLongClickListener() {
        return null;
    }

    public LegacyClickCallback buildOnViewClickListener() {
        return null;
    }

    public Class<? extends StubRequestConnect> buildConnectProvider() {
        return null;
    }

    /**
     * The image loader the SDK's views use; null keeps the default.
     */
    public Class<? extends ImageLoader> buildImageLoaderClass() {
        return null;
    }

    /**
     * The view class that plays the SDK's SVGA animations.
     */
    public Class<? extends Marker> buildSvgaLoaderClass() {
        return null;
    }
}
