/*
 * Process-wide singleton that exposes stored room base info and holds at most one callback;
 * removeCallback clears it only when the exact same non-null instance is passed, so an older
 * listener cannot remove a newer one.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import android.os.Handler;

import tv.panda.hudong.library.bean.RoomBaseInfo;

public class RoomInfoHolder {
  public interface RoomInfoCallback {
  }

  private static RoomInfoHolder instance = new RoomInfoHolder();

  private boolean pollingEnabled = false;
  private Handler handler = new Handler();
  private static RoomBaseInfo roomInfo;
  private RoomInfoCallback callback;
  private int intervalSeconds = 60;

  public RoomBaseInfo getRoomInfo() {
    return roomInfo;
  }

  public static RoomInfoHolder getInstance() {
    return instance;
  }

  public void removeCallback(RoomInfoCallback callback) {
    if (callback != null && this.callback == callback){
      this.callback = null;
    }
  }
}
