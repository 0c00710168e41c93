/*
 * Holds a lazily created, process-wide manager that owns at most one ConnectionManager. init
 * records the device id, and start builds the connection manager from the stored config,
 * connecting only when a network name is known. updateCookie reconnects or tears down the
 * connection when that name changes. Access to the connection manager field is guarded by
 * synchronizing on this instance, while config setters run outside the lock.
 */
package tv.panda.Wukong;

import android.text.TextUtils;

import tv.panda.appinfo.ClientInfo;
import tv.panda.connection.ConnectionManager;
import tv.panda.connection.PacketCallback;
import tv.panda.util.FileLogger;

public class WukongManager {
	private static WukongManager instance = null;
	private final int clientType;

	private ConnectionManager clientManager = null;
	private ClientInfo config = new ClientInfo();

	private WukongManager(int type) {
		this.clientType = type;
	}

	public static WukongManager getInstance() {
		if (instance == null) {
			// Created on first call with a fixed client type.
			instance = new WukongManager(176);
		}
		return instance;
	}

	public void init(String pandaId) {
		final String TAG = "WK.init";
		FileLogger.logWithTime("PandaSocket", TAG + " | begin");

		if (TextUtils.isEmpty(pandaId)) {
			FileLogger.logWithTime("PandaSocket", TAG + " | empty PandaId");
			return;
		}

		// Setting the same id again is skipped, so repeated init calls only log.
		if (!pandaId.equals(config.getDeviceId())) {
			config.setDeviceId(pandaId);
			FileLogger.logWithTime("PandaSocket", "PS.init | setup PandaId : " + pandaId);
		}

	}

	public void start(PacketCallback l) {
		final String TAG = "WK.start";
		FileLogger.logWithTime("PandaSocket", TAG + " | begin");

		String pandaId = config.getDeviceId();
		// start depends on init having stored a non-empty id; otherwise nothing is created.
		if (TextUtils.isEmpty(pandaId)) {
			FileLogger.logWithTime("PandaSocket", TAG + " | failed : invalid PandaId");
			return;
		}

		synchronized (this) {

			// Properties are copied from config only when the manager is created; later changes
			// reach it only through setPdft and setNetwork, which push them live.
			if (clientManager == null) {
				clientManager = new ConnectionManager(clientType);
				clientManager.setProperty("prop_panda_id", pandaId);
				clientManager.setProperty("prop_platform", config.getPlatform());
				clientManager.setProperty("prop_app_version", config.getVersion());
				clientManager.setProperty("prop_pdft", config.getEmptyPlaceholder());
				clientManager.setProperty("prop_network", config.getNetworkType());
				clientManager.setDispatchProperty("__plat", config.getPlatform());
				clientManager.setDispatchProperty("__version", config.getVersion());
			}

			if (l != null)
				clientManager.setCallback(l);

			// Without a network name the manager is built but left unconnected; updateCookie later
			// sets the server and calls reconnect.
			if (!TextUtils.isEmpty(config.getNetworkName())) {
				FileLogger.logWithTime("PandaSocket", TAG + " | auto start with cookie");
				clientManager.setServer(config.getNetworkName());
				clientManager.connect();
			}

			FileLogger.logWithTime("PandaSocket", TAG + " | end");

		}
	}

	public void stop() {
		FileLogger.logWithTime("PandaSocket", "WK.stop");
		synchronized (this) {
			if (clientManager != null) {
				clientManager.destroy();
				clientManager = null;
			}
		}
	}

	public void updateCookie(String networkName) {
		final String TAG = "WK.updateCookieGracefully";
		FileLogger.logWithTime("PandaSocket", TAG + " | begin");

		// A false result from setNetworkName ends the call early without touching the connection.
		if (!config.setNetworkName(networkName)) {
			FileLogger.logWithTime("PandaSocket", TAG + " | return - 1 | cookie not changed");
			return;
		}

		synchronized (this) {
			if (clientManager == null) {
				FileLogger.logWithTime("PandaSocket", TAG + " | no clientManager");
			} else {

				if (!TextUtils.isEmpty(config.getNetworkName())) {
					FileLogger.logWithTime("PandaSocket", TAG + " | update cookie & restart");
					clientManager.setServer(config.getNetworkName());
					clientManager.reconnect();
				} else {
					FileLogger.logWithTime("PandaSocket", TAG + " | cookie cleared & stop");
					// An emptied name destroys the manager but leaves the field set, unlike stop,
					// which also clears it.
					clientManager.destroy();
				}
			}
		}

		FileLogger.logWithTime("PandaSocket", TAG + " | return - last");

	}

	public void setPandaId(String pandaId) {
		// Stores the value as the config's session key, not the device id that start reads.
		config.setSessionKey(pandaId);
	}

	/**
	 * Reports false when no manager exists, for example before start or after stop.
	 */
	public boolean isConnected() {
		boolean result = false;
		synchronized (this) {
			if (clientManager != null)
				result = clientManager.isConnected();
		}
		FileLogger.logWithTime("PandaSocket", "WK.isConnected > " + result);
		return result;
	}

	public void setPdft(String pdft) {
		config.setEmptyPlaceholder(pdft);
		synchronized (this) {
			if (clientManager != null)
				clientManager.setProperty("prop_pdft", pdft);
		}
	}

	public void setNetwork(String network) {
		config.setNetworkType(network);
		synchronized (this) {
			if (clientManager != null)
				clientManager.setProperty("prop_network", network);
		}
	}

}
