/*
 * Owns one Riven bound to a RivenHandler and forwards start, stop and the IP query to it. connect
 * binds the listener, sets ping and reconnect timeouts from the debug flag, then passes every
 * connection parameter on to Riven.init.
 */
package tv.panda.dm.riven;

import tv.panda.dm.logic.transport.SendListener;

/**
 * 
 * MQ消息接口调用说明
 * 1：初始化MQ，riven.init()
 * 2：连接riven，riven.start()
 * 3：退出MQ，riven.stop()
 *   
 *
 */
public class RivenManager {
	private Riven riven = null;
	private RivenHandler handler = null;
	
	public RivenManager(){
		handler = new RivenHandler();
		riven = new Riven(handler);
	}
	
	public int start(){
		return riven.start();
	}
	
	public int connect(String applockey, 
			String appkey, 
			String[] debugurl, 
			String attachFlag,
			String rid,
			String ticket, 
			String recIpUrl, 
			String serverUrl, 
			String ext,
			String recIpUrlDev,
			boolean debug,
			SendListener callback){
		// The handler keeps only a weak reference, so the caller must keep its listener reachable
		// or callbacks stop.
		handler.bindCallback(callback);
		// 调试模式下使用更短的心跳周期与重连超时
		if(debug){
			riven.setTimeoutPing(10);
            riven.setTimeoutReconn(0.5f);
		}else{
			riven.setTimeoutPing(60);
            riven.setTimeoutReconn(8.0f);
		}
		return riven.init(
				applockey,
				appkey, 
				debugurl, 
				attachFlag, 
				rid, 
				ticket, 
				recIpUrl, 
				serverUrl,
				ext,
				recIpUrlDev);
	}
	 
	public int stop(){
		 return riven.stop();
	}

	public String getAllIps(){
		return riven.getAllIpString();
	}
	
}
