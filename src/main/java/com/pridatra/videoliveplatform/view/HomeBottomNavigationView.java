/*
 * LinearLayout subclass whose only constructor is protected and passes a null Context to
 * LinearLayout.
 */
package com.pridatra.videoliveplatform.view;

import android.widget.LinearLayout;

public class HomeBottomNavigationView extends LinearLayout {
    protected HomeBottomNavigationView() {
        super(null);
    }
}
