/*
 * Implements PKRecordComponent by wiring three presenter sources into the members injector for
 * PKRecordFragment. The message and record listener presenters come through DoubleCheck providers,
 * so each is created at most once per component instance. RecordRoomPresenterFactory is passed
 * unwrapped, so this component does not cache what it yields. initialize sets the two providers
 * before building the injector because the injector takes their current field values.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.fragment.PKRecordFragment;
import tv.panda.hudong.xingyan.anchor.fragment.PKRecordFragmentMembersInjector;
import tv.panda.hudong.xingyan.anchor.presenter.PkMessagePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkMessagePresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.PkRecordListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkRecordListenerPresenterFactory;
import tv.panda.hudong.xingyan.anchor.presenter.RecordRoomPresenterFactory;

public final class DaggerPKRecordComponent implements PKRecordComponent {
  private Provider<PkMessagePresenter> pkMessagePresenterProvider;

  /**
   * Provider of PkRecordListenerPresenter, passed to the fragment injector as its second argument.
   */
  private Provider<PkRecordListenerPresenter> pkPresenter2Provider;

  private MembersInjector<PKRecordFragment> pKRecordFragmentMembersInjector;

  private DaggerPKRecordComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.pkMessagePresenterProvider =
        DoubleCheck.provider(PkMessagePresenterFactory.create());
    this.pkPresenter2Provider =
        DoubleCheck.provider(PkRecordListenerPresenterFactory.create());
    this.pKRecordFragmentMembersInjector =
        PKRecordFragmentMembersInjector.create(
            pkMessagePresenterProvider,
        pkPresenter2Provider,
        RecordRoomPresenterFactory.create());
  }

  @Override
  public void inject(PKRecordFragment fragment) {
    pKRecordFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private Builder() {}

    public PKRecordComponent build() {
      return new DaggerPKRecordComponent(this);
    }
  }
}
