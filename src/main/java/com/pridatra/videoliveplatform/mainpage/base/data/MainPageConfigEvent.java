package com.pridatra.videoliveplatform.mainpage.base.data;

/**
 * Posted when a new main page config has been stored, so the pages showing parts of it read it
 * again.
 */
public class MainPageConfigEvent {
}
