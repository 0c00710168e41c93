package com.pridatra.videoliveplatform.wukong;

import com.pridatra.videoliveplatform.wukong.agent.WKAgent;

import tv.panda.videoliveplatform.api.WkMessageService;
import tv.panda.videoliveplatform.callback.WkMessageListener;

/**
 * Delegates both calls to WKAgent.getInstance(); the bridge holds no state of its own.
 */
public class WKSdkListenerBridge implements WkMessageService {
  @Override public void addListener(WkMessageListener listener) {
    WKAgent.getInstance().addListener(listener);
  }

  @Override public void removeListener(WkMessageListener listener) {
    WKAgent.getInstance().removeListener(listener);
  }
}
