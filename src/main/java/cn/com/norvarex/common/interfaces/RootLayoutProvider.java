/*
 * Supplies the ViewGroup to use as a root layout.
 */
package cn.com.norvarex.common.interfaces;

import android.view.ViewGroup;

public interface RootLayoutProvider {

    ViewGroup getRootLayout();
}
