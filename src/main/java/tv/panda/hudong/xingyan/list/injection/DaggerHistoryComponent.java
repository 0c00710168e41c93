/*
 * Wires the three presenters that HistoryActivity receives. initialize builds each provider once
 * and wraps it in DoubleCheck, so one component supplies a single instance of each presenter to
 * every activity it injects. Building a new component yields new instances. inject just delegates
 * to the members injector. The builder needs no inputs and build cannot fail for a missing module.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.HistoryListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.HistoryListenerPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.HistoryPresenter;
import tv.panda.hudong.xingyan.list.presenter.HistoryPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.SimpleListPresenter;
import tv.panda.hudong.xingyan.list.presenter.SimpleListPresenterFactory;
import tv.panda.hudong.xingyan.list.view.activity.HistoryActivity;
import tv.panda.hudong.xingyan.list.view.activity.HistoryActivity_MembersInjector;

public final class DaggerHistoryComponent implements HistoryComponent {
  private Provider<HistoryPresenter> historyPresenterProvider;

  private Provider<HistoryListenerPresenter> historyListenerPresenterProvider;

  private Provider<SimpleListPresenter> simpleListPresenterProvider;

  private MembersInjector<HistoryActivity> historyActivityMembersInjector;

  private DaggerHistoryComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    this.historyPresenterProvider = DoubleCheck.provider(HistoryPresenterFactory.create());

    // With noOp, the listener presenter receives no field injection once it is constructed.
    this.historyListenerPresenterProvider =
        DoubleCheck.provider(
            HistoryListenerPresenterFactory.create(
                MembersInjectors.<HistoryListenerPresenter>noOp()));

    this.simpleListPresenterProvider = DoubleCheck.provider(SimpleListPresenterFactory.create());

    // Because the injector stores providers, the presenters come into existence only when inject
    // first runs.
    this.historyActivityMembersInjector =
        HistoryActivity_MembersInjector.create(
            historyPresenterProvider,
            historyListenerPresenterProvider,
            simpleListPresenterProvider);
  }

  @Override
  public void inject(HistoryActivity arg0) {
    // Later inject calls on this component reuse the presenters already created by the DoubleCheck
    // providers.
    historyActivityMembersInjector.injectMembers(arg0);
  }

  public static final class Builder {
    private Builder() {  	
    }

    public HistoryComponent build() {
      return new DaggerHistoryComponent(this);
    }
  }
}
