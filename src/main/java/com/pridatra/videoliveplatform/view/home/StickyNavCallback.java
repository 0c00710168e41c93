/*
 * Empty callback type handed to each sticky list as its scroll listener.
 */
package com.pridatra.videoliveplatform.view.home;

public interface StickyNavCallback {
}
