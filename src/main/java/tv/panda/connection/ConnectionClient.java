/*
 * Ties a TcpConnection, which dials and reads the socket, to a WorkThreadHolder, which runs worker
 * threads and writes messages; both are built from this client and the same request. Callers start
 * with start(delay), register a packet callback and an event sink, and send through the holder.
 * The connection calls back into onConnected and onConnectionLost, which notify the weakly held
 * PacketCallback first and the holder second. stop halts the connection but leaves the holder's
 * threads running, while destroy also stops those threads.
 */
package tv.panda.connection;

import java.lang.ref.WeakReference;

import tv.panda.appinfo.request.BaseRequest;
import tv.panda.socket.callback.StateListener;

public class ConnectionClient {

	private   TcpConnection   connection   = null;
	private   WorkThreadHolder   handler      = null;

	private   BaseRequest   ctx      = null;
	
	/**
	 * Weak, so this client does not keep the callback alive; getListener returns null once it has
	 * been collected.
	 */
	private   WeakReference<PacketCallback> listenerRef = null;
	
	private   StateListener eventLisntener = null;
	
	public ConnectionClient(BaseRequest c){
		
		
		connection = new TcpConnection(this,c);
		handler = new WorkThreadHolder(this,c);
	}
	

	public void stop(){
		connection.stop();
		handler.onReady();
		
	}

	public void destroy(){

		connection.stop();
		handler.stopThreads();
		
	}




	public void start(long delay){

		connection.start(delay);
		handler.startThreads();		
		
	}


	public void setDispatchKey(String key){
		if(connection != null){
			connection.setDispatchKey(key);
		}
	}
	
	public void setEventSink(StateListener listener){
		eventLisntener = listener;
		if(connection != null){
			connection.setEventSink(eventLisntener);
		}
		
		if(handler != null){
			handler.setCallback(eventLisntener);
		}
	}

	
	public void onConnected (PacketCallback cb){
		listenerRef = new WeakReference<PacketCallback>(cb);
		if(handler != null){
			handler.setPacketCallback(cb);
		}
	}
	
	
	public boolean send(Object msg){
		// Returns false when there is no holder; otherwise the holder's writeMessage decides the
		// result.
		return handler != null?handler.writeMessage(msg):false;
	}
	
	
	
	
	protected boolean onConnected(BaseRequest ctx) {
		if( getListener() != null ){
			getListener().onStart();
		}
		
		if(handler != null){
			handler.onConnected(ctx);
		}
		return true;
	}


	protected boolean onConnectionLost(BaseRequest ctx, Throwable e) {

		if( getListener() != null ){
			getListener().onError(e);
		}
		
		if(handler != null){
			handler.onDisconnected(ctx,e);
		}
		
		return true;
	}
	
	
	public void redispatch(long delay){
		
		connection.redispatch(delay);
	}
	
	public boolean isConnected (){
		// True only while the connection has a socket and its last connect or read left it usable.
		return connection != null?connection.notifyStarted():false;
	}
	
	public TcpConnection getConnection(){
		return connection;
	}
 
	
	public PacketCallback getListener(){
		return listenerRef == null?null:listenerRef.get();
	}
	
	public WorkThreadHolder getHandler(){
		return handler;
	}
	
	
	public void allowReconnect(){
		connection.addReconnectPrivilege();
	}
	
}
