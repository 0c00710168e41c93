/*
 * Fills the two @Inject fields of a FansListDialog from providers. The constructor, or create,
 * stores one provider per field. injectMembers then asks each provider for an instance and assigns
 * it straight to the matching package-visible field.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.anchor.presenter.FansListenerPresenter;
import tv.panda.hudong.xingyan.anchor.presenter.WatchListPresenter;

public final class FansListDialogMembersInjector implements MembersInjector<FansListDialog> {
  private final Provider<WatchListPresenter> fansPresenterProvider;

  private final Provider<FansListenerPresenter> listenerPresenterProvider;

  public FansListDialogMembersInjector(
      Provider<WatchListPresenter> fansPresenterProvider,
      Provider<FansListenerPresenter> listenerPresenterProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise a null provider is
    // accepted here and fails later, in injectMembers.
    assert fansPresenterProvider != null;
    this.fansPresenterProvider = fansPresenterProvider;
    assert listenerPresenterProvider != null;
    this.listenerPresenterProvider = listenerPresenterProvider;
  }

  public static MembersInjector<FansListDialog> create(
      Provider<WatchListPresenter> fansPresenterProvider,
      Provider<FansListenerPresenter> listenerPresenterProvider) {
    return new FansListDialogMembersInjector(fansPresenterProvider, listenerPresenterProvider);
  }

  @Override
  public void injectMembers(FansListDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers anew, so whether two dialogs share a presenter depends on how
    // the providers scope them.
    instance.fansPresenter = fansPresenterProvider.get();
    instance.listenerPresenter = listenerPresenterProvider.get();
  }
}
