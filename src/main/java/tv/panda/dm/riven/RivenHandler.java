/*
 * Turns connection and message events into calls on a SendListener that is held only by weak
 * reference, so the handler never keeps it alive. Once the listener is unbound or collected,
 * events are dropped and the two boolean methods return true.
 */
package tv.panda.dm.riven;

import java.lang.ref.WeakReference;

import tv.panda.dm.logic.transport.SendListener;

public class RivenHandler{
	WeakReference<SendListener> callback = null;
	
	SendListener getCallback(){
		SendListener r = null;
		if(null != callback){
			r = callback.get();
		}
		return r;
	}
	
	public void bindCallback(SendListener s){
		this.callback = new WeakReference<SendListener>(s);
	}

	public void connectionEstablished(String serverURI, int reconn) {
		if (null != getCallback()){ 
			getCallback().onStatus(serverURI, reconn);
		}
	}

	public  boolean connectionFailed(String serverURI, int send, int i) {
		boolean flag = true;
        if(null != getCallback()){
        	// Failures are always reported with the fixed id 0x2000000, and the send argument is
        	// not passed on.
        	int sendId = 0x2000000;
        	flag = getCallback().onSendCheck(serverURI, sendId, i);
		}
        return flag;
	}

	public  boolean connectionLost(String serverURI, int i, String s) {
		boolean flag = true;
		int errCode = 0x3000000;
		if(null != getCallback()){
			// the high 16 bits of the native status select the reported error class
			switch(i & 0xffff0000){
				case 0xF2010000:
					errCode = 0x3010000;
					break;
				case 0xF2050000:
					// Example: status 0xF2050012 gives 0x3020000 | 0x0012 = 0x3020012, so the low
					// 16 bits are kept.
					errCode = 0x3020000 | ((i) & 0xffff);
					break;
				case 0xF2020000:
				case 0xF2030000:
				case 0xF2040000:
					errCode = 0x3030000;
					break;
				case 0xF2060000:
				case 0xF2070000:
					errCode = 0x3040000;
					break;
				// A status whose high bits are all zero returns false without calling onError.
				// Unmatched classes keep the generic 0x3000000.
				case 0:
					return false;
				default:
					break;
			}
			flag = getCallback().onError(serverURI, errCode);
		}
		return flag;
	}

	public  void messageArrived(String serverURI, byte[] message) {
		// The bytes are decoded with the platform default charset.
		String s = new String(message);
        if(null != getCallback()){
			getCallback().onMessage(serverURI, s);
		}
	}

}
