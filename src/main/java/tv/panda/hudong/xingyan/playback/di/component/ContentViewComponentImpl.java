/*
 * Implements ContentViewComponent by connecting one presenter provider to a members injector for
 * PlaybackCommentDialog. Callers use builder() and then build(). build() supplies a
 * PlaybackViewModule, and the constructor runs initialize once to wire the provider and injector.
 * Each inject call hands the dialog to the stored injector, which asks the provider for a
 * presenter.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.di.module.PlaybackViewModule;
import tv.panda.hudong.xingyan.playback.di.module.ProvideContentPresenterFactory;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackCommentPresenter;
import tv.panda.hudong.xingyan.playback.view.comment.PlaybackCommentDialog;
import tv.panda.hudong.xingyan.playback.view.comment.PresenterInjector;

public final class ContentViewComponentImpl implements ContentViewComponent {
  private Provider<PlaybackCommentPresenter> presenterProvider;

  private MembersInjector<PlaybackCommentDialog> contentViewMembersInjector;

  private ContentViewComponentImpl(ContentViewComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static ContentViewComponentBuilder builder() {
    return new ContentViewComponentBuilder();
  }

  private void initialize(final ContentViewComponentBuilder builder) {

    // The factory is unscoped, so each request calls provideContentPresenter again, and each
    // injected dialog gets its own new PlaybackCommentPresenter.
    this.presenterProvider = ProvideContentPresenterFactory.create(builder.module);

    // This must run after the provider is assigned, because the injector keeps the provider
    // reference it is given here.
    this.contentViewMembersInjector =
        PresenterInjector.create(presenterProvider);
  }

  @Override
  public void inject(PlaybackCommentDialog dialog) {
    contentViewMembersInjector.injectMembers(dialog);
  }

  public static final class ContentViewComponentBuilder {
    private PlaybackViewModule module;

    private ContentViewComponentBuilder() {}

    public ContentViewComponent build() {
      // The builder has no module setter, so module is still null here and a default
      // PlaybackViewModule is created every time.
      if (module == null) {
        this.module = new PlaybackViewModule();
      }
      return new ContentViewComponentImpl(this);
    }
  }
}
