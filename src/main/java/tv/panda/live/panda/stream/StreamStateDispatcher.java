/*
 * Base class for stream logic such as GiftPkLogic: it holds room and user fields plus the current
 * connection state. notifyConnStateChanged stores a new state and pushes it to listeners, which
 * are held by weak reference and keyed by string. Reads go through getConnState.
 */
package tv.panda.live.panda.stream;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.panda.live.biz.bean.rtc.ConnState;
import tv.panda.live.biz.bean.rtc.RtcUser;

public class StreamStateDispatcher {
	public String roomId;
	public String roomName;
	public RtcUser rtcUser;

	/**
	 * Weak references keep the map from holding listeners alive; a listener that has been
	 * collected is skipped but its key stays in the map.
	 */
	private final Map<String, WeakReference<StreamStateListener>> listeners = new HashMap<>();
	private ConnState connState = ConnState.P_INIT;
	/**
	 * Starts true; GiftPkLogic ignores apply cancels and user-list changes while this is false.
	 */
	public boolean rtcOpened = true;

	public PandaStreamActivity activity;

	public StreamStateDispatcher(PandaStreamActivity activity) {
		this.activity = activity;
	}

	protected final void notifyConnStateChanged(ConnState state) {
		// The state is assigned before any listener runs, so a listener that calls getConnState
		// sees the new value.
		connState = state;

		// The map is locked during the walk, so changes that also lock it wait until every
		// listener has been called.
		synchronized (listeners) {
			for (String key : listeners.keySet()) {
				WeakReference<StreamStateListener> listenerWeak = listeners.get(key);
				if (listenerWeak == null) {
					continue;
				}
				StreamStateListener listener = listenerWeak.get();
				if (listener != null) {
					listener.onConnStateChanged(state);
				}
			}
		}
	}

	public final ConnState getConnState() {
		return connState;
	}

	public interface StreamStateListener {
		void onConnStateChanged(ConnState state);
	}
}
