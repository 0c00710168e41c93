/*
 * A Dagger module that keeps the context of a DanmuPlayView and supplies it, along with a
 * DanmakuPlayer built from a given Context.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import tv.panda.hudong.xingyan.playback.danmaku.DanmakuPlayer;
import tv.panda.hudong.xingyan.playback.view.component.DanmuPlayView;

@Module
public class DanmuPlayViewModule {
    private Context context;

    public DanmuPlayViewModule(DanmuPlayView view) {
        // The context is read once here, and provideContext returns this stored reference on every
        // later call.
        this.context = view.getContext();
    }

    @Named("context")
    @Provides
    DanmakuPlayer provideDanmuManager(Context context) {
        // Each call creates a new player from whatever Context is passed in.
        return new DanmakuPlayer(context);
    }

    @Provides
    Context provideContext() {
        return this.context;
    }
}
