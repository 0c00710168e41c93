/*
 * Dagger members injector for XYListFragment: it stores one provider for each of the five @Inject
 * fields and, on every injectMembers call, assigns each field from its provider's get(). Whether
 * the fragment's presenters are shared instances therefore depends on how each provider is scoped.
 */
package tv.panda.xingyan.list.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.XYListListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.BannerListPresenter;
import tv.panda.hudong.xingyan.list.presenter.XYListPresenter;
import tv.panda.hudong.xingyan.list.presenter.RefreshScheduler;
import tv.panda.videoliveplatform.AppServices;

public final class XYListFragmentMembersInjector implements MembersInjector<XYListFragment> {
  private final Provider<AppServices> pandaAppProvider;

  private final Provider<XYListPresenter> xyListPresenterProvider;

  private final Provider<XYListListenerPresenter> xyListListenerPresenterProvider;

  private final Provider<BannerListPresenter> xyListDataPresenterProvider;

  private final Provider<RefreshScheduler> xyListTaskPresenterProvider;

  public XYListFragmentMembersInjector(
      Provider<AppServices> pandaAppProvider,
      Provider<XYListPresenter> xyListPresenterProvider,
      Provider<XYListListenerPresenter> xyListListenerPresenterProvider,
      Provider<BannerListPresenter> xyListDataPresenterProvider,
      Provider<RefreshScheduler> xyListTaskPresenterProvider) {  
    // These null checks run only when JVM assertions are enabled.
    assert pandaAppProvider != null;
    this.pandaAppProvider = pandaAppProvider;  
    assert xyListPresenterProvider != null;
    this.xyListPresenterProvider = xyListPresenterProvider;  
    assert xyListListenerPresenterProvider != null;
    this.xyListListenerPresenterProvider = xyListListenerPresenterProvider;  
    assert xyListDataPresenterProvider != null;
    this.xyListDataPresenterProvider = xyListDataPresenterProvider;  
    assert xyListTaskPresenterProvider != null;
    this.xyListTaskPresenterProvider = xyListTaskPresenterProvider;
  }

  /**
   * Static factory that passes its arguments straight through to the constructor in the same
   * order.
   */
  public static MembersInjector<XYListFragment> create(
      Provider<AppServices> pandaAppProvider,
      Provider<XYListPresenter> xyListPresenterProvider,
      Provider<XYListListenerPresenter> xyListListenerPresenterProvider,
      Provider<BannerListPresenter> xyListDataPresenterProvider,
      Provider<RefreshScheduler> xyListTaskPresenterProvider) {  
      return new XYListFragmentMembersInjector(
      pandaAppProvider, xyListPresenterProvider, xyListListenerPresenterProvider, xyListDataPresenterProvider, xyListTaskPresenterProvider);
  }

  @Override
  public void injectMembers(XYListFragment instance) {
    // A null target fails fast with a NullPointerException instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Direct field writes work because XYListFragment declares these fields package-visible and
    // this class is in the same package.
    instance.pandaApp = pandaAppProvider.get();
    instance.xyListPresenter = xyListPresenterProvider.get();
    instance.xyListListenerPresenter = xyListListenerPresenterProvider.get();
    instance.xyListDataPresenter = xyListDataPresenterProvider.get();
    instance.xyListTaskPresenter = xyListTaskPresenterProvider.get();
  }
}
