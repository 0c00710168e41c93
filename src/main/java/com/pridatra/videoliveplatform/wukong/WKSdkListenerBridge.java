package com.pridatra.videoliveplatform.wukong;

import com.pridatra.videoliveplatform.wukong.manager.NoticeManager;

import tv.panda.videoliveplatform.api.WkMessageService;
import tv.panda.videoliveplatform.callback.WkMessageListener;

/**
 * Delegates both calls to NoticeManager.getInstance(); the bridge holds no state of its own.
 */
public class WKSdkListenerBridge implements WkMessageService {
  @Override public void addListener(WkMessageListener listener) {
    NoticeManager.getInstance().addListener(listener);
  }

  @Override public void removeListener(WkMessageListener listener) {
    NoticeManager.getInstance().removeListener(listener);
  }
}
