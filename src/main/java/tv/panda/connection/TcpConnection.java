/*
 * Drives one TCP connection through dispatch, connect, read and recovery on its own looper thread.
 * start(delay) queues a START command; _start fetches the address list via _requestDispatch, then
 * a CONNECT command resets the retry counters and _connect tries one address per call in rotation,
 * each with a 15000 ms connect timeout. read4 pulls up to 512 bytes under a ping-based socket
 * timeout, and on errors it reports the loss to the request-level listener, the ConnectionClient
 * and the event sink before reconnecting. Repeated failures freeze the connection, which schedules
 * a REDISPATCH that stops and restarts the whole sequence. The status, enabled and frozen flags
 * are atomics shared by the command handler and read4.
 */
package tv.panda.connection;

import android.os.Message;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.appinfo.UrlFetcher;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.socket.callback.StateListener;
import tv.panda.util.FileLogger;

public class TcpConnection extends LooperThread {

	/**
	 * The owning client is held weakly; callbacks to it are skipped once it has been collected.
	 */
	private WeakReference<ConnectionClient> managerRef = null;

	private Socket socket;

	private String[] addresses = null;
	private String[] m_addressListToMerge = null; // used by dispatch.
	/**
	 * Set when m_addressListToMerge holds addresses to append; _mergeAddresses consumes both on
	 * the next connect attempt.
	 */
	private volatile Boolean needMergeAddress = false;

	private DataInputStream inputStream = null;

	/**
	 * One of the STATUS_ values; setStatus ignores anything outside 0 to 4.
	 */
	private AtomicInteger status = new AtomicInteger(STATUS_NOT_START);
	/**
	 * Cleared by _stop and set by _start; while false, _tryToReDispatch and reconnectIfEnabled
	 * schedule nothing.
	 */
	private AtomicBoolean enabled = new AtomicBoolean(true);
	/**
	 * Set after repeated failures, an empty address list or a POST request; _connect does nothing
	 * while it is set, and _requestDispatch clears it.
	 */
	private AtomicBoolean frozen = new AtomicBoolean(false);

	private ConnectionListener listener = null;
	private StateListener eventLisntener = null;

	private String dispatchKey;
	/**
	 * Consecutive read timeouts; it selects the socket timeout in getPingTimeout and is reset only
	 * by a read that returns bytes.
	 */
	private int ping_fail = 0;

	/**
	 * True from a successful connect until the next read failure; read4 returns null without
	 * reading while it is false.
	 */
	private volatile boolean mIsOk = false;

	private int eofFailCount = 0;// times a read returned -1; above 3 the
									// connection is frozen and redispatched

	private WeakReference<BaseRequest> contextRef;

	private int privilege = 0; // quick reconnects allowed, at most 2

	/**
	 * Implemented by a class named in the request's parameters and created by reflection in the
	 * constructor; it sees the raw socket before the client hears of the connect.
	 */
	public interface ConnectionListener {

		public boolean onSocketConnected(BaseRequest ctx, Socket s);

		public boolean onConnectionLost(BaseRequest ctx, Throwable e);

	}

	public TcpConnection(ConnectionClient m, BaseRequest ctx) {

		super();

		managerRef = new WeakReference<ConnectionClient>(m);
		contextRef = new WeakReference<BaseRequest>(ctx);

		if (contextRef.get() != null) {
			try {
				// Any exception here leaves listener null, and its callbacks are then skipped.
				listener = (ConnectionListener) contextRef.get().getParamClass(
						"PSC.ConnectionEventListener").newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		start();

	}

	/**
	 * Notifies the request-level listener, then the client (which informs its packet callback and
	 * holder), then the event sink; a null cause is passed through unchanged.
	 */
	private void reportLostToAll(Throwable e) {

		if (listener != null) {
			listener.onConnectionLost(contextRef.get(), e);
		}

		if (managerRef != null && managerRef.get() != null) {
			managerRef.get().onConnectionLost(contextRef.get(), e);
		}

		if (eventLisntener != null) {

			eventLisntener
					.onError(new ErrorInfo(5, -1,
							"connection lost", e));
		}

	}

	static final int STATUS_NOT_START = 0;
	static final int STATUS_RUNNING_DISPATCHING = 1;
	static final int STATUS_RUNNING_CONNECTING = 3;
	static final int STATUS_RUNNING_CONNECTED = 2;
	static final int STATUS_RUNNING_REDISPATCH = 4;

	/**
	 * Takes host:port; with no colon or more than one, the whole string is the host and port 80 is
	 * used, so "host:9000" dials port 9000 while "a:b:c" dials host "a:b:c" on port 80.
	 */
	private boolean connectSocket(String address, int timeout) {
		Socket sock = null;
		boolean connectSuccess = true;
		try {
			String ip;
			String port;

			String[] ipAndPort = address.split(":");
			if (ipAndPort.length == 2) {
				ip = ipAndPort[0];
				port = ipAndPort[1];
			} else {
				ip = address;
				port = "80";
			}

			// Closes any previous socket first so a reconnect does not leave the old one open.
			_closeSocket();
			sock = new Socket();
			sock.connect(new InetSocketAddress(ip, Integer.parseInt(port)),
					timeout);
			// The socket field is set only after the listener has seen the new socket, and the
			// client's onConnected runs last.
			if (listener != null) {
				listener.onSocketConnected(contextRef.get(), sock);

			}

			socket = sock;
			if (managerRef != null && managerRef.get() != null) {
				managerRef.get().onConnected(contextRef.get());
			}

		} catch (Exception e) {
			// A non-numeric port, a connect timeout or a throwing callback all end here and return
			// false.
			connectSuccess = false;
			e.printStackTrace();

			FileLogger.logWithTime("PandaSocket",
					"TcpConnection.connect | failed >>> " + e.toString());

			if (eventLisntener != null) {

				eventLisntener.onError(new ErrorInfo(3,
						-1, "connect failed > addr:" + address, e));
			}

		}

		return connectSuccess;
	}

	/**
	 * Returns seconds. With no header, 0 failures give 300, 1 gives 300 / 5 = 60, and 2 or more
	 * give 5; a header of 20 gives 20, then 4 raised to the floor of 5. An unparsable header keeps
	 * the default 300.
	 */
	private int getPingTimeout(int pingFailCount) {

		int pingTimeout = 0;

		if (pingFailCount < 0) {
			pingFailCount = 0;
		}

		if (pingFailCount >= 2) {
			pingTimeout = 5;
		} else {
			String strTimerOut = "300";

			if (contextRef.get() != null) {
				String strProp = contextRef.get().getHeader(
						"prop_timeout_ping");
				if (strProp != null)
					strTimerOut = strProp;
			}

			int timerOut = 60 * 5;

			try {
				timerOut = Integer.parseInt(strTimerOut);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (pingFailCount == 0) {
				pingTimeout = timerOut;
			} else if (pingFailCount == 1) {
				pingTimeout = timerOut / 5;

				if (pingTimeout < 5)
					pingTimeout = 5;

			}
		}

		return pingTimeout;
	}

	// try again after period
	private void _tryToReDispatch(long millis) {
		// Does nothing once _stop has disabled the connection.
		if (isEnabled()) {

			// drop commands that may already be queued
			removeMessages(MSG_PS_CONNECT_REDISPATCH);
			removeMessages(MSG_PS_CONNECT_START);
			removeMessages(MSG_PS_CONNECT_CONNECT_NEXT_LOOP);
			removeMessages(MSG_PS_CONNECT_CONNECT);

			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection._tryToReDispatch | remove existed commands and redispatch delay:"
									+ millis + "(milis)");

			setStatus(STATUS_RUNNING_REDISPATCH);
			// The REDISPATCH handler runs _stop then _start, so dispatch and connect restart from
			// scratch.
			sendMessageDelayed(MSG_PS_CONNECT_REDISPATCH, millis);
		}

	}

	private synchronized void _start() {
		FileLogger.logWithTime("PandaSocket", "TcpConnection._start | begin");

		int s = getStatus();
		// A start while connected or mid-dispatch is ignored; REDISPATCH still gets through
		// because _stop first resets status to NOT_START.
		if (s == STATUS_RUNNING_CONNECTED || s == STATUS_RUNNING_DISPATCHING) {
			FileLogger
					.logWithTime("PandaSocket", "TcpConnection._start | return - 1");

		} else {

			setEnabled(true);
			// On success CONNECT runs at once; on failure a reconnect privilege is granted so the
			// retry uses the short 3000 to 5999 ms delay.
			if (this._requestDispatch()) {

				sendMessageDelayed(MSG_PS_CONNECT_CONNECT, 0);
			} else {
				FileLogger
						.logWithTime("PandaSocket",
								"TcpConnection._start | _requestDispatch failed, try to redispatch");

				this.addReconnectPrivilege();

				long reconnectTimeout = getReconnectDelay();
				_tryToReDispatch(reconnectTimeout);
			}
		}
	}

	private void _stop() {
		FileLogger.logWithTime("PandaSocket", "TcpConnection._stop");

		// Disabling first keeps _tryToReDispatch and reconnectIfEnabled from queuing new work
		// while pending commands are removed.
		setEnabled(false);
		setStatus(STATUS_NOT_START);

		removeMessages(MSG_PS_CONNECT_REDISPATCH);
		removeMessages(MSG_PS_CONNECT_START);
		removeMessages(MSG_PS_CONNECT_CONNECT_NEXT_LOOP);
		removeMessages(MSG_PS_CONNECT_CONNECT);

		this._closeSocket();
	}

	/**
	 * Returns true without fetching when the request is not cached or a dispatch is already
	 * running; it fails only when the request is gone or the fetch fails.
	 */
	private boolean _requestDispatch() {

		boolean success = true;
		BaseRequest context = contextRef.get();

		if (context == null) {
			success = false;
		} else {
			// Clearing frozen here is what lets _connect run again after a freeze-triggered
			// redispatch.
			setFrozen(false);

			if (context.isCached()) {
				if (getStatus() != STATUS_RUNNING_DISPATCHING) {
					setStatus(STATUS_RUNNING_DISPATCHING);

					UrlFetcher urlFetcher = new UrlFetcher(context, dispatchKey);
					success = urlFetcher.fetch(); // 1st time
					FileLogger.logWithTime("PandaSocket",
							"TcpConnection._requestDispatch | 1st dispatch : "
									+ success);

					if (!success) {
						// only one more try
						String dispatch_retry = context
								.getHeader("dispatch_retry");

						// Exactly one extra fetch, and only when the dispatch_retry header is "1",
						// case ignored.
						if (dispatch_retry != null
								&& dispatch_retry.equalsIgnoreCase("1")) {
							success = urlFetcher.fetch(); // 2nd time(final)
							FileLogger
									.logWithTime("PandaSocket",
											"TcpConnection._requestDispatch | 2nd dispatch : "
													+ success);
						}

					}

					if (!success) {

						if (eventLisntener != null) {
							eventLisntener.onError(new ErrorInfo(
									2, -1,
									"dispatch request failed.", null));
						}
					}
				}
			}

			// The address list is replaced from the request even when the fetch failed.
			this.setAddresses(context.getRequiredKeys());
		}

		return success;
	}

	@Override
	public void stop() {

		// Cancels queued commands and closes the socket before the looper itself is stopped.
		_stop();
		super.stop();
	}

	/**
	 * Makes one attempt per call, rotating through the addresses. After more than 3 failures in a
	 * row it freezes, which schedules a delayed redispatch. Otherwise it schedules NEXT_LOOP
	 * after getReconnectDelay().
	 */
	private synchronized void _connect() {

		// After a read failure reconnectIfEnabled sets status to CONNECTING, so this early return
		// skips only attempts made while a connection is live.
		if (getStatus() == STATUS_RUNNING_CONNECTED) {
			FileLogger
					.logWithTime("PandaSocket", "TcpConnection._connect | return - 1");

		} else {

			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection._connect | isEnable:" + isEnabled()
									+ " shouldFrozen:" + shouldFreeze());

			if (!shouldFreeze()) {

				if (!hasDispatchInfo()) {

					FileLogger
							.logWithTime("PandaSocket",
									"TcpConnection._connect | invalid dispatch info, frozen");

					setFrozen(true);
				} else {

					_mergeAddresses();

					// A missing or empty list freezes, which in turn schedules a redispatch.
					String[] keys = waitForStart();
					if (keys == null || keys.length == 0) {
						setFrozen(true);
					} else {
						// Rotates through the list: with 3 addresses, calls use indices 0, 1, 2, 0
						// and so on.
						String key = keys[addressIndex % keys.length];
						int index_old = addressIndex;
						int index_new = (addressIndex + 1) % keys.length;

						FileLogger
								.logWithTime("PandaSocket",
										"TcpConnection.connect_routine | address count:"
												+ keys.length
												+ " | index cur:"
												+ index_old + " next:"
												+ index_new);

						addressIndex = index_new;

						FileLogger.logWithTime("PandaSocket",
								"TcpConnection.connect_routine | connect > "
										+ key);

						if (connectSocket(key, 15000)) {

							FileLogger
									.logWithTime("PandaSocket",
											"TcpConnection._connect | status > status_running_connected");
							setStatus(STATUS_RUNNING_CONNECTED);

							connectFail = 0;

							FileLogger.logWithTime("PandaSocket",
									"TcpConnection._connect | connect ok");

							mIsOk = true;
							// Dropping the cached stream makes getInputStream wrap the new
							// socket's stream on the next read.
							inputStream = null;
							eofFailCount = 0;

							FileLogger
									.logWithTime("PandaSocket",
											"TcpConnection._connect | end");
						} else {

							FileLogger
									.logWithTime("PandaSocket",
											"TcpConnection._connect | connect failed");
							connectFail++;

							// With the counter reset by CONNECT, failures 1 to 3 schedule
							// NEXT_LOOP and the fourth in a row freezes instead.
							if (connectFail > 3) {
								FileLogger
										.logWithTime("PandaSocket",
												"TcpConnection._connect | connect failed > 3 | frozen!!!");
								setFrozen(true);
							} else {

								long breakTimeout = getReconnectDelay();
								FileLogger
										.logWithTime("PandaSocket",
												"TcpConnection.connect_routine | reconnect timeout(ms) : "
														+ breakTimeout);

								sendMessageDelayed(
										MSG_PS_CONNECT_CONNECT_NEXT_LOOP,
										breakTimeout);

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Synchronized like _connect and _start, so the socket is not closed while either of them
	 * holds the lock.
	 */
	private synchronized void _closeSocket() {

		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the pending list after the current addresses, so 2 current plus 1 pending gives 3
	 * entries in that order; an empty pending list is dropped without touching addresses.
	 */
	private void _mergeAddresses() {

		synchronized (needMergeAddress) {

			if (needMergeAddress) {

				if (m_addressListToMerge != null) {

					if (m_addressListToMerge.length > 0) {

						String[] list = new String[(addresses != null ? addresses.length
								: 0) + m_addressListToMerge.length];

						int i;
						int base = 0;

						if (addresses != null) {
							for (i = 0; i < addresses.length; i++) {
								list[i] = addresses[i];
							}

							base = addresses.length;
						}

						for (i = 0; i < m_addressListToMerge.length; i++) {
							list[i + base] = m_addressListToMerge[i];
						}

						addresses = list.clone();
					}

					m_addressListToMerge = null;
				}

				needMergeAddress = false;
			}
		}

	}

	// on fail
	int connectFail = 0;
	/**
	 * Both counters are reset by each CONNECT command; NEXT_LOOP keeps them, so the rotation and
	 * failure count carry on.
	 */
	int addressIndex = 0;

	// Command
	static final int MSG_PS_CONNECT_START = 1;
	static final int MSG_PS_CONNECT_STOP = 2;
	static final int MSG_PS_CONNECT_CONNECT = 3;
	static final int MSG_PS_CONNECT_REDISPATCH = 4;
	static final int MSG_PS_CONNECT_CONNECT_NEXT_LOOP = 9;

	/**
	 * Returns milliseconds. With a privilege left it gives 3000 to 5999 and uses one up; otherwise
	 * it reads prop_timeout_break in seconds (default 20, non-positive becomes 15, unparsable
	 * becomes 20) and adds up to the same again, so 20 gives 20000 to 39999.
	 */
	private int getReconnectDelay() {

		int reconnectTimeout = 0;

		if (privilege > 0) {
			reconnectTimeout = 3000 + new Random().nextInt(3000);
			privilege--;
		} else {
			// string - > get "prop_timeout_break"
			String strTimerOut = "20";
			if (contextRef.get() != null) {
				String strProp = contextRef.get().getHeader(
						"prop_timeout_break");
				if (strProp != null && strProp.length() > 0)
					strTimerOut = strProp;
			}

			try {
				int to = Integer.parseInt(strTimerOut);
				if (to <= 0) {
					to = 15;
				}

				strTimerOut = "" + to;
			} catch (Exception e) {
				e.printStackTrace();
				strTimerOut = "20";
			}

			int recontime = Integer.parseInt(strTimerOut) * 1000;// break
																	// timeout.
			reconnectTimeout = recontime + new Random().nextInt(recontime);
		}

		return reconnectTimeout;

	}

	/**
	 * With the request gone this reports true, so _connect goes on with the addresses it already
	 * has.
	 */
	private boolean hasDispatchInfo() {
		return contextRef.get() != null ? contextRef.get().supportsRetry()
				: true;
	}

	/**
	 * Connects again from the first address with no delay and no redispatch; the CONNECTING status
	 * lets _connect past its early return.
	 */
	private void reconnectIfEnabled() {
		if (isEnabled()) {
			setStatus(STATUS_RUNNING_CONNECTING);
			sendMessageDelayed(MSG_PS_CONNECT_CONNECT, 0);
		}
	}

	public void start(long timeout) {
		FileLogger.logWithTime("PandaSocket", "TcpConnection.start | begin");
		this.sendMessageDelayed(MSG_PS_CONNECT_START, timeout);
	}

	protected void setDispatchKey(String key) {
		dispatchKey = key;
	}

	public void setEventSink(StateListener eventListener) {
		eventLisntener = eventListener;
	}

	public void setEnabled(boolean isEnable) {
		FileLogger.logWithTime("PandaSocket", "TcpConnection.setIsEnable | "
				+ isEnable);
		this.enabled.set(isEnable);
	}

	/**
	 * Stores a copy, so later changes to the caller's array do not affect the rotation.
	 */
	public void setAddresses(String[] addresses) {
		this.addresses = addresses.clone();
	}

	@Override
	protected boolean handleMessage2(Message msg_) {
		boolean ret = true;

		switch (msg_.what) {
		case MSG_PS_CONNECT_START:
			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection.realHandleMessage | MSG_PS_CONNECT_START");
			_start();
			break;

		case MSG_PS_CONNECT_STOP:
			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection.realHandleMessage | MSG_PS_CONNECT_STOP");
			_stop();
			break;

		case MSG_PS_CONNECT_CONNECT:
			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection.realHandleMessage | MSG_PS_CONNECT_CONNECT");

			// A fresh CONNECT restarts the failure count and the rotation at the first address.
			connectFail = 0;
			addressIndex = 0;
			_connect();
			break;

		case MSG_PS_CONNECT_REDISPATCH:

			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection.realHandleMessage | MSG_PS_CONNECT_REDISPATCH");

			// _stop disables and resets status, and _start enables again before dispatching.
			_stop();
			_start();
			break;

		case MSG_PS_CONNECT_CONNECT_NEXT_LOOP:
			FileLogger
					.logWithTime("PandaSocket",
							"TcpConnection.realHandleMessage | MSG_PS_CONNECT_CONNECT_NEXT_LOOP");

			_connect();
			break;

		default:

			ret = false;
			break;
		}

		return ret;

	}

	public void setStatus(int s) {
		// Out-of-range values are ignored without error.
		if (s < STATUS_NOT_START || s > STATUS_RUNNING_REDISPATCH)
			return;
		status.set(s);
	}

	public void redispatch(long delay) {
		_tryToReDispatch(delay);

	}

	public void setFrozen(boolean isFrozen) {
		FileLogger.logWithTime("PandaSocket", "TcpConnection.setIsFrozen | "
				+ isFrozen);
		frozen.set(isFrozen);

		// Freezing is not terminal. It schedules a redispatch after getReconnectDelay() if
		// enabled, and _requestDispatch clears the flag.
		if (isFrozen) {
			// try to redispatch after the reconnect delay
			_tryToReDispatch(getReconnectDelay());
		}

	}

	protected String[] waitForStart() {
		return addresses;
	}

	public boolean notifyStarted() {
		return socket == null ? false : mIsOk;
	}

	public ConnectionClient getManager() {
		return managerRef != null ? managerRef.get() : null;

	}

	public int getStatus() {
		return status.get();

	}

	public boolean isEnabled() {
		return enabled.get();
	}

	public boolean isFrozen() {
		return frozen.get();
	}

	/**
	 * Wraps the socket's stream once and caches it; returns null when there is no socket or
	 * wrapping throws.
	 */
	public InputStream getInputStream() {

		if (inputStream == null) {
			try {
				if (socket != null) {
					InputStream inStream = socket.getInputStream();
					inputStream = new DataInputStream(inStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return inputStream;
	}

	public OutputStream getOutputStream() {
		OutputStream os = null;

		try {
			if (socket != null) {
				os = socket.getOutputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return os;
	}

	/**
	 * A POST request freezes on its first check, which also schedules a redispatch; a missing
	 * request never freezes.
	 */
	public boolean shouldFreeze() {
		boolean should = true;

		if (isFrozen()) {
			return true;
		} else {
			BaseRequest c = contextRef.get();

			if (c != null && c.isPost()) {
				setFrozen(true);
				should = true;
			} else {
				should = false;
			}
		}

		return should;
	}

	/**
	 * Returns the bytes read, trimmed to their length, or null when not usable, at end of stream,
	 * on a zero-byte read or after an error.
	 */
	public byte[] read4() {

		byte[] buffer = null;
		if (mIsOk) {
			try {

				int nTimeOut = getPingTimeout(this.ping_fail);
				// getPingTimeout gives seconds, so 300 becomes 300000 ms. With defaults, timeouts
				// run 300, 60, 5 and 5 seconds; the first three send a ping and the fourth reports
				// the connection lost.
				socket.setSoTimeout(1000 * nTimeOut);

				FileLogger.logWithTime("PandaSocket",
						"TcpConnection.read | timeout:" + nTimeOut);

				byte[] bufferNew = new byte[512];
				int len = this.getInputStream().read(bufferNew);// blocking
				if (len > 0) {
					FileLogger.logWithTime("PandaSocket",
							"TcpConnection.read ok | len:" + len);

					this.ping_fail = 0;
					buffer = bufferNew;

					if (len < bufferNew.length) {
						bufferNew = Arrays.copyOf(bufferNew, len);
						buffer = bufferNew;
					}

				} else if (len == -1) {
					// socket closed first.
					FileLogger.logWithTime("PandaSocket",
							"TcpConnection.read | return -1");

					// Only the fourth end-of-stream since the last connect acts; the earlier ones
					// just return null.
					eofFailCount++;

					if (eofFailCount > 3) {

						setFrozen(true);
						reportLostToAll(null);
						mIsOk = false;

						// setFrozen already drew one delay for the redispatch; this draws another,
						// which may use a second privilege, and the calling thread sleeps for half
						// of it.
						int whatTime = getReconnectDelay() >> 1;
						FileLogger
								.logWithTime(
										"PandaSocket",
										"TcpConnection.read | return -1 for "
												+ eofFailCount
												+ " time(s), will redispatch "
												+ whatTime + " ms later");

						Thread.sleep(whatTime);

					}

				}

			} catch (SocketTimeoutException stoe) {

				if (ping_fail < 3) {

					FileLogger.logWithTime("PandaSocket",
							"TcpConnection.read | SocketTimeoutException --- sendPing");

					if (getManager() != null && getManager().getHandler() != null) {
						getManager().getHandler().sendPing();
					}

					ping_fail++;

				} else {
					FileLogger
							.logWithTime(
									"PandaSocket",
									"TcpConnection.read | SocketTimeoutException --- ping timeout | onConnectionLost");
					reportLostToAll(stoe);
					mIsOk = false;

					// ping_fail stays at 3 until a read returns bytes, so reads on the new
					// connection start with the 5 second timeout.
					reconnectIfEnabled();
				}

			} catch (IOException ioe) {

				FileLogger.logWithTime("PandaSocket",
						"TcpConnection.read | IOException >>> " + ioe.toString());
				reportLostToAll(ioe);
				mIsOk = false;

				reconnectIfEnabled();
			} catch (Exception e) {

				FileLogger.logWithTime("PandaSocket",
						"TcpConnection.read | Exception >>> " + e.toString());
				reportLostToAll(e);
				mIsOk = false;

				reconnectIfEnabled();
			}
		}
		return buffer;
	}

	/**
	 * Caps the count at 2, so at most two short delays can be banked.
	 */
	public void addReconnectPrivilege() {

		if (privilege < 2)
			privilege++;

		FileLogger.logWithTime("PandaSocket", "setReConnectPrivilege | "
				+ privilege);
	}

}
