/*
 * Wraps a copy of a byte array, kept apart from the caller's array.
 */
package tv.panda.connection;

public class PacketData {

	public byte[] data;
	
	public PacketData(byte[] array){
		data = array.clone();
	}
	
}
