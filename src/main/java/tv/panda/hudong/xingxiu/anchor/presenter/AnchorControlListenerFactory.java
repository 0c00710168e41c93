/*
 * Dagger factory that returns a new AnchorControlListener on each get call; getFactory hands out
 * one shared, stateless factory instance.
 */
package tv.panda.hudong.xingxiu.anchor.presenter;

import dagger.internal.Factory;

public final class AnchorControlListenerFactory implements Factory<AnchorControlListener> {
  private static final AnchorControlListenerFactory INSTANCE = new AnchorControlListenerFactory();

  @Override
  public AnchorControlListener get() {
    return newInstance();
  }

  public AnchorControlListener newInstance() {
    return new AnchorControlListener();
  }

  public static Factory<AnchorControlListener> getFactory() {
    return INSTANCE;
  }
}
