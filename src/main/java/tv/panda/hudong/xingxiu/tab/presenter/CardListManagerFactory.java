/*
 * Stateless Dagger factory shared through one static instance; every get or create call builds a
 * new CardListManager.
 */
package tv.panda.hudong.xingxiu.tab.presenter;

import dagger.internal.Factory;

public final class CardListManagerFactory implements Factory<CardListManager> {
  private static final CardListManagerFactory INSTANCE = new CardListManagerFactory();

  @Override
  public CardListManager get() {
    return create();
  }

  public CardListManager create() {
    return new CardListManager();
  }

  public static Factory<CardListManager> provider() {
    return INSTANCE;
  }
}
