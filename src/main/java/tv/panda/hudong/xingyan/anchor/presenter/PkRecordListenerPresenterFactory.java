package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class PkRecordListenerPresenterFactory implements Factory<PkRecordListenerPresenter> {
  private static final PkRecordListenerPresenterFactory INSTANCE = new PkRecordListenerPresenterFactory();

  @Override
  public PkRecordListenerPresenter get() {
    return createInstance();
  }

  public PkRecordListenerPresenter createInstance() {
    return new PkRecordListenerPresenter();
  }

  public static Factory<PkRecordListenerPresenter> create() {
    return INSTANCE;
  }
}
