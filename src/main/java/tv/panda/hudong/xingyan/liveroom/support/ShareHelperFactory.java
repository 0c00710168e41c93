/*
 * Shared factory returned by create; get and provide each build a new ShareHelper, which still
 * needs attach before use.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import dagger.internal.Factory;

public final class ShareHelperFactory implements Factory<ShareHelper> {
  private static final ShareHelperFactory instance = new ShareHelperFactory();

  @Override
  public ShareHelper get() {
    return provide();
  }

  public ShareHelper provide() {
    return new ShareHelper();
  }

  public static Factory<ShareHelper> create() {
    return instance;
  }
}
