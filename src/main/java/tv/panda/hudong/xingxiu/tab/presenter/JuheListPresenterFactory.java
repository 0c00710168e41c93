/*
 * Stateless Dagger factory reached through one static instance; each get or create call returns a
 * new JuheListPresenter.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

import dagger.internal.Factory;

public final class JuheListPresenterFactory implements Factory<JuheListPresenter> {
  private static final JuheListPresenterFactory INSTANCE = new JuheListPresenterFactory();

  @Override
  public JuheListPresenter get() {
    return create();
  }

  public JuheListPresenter create() {
    return new JuheListPresenter();
  }

  public static Factory<JuheListPresenter> provider() {
    return INSTANCE;
  }
}
