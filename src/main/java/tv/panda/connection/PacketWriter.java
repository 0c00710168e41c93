/*
 * Runs as a looper thread that encodes outgoing objects with a lazily created codec of the given
 * class and writes the bytes to the owning connection's socket stream. Work arrives as messages:
 * code 32 assigns a fresh packet id and writes, 242 reports every pending message as failed, and
 * 33 and 241 are accepted without action. For packets that need an acknowledgement, the holder is
 * told through ackMessage after a successful write or dispatchAck after a failed one. The holder
 * is held weakly, and once it is gone no bytes reach a stream. The thread starts itself in the
 * constructor.
 */
package tv.panda.connection;

import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketIdGenerator;
import tv.panda.appinfo.request.ByteCodec;
import tv.panda.util.FileLogger;

public class PacketWriter<P extends ByteCodec> extends LooperThread {

	/**
	 * Weak, so a collected holder makes writes find no stream and makes ack notifications do
	 * nothing.
	 */
	private WeakReference<WorkThreadHolder> sessionRef = null;

	private P codec = null;
	private Class<P> codecClass;

	/**
	 * Drained by flushPending, which reports each entry's obj as failed before clearing the list.
	 */
	private List<Message> pendingMessages = new ArrayList<>();

	public PacketWriter(WorkThreadHolder handler, Class<P> clazz) {
		super();

		this.codecClass = clazz;
		try{
			sessionRef = new WeakReference<WorkThreadHolder>(handler);
		}catch(Exception e){
			e.printStackTrace();
		}

		start();
	}
	
	/**
	 * Returns false for any code this writer does not handle.
	 */
	@Override
	protected boolean handleMessage2(Message msg) {
		
		boolean ret = true;

		switch (msg.what) {
		case 242:   
			flushPending();
			break;
			
		case 32:
			// Each write draws a new id from PacketIdGenerator, which is set on the packet before
			// encoding so it ends up in the bytes.
			_writeMessage(msg,nextPacketId());
			break;
		case 33:
		case 241:
			break;
		default:
			ret = false;
			break;
		}	
		
		return ret;
	}
	
	private void flushPending(){
	    Object[] args = pendingMessages.toArray();
	    for (Object obj : args) {
			if (obj instanceof Message) {
			    Message msg = (Message) obj;
			    if(msg != null){
			        this.notifyFailed(msg.obj);
			    }
            }
        }

		pendingMessages.clear();
	}

	private long nextPacketId(){
		return PacketIdGenerator.nextId();
	}
	
	private boolean _writeMessage(Message msg,long id){

		boolean result = false;
		boolean isAck   = false;
		try {
			// With no codec nothing is encoded or written and, since isAck is still false, no
			// failure is reported either.
			if (waitForStart() != null) {
				byte[] data = null;
				if(msg.obj instanceof Packet){
					Packet packet = (Packet)msg.obj;
					isAck = packet.isNeedAck();
					// packets with command Integer.MIN_VALUE keep their own id
					if(packet.command != Integer.MIN_VALUE){
						packet.setId(id);
					}
					data = ((ByteCodec)waitForStart()).encodeBytes(packet);
				}else{
					data = ((ByteCodec)waitForStart()).encodeBytes(msg.obj);
				}

				
				if(data != null){
					FileLogger.logWithTime("PandaSocket", "WriteThread | _writeMessage | write length:"+data.length);
					
					// Serializes fetching and writing the stream with any other code locked on
					// this writer.
					synchronized(this){
						OutputStream os = notifyStarted();
						if(os != null){
							os.write(data);
							result = true;
						}
					}
					
				}		
			}	
		} catch (IOException e) {
			FileLogger.logWithTime("PandaSocket", "WriteThread | _writeMessage | IOException >>> "+e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			FileLogger.logWithTime("PandaSocket", "WriteThread | _writeMessage | Exception >>> "+e.toString());
			e.printStackTrace();
		}

		// Only packets that asked for an ack are reported back; other packets and non-Packet
		// objects are not.
		if(isAck){
		    if(result){
		        this.notifyWritten(msg.obj);
		    }else{
		        this.notifyFailed(msg.obj);
		    }
		}
		
		return result;
	}
	
	private boolean notifyWritten(Object msg){
	    boolean ret = false;
	    try {
            if(sessionRef != null && sessionRef.get() != null){
                ret = sessionRef.get().ackMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	    
	    return ret;
	}
	
	private boolean notifyFailed(Object msg){
	    boolean ret = false;
        try {
            if(sessionRef != null && sessionRef.get() != null){
                ret = sessionRef.get().dispatchAck(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
        return ret;
    }
	
	
	
	/**
	 * Creates the codec on first use through its no-argument constructor; after a failure it stays
	 * null and creation is tried again on the next call.
	 */
	private P waitForStart(){
		if(codec == null){
			try {
				codec = this.codecClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		return codec;
	}
	
	/**
	 * Any missing link from holder to client to connection ends in a caught exception and yields
	 * null.
	 */
	private OutputStream notifyStarted(){
		try{
			if(sessionRef != null){
				return sessionRef.get().getOwner().getConnection().getOutputStream();
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;		
	}
}
