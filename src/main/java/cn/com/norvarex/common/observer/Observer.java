package cn.com.norvarex.common.observer;

import android.os.Bundle;

/**
 * Told of the events posted under the tag it registered with.
 */
public interface Observer {

    void notifyChanged(Observable observable, String tag, Bundle bundle);
}
