package com.talmetro.streamsdk;

/**
 * This interface is provided for developers to put their focus indicators onto
 * the camera preview.
 */
public abstract interface FocusIndicator {
	/**
	 * Before each autofocus, onFocusCancel then onFocusStart is called, then only one of these
	 * two, always with true.
	 */
	public void onFocusSuccess(boolean result);	// focusing succeed
	public void onFocusFail(boolean result);	// focusing failed

	public void onFocusStart();	// focus
	public void onFocusCancel();	// cancel
}
