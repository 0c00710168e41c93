/*
 * Supplies AnchorPresenter instances for dependency injection through one shared, stateless
 * factory, and each get call builds a fresh presenter.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import dagger.internal.Factory;

public final class AnchorPresenterFactory implements Factory<AnchorPresenter> {
	private static final AnchorPresenterFactory instance = new AnchorPresenterFactory();

	@Override
	public AnchorPresenter get() {
		return createPresenter();
	}

	public AnchorPresenter createPresenter(){
		return new AnchorPresenter();
	}

	/**
	 * Returns the same shared factory on every call.
	 */
	public static Factory<AnchorPresenter> create() {
		return instance;
	}

}
