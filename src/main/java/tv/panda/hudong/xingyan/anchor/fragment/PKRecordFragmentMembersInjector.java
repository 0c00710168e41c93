/*
 * Fills PKRecordFragment's injected presenter fields from the providers captured when the injector
 * is created.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.PkMessagePresenter;
import tv.panda.hudong.xingyan.anchor.presenter.PkRecordListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.RecordRoomPresenter;

/**
 * Fills the three injected fields of PKRecordFragment. Provider names do not match field names.
 * The PkMessagePresenter goes to pkRecordPresenter, the PkRecordListenerPresenter to pkRecordListenerPresenter,
 * and the RecordRoomPresenter to mPresenter.
 */
public final class PKRecordFragmentMembersInjector implements MembersInjector<PKRecordFragment> {
  private final Provider<PkMessagePresenter> pkRecordPresenterProvider;

  private final Provider<PkRecordListenerPresenter> pkRecordListenerPresenterProvider;

  private final Provider<RecordRoomPresenter> presenterProvider;

  /**
   * Each provider is asserted non-null, which only takes effect when assertions are enabled.
   * Otherwise a null provider fails later, with a NullPointerException when injectMembers calls
   * get().
   */
  public PKRecordFragmentMembersInjector(
      Provider<PkMessagePresenter> pkRecordPresenterProvider,
      Provider<PkRecordListenerPresenter> pkRecordListenerPresenterProvider,
      Provider<RecordRoomPresenter> presenterProvider) {
    assert pkRecordPresenterProvider != null;
    this.pkRecordPresenterProvider = pkRecordPresenterProvider;
    assert pkRecordListenerPresenterProvider != null;
    this.pkRecordListenerPresenterProvider = pkRecordListenerPresenterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that returns the same injector, typed as the MembersInjector interface.
   */
  public static MembersInjector<PKRecordFragment> create(
      Provider<PkMessagePresenter> pkRecordPresenterProvider,
      Provider<PkRecordListenerPresenter> pkRecordListenerPresenterProvider,
      Provider<RecordRoomPresenter> presenterProvider) {
    return new PKRecordFragmentMembersInjector(
        pkRecordPresenterProvider, pkRecordListenerPresenterProvider, presenterProvider);
  }

  /**
   * A null fragment is rejected before any provider is called. Each call then takes one value from
   * every provider in field order, so whether fragments share presenters depends on how the
   * providers are scoped.
   */
  @Override
  public void injectMembers(PKRecordFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.pkRecordPresenter = pkRecordPresenterProvider.get();
    instance.pkRecordListenerPresenter = pkRecordListenerPresenterProvider.get();
    instance.mPresenter = presenterProvider.get();
  }
}
