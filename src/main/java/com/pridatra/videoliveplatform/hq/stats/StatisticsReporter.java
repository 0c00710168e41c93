/*
 * Forwards an event with its location and message id to the app's statistic service, and skips it
 * when the app is null.
 */
package com.pridatra.videoliveplatform.hq.stats;

import tv.panda.videoliveplatform.AppServices;

public class StatisticsReporter {
  
  public static void report(AppServices pandaApp, String location, String msgId) {
    if (pandaApp != null) {
      pandaApp.getStatisticService().reportEvent(pandaApp, location, msgId);
    }
  }
}
