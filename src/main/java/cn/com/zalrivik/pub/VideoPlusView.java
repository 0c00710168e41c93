package cn.com.zalrivik.pub;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The host app's view of one SDK facade. The host hands it a {@link VideoOsAdapter} and passes on
 * its lifecycle; the view's presenter does the work.
 */
public abstract class VideoPlusView extends FrameLayout {

    private VideoPresenter presenter;
    private VideoOsAdapter adapter;

    public VideoPlusView(Context context) {
        super(context);
    }

    public VideoPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract VideoPresenter createPresenter();

    /**
     * The first adapter attaches the presenter; a later one changes its provider.
     */
    public void setVideoOSAdapter(VideoOsAdapter adapter) {
        boolean attached = this.adapter != null && presenter != null;
        this.adapter = adapter;
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (attached) {
            presenter.onProviderChanged(adapter.buildProvider());
        } else {
            presenter.onAttach(adapter);
        }
    }

    public void start() {
        if (presenter != null) {
            presenter.start();
        }
    }

    public void stop() {
        if (presenter != null) {
            presenter.stop();
        }
    }

    public void resume() {
        if (presenter != null) {
            presenter.resume();
        }
    }

    public void pause() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    public void destroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
            adapter = null;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            presenter.onConfigurationChanged(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * A view put back on screen after it left gets its presenter again, from the same adapter.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter == null && adapter != null) {
            presenter = createPresenter();
            presenter.onAttach(adapter);
        }
    }

    /**
     * Leaving the screen releases what the presenter holds (its widgets and connections).
     */
    @Override
    protected void onDetachedFromWindow() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDetachedFromWindow();
    }
}
