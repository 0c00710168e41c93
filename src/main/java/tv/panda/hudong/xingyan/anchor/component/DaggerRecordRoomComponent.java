/*
 * Implements RecordRoomComponent by feeding four presenter sources into the members injector for
 * RecordRoomFragment. The assist, lianmai and anchor presenters come through DoubleCheck
 * providers, so each is created at most once per component instance and shared by later requests.
 * RecordRoomPresenterFactory is passed unwrapped and is not cached here. initialize stores the
 * providers in fields and then reads those fields to build the injector, so the three provider
 * assignments must stay ahead of the injector line.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragmentMembersInjector;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorAssistPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorAssistPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.AnchorPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.LianmaiPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.LianmaiPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.RecordRoomPresenterFactory;

public final class DaggerRecordRoomComponent implements RecordRoomComponent {
  private Provider<AnchorAssistPresenter> anchorAssistPresenterProvider;

  private Provider<LianmaiPresenter> lianmaiPresenterProvider;

  private Provider<AnchorPresenter> anchorPresenterProvider;

  private MembersInjector<RecordRoomFragment> recordRoomFragmentMembersInjector;

  private DaggerRecordRoomComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.anchorAssistPresenterProvider =
        DoubleCheck.provider(AnchorAssistPresenterFactory.create());
    this.lianmaiPresenterProvider =
        DoubleCheck.provider(LianmaiPresenterFactory.create());
    this.anchorPresenterProvider =
        DoubleCheck.provider(AnchorPresenterFactory.create());
    // Presenters are shared only among fragments injected through the same component instance,
    // because building another RecordRoomComponent creates new DoubleCheck providers.
    this.recordRoomFragmentMembersInjector =
        RecordRoomFragmentMembersInjector.create(
            anchorAssistPresenterProvider,
            lianmaiPresenterProvider,
            anchorPresenterProvider,
            RecordRoomPresenterFactory.create());
  }

  @Override
  public void inject(RecordRoomFragment fragment) {
    recordRoomFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private Builder() {}

    public RecordRoomComponent build() {
      return new DaggerRecordRoomComponent(this);
    }
  }
}
