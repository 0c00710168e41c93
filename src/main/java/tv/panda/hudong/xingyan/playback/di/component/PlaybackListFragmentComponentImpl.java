/*
 * Implements PlaybackListFragmentComponent with three providers, all wrapped in DoubleCheck and
 * built from the presenter package's own factories rather than from a module. Each provider
 * creates its object on the first request and then returns that same instance. Repeated inject
 * calls on one component therefore share a single PlaybackListPresenter,
 * PlaybackListListenerPresenter and PlaybackListModel. A separately built component gets its own
 * set. build() needs no input.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackListListenerPresenter;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListListenerPresenterFactory;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListModel;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListModelFactory;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListPresenter;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListPresenterFactory;
import tv.panda.hudong.xingyan.playback.view.fragment.PlaybackListFragment;
import tv.panda.hudong.xingyan.playback.view.fragment.PlaybackListFragment_MembersInjector;

public final class PlaybackListFragmentComponentImpl implements PlaybackListFragmentComponent {
  private Provider<PlaybackListPresenter> interactorProvider;

  private Provider<PlaybackListListenerPresenter> listenerPresenterProvider;

  private Provider<PlaybackListModel> presenterProvider;

  private MembersInjector<PlaybackListFragment> playbackListFragmentMembersInjector;

  private PlaybackListFragmentComponentImpl(PlaybackListFragmentComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static PlaybackListFragmentComponentBuilder builder() {
    return new PlaybackListFragmentComponentBuilder();
  }

  private void initialize(final PlaybackListFragmentComponentBuilder builder) {

    // DoubleCheck caches the first instance and returns it on later requests from this component,
    // so the presenter lives as long as the component. The field name says interactor, but it
    // holds PlaybackListPresenter.
    this.interactorProvider = DoubleCheck.provider(PlaybackListPresenterFactory.create());

    this.listenerPresenterProvider =
        DoubleCheck.provider(PlaybackListListenerPresenterFactory.create(MembersInjectors.noOp()));

    // The field named presenterProvider supplies PlaybackListModel, not a presenter; it is cached
    // for this component the same way.
    this.presenterProvider = DoubleCheck.provider(PlaybackListModelFactory.create());

    // The argument order must match the parameters of PlaybackListFragment_MembersInjector.create:
    // the list presenter, then the listener presenter, then the model.
    this.playbackListFragmentMembersInjector =
        PlaybackListFragment_MembersInjector.create(
            interactorProvider,
            listenerPresenterProvider,
            presenterProvider);
  }

  @Override
  public void inject(PlaybackListFragment fragment) {
    playbackListFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class PlaybackListFragmentComponentBuilder {
    private PlaybackListFragmentComponentBuilder() {}

    /**
     * No module is stored or needed, because every dependency comes from the factories that take
     * no module.
     */
    public PlaybackListFragmentComponent build() {
      return new PlaybackListFragmentComponentImpl(this);
    }
  }
}
