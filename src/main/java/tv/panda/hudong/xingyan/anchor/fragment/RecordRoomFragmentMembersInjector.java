/*
 * Fills RecordRoomFragment's four injected presenter fields from the providers captured at
 * creation. The provider names do not follow the field names, so go by type: AnchorAssistPresenter
 * goes to anchorPresenter, LianmaiPresenter to lianmaiPresenter, AnchorPresenter to pushPresenter
 * and RecordRoomPresenter to lotteryPresenter.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.AnchorAssistPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.LianmaiPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RecordRoomPresenter;

public final class RecordRoomFragmentMembersInjector implements MembersInjector<RecordRoomFragment> {
  private final Provider<AnchorAssistPresenter> recordPresenterProvider;

  private final Provider<LianmaiPresenter> recordRoomPresenterProvider;

  private final Provider<AnchorPresenter> statePresenterProvider;

  private final Provider<RecordRoomPresenter> basePresenterProvider;

  /**
   * The constructor takes its parameters in the same order as create, and the asserts catch null
   * providers only when assertions are enabled.
   */
  public RecordRoomFragmentMembersInjector(
      Provider<AnchorAssistPresenter> recordPresenterProvider,
      Provider<LianmaiPresenter> recordRoomPresenterProvider,
      Provider<AnchorPresenter> statePresenterProvider,
      Provider<RecordRoomPresenter> basePresenterProvider) {
    assert recordPresenterProvider != null;
    this.recordPresenterProvider = recordPresenterProvider;
    assert recordRoomPresenterProvider != null;
    this.recordRoomPresenterProvider = recordRoomPresenterProvider;
    assert statePresenterProvider != null;
    this.statePresenterProvider = statePresenterProvider;
    assert basePresenterProvider != null;
    this.basePresenterProvider = basePresenterProvider;
  }

  public static MembersInjector<RecordRoomFragment> create(
      Provider<AnchorAssistPresenter> recordPresenterProvider,
      Provider<LianmaiPresenter> recordRoomPresenterProvider,
      Provider<AnchorPresenter> statePresenterProvider,
      Provider<RecordRoomPresenter> basePresenterProvider) {
    return new RecordRoomFragmentMembersInjector(
        recordPresenterProvider, recordRoomPresenterProvider, statePresenterProvider, basePresenterProvider);
  }

  /**
   * A null fragment is rejected before any provider is called. Each call then takes one value from
   * each of the four providers, so whether fragments share presenters depends on how the providers
   * are scoped.
   */
  @Override
  public void injectMembers(RecordRoomFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.anchorPresenter = recordPresenterProvider.get();
    instance.lianmaiPresenter = recordRoomPresenterProvider.get();
    instance.pushPresenter = statePresenterProvider.get();
    instance.lotteryPresenter = basePresenterProvider.get();
  }
}
