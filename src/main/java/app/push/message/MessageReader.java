/*
 * Parses framed messages from a stream into Message2 objects. Each frame starts with a 4-byte
 * header holding version and opcode. Opcodes 0, 1 and 7 end there; the others add a
 * length-prefixed block of key:value properties. Every opcode except 4 and 6 then carries a
 * length-prefixed list of MessageData entries.
 */
package app.push.message;

import app.push.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class MessageReader {
    private  DataInputStream input;

    public MessageReader(InputStream in) {
        input = new DataInputStream(in);
    }

    /**
     * Blocks until a whole frame is read. A stream that ends mid-frame raises EOFException from
     * readFully, except at the data-length field, where the message is returned without entries.
     */
    public Message2 readMessage() throws IOException {
        byte[] header = new byte[4];
        input.readFully(header);
        short version= ByteUtils.readShort(header, 0);
        short opCode = ByteUtils.readShort(header, 2);
        Message2 message;
        if(opCode==1||opCode==0||opCode==7){
            message = new Message2(version);
            // The opcode is stored as a property so callers such as receiveLoop can switch on it.
            message.putProperty("",String.valueOf(opCode));
        }else{
            byte[] proper = new byte[2];
            input.readFully(proper);
            short proplen = ByteUtils.readShort(proper, 0);
            message = new Message2(version);
            message.putProperty("",String.valueOf(opCode));
            // The length is a signed short, so zero or a negative value means no properties are
            // read.
            if(proplen>0){
                byte[] propData = new byte[proplen];
                input.readFully(propData);
                String prop = new String(propData,"UTF-8");
                // One property per line; a line that does not split into exactly two parts on ':',
                // such as "a:b:c", is dropped.
                String[] properties = prop.split("\n");
                for (int i=0;i<properties.length;i++){
                    String[] keyValues = properties[i].split(":");
                    if(keyValues.length==2){
                        message.putProperty(keyValues[0],keyValues[1]);
                    }
                }
            }
            if(opCode==(short)4||opCode==(short)6){
                //bindReq消息和bindAck消息
            }else{
                byte[] dataByte = new byte[4];
                try {
                    input.readFully(dataByte);
                } catch (EOFException e) {
                    return message;
                }
                int datalen = ByteUtils.readInt(dataByte,0);
                if(datalen>0){
                    byte[] contentByte = readBytes(datalen);
                    int i=0;
                    while (i<datalen){
                        // Each entry needs a 16-byte header: 8 bytes id, 4 bytes app id and 4
                        // bytes body length.
                        if (datalen - i < 16) {
                            throw new IOException("Truncated message entry");
                        }
                        long messageid = ByteUtils.readLong(contentByte,i);
                        i+=8;
                        int appid = ByteUtils.readInt(contentByte,i);
                        i+=4;
                        int bodylen = ByteUtils.readInt(contentByte,i);
                        i+=4;
                        // For example, with datalen 21 the header leaves i at 16, a body length of
                        // 5 fits exactly and the loop ends at 21, while 6 is rejected.
                        if (bodylen < 0 || bodylen > datalen - i) {
                            throw new IOException("Invalid message body length: " + bodylen);
                        }
                        byte[] body = new byte[bodylen];
                        if(bodylen>0){
                            for(int j =0;j<bodylen;j++){
                                body[j] = contentByte[i+j];
                            }
                        }
                        i+=bodylen;
                        message.addMessage(new MessageData(messageid,appid,body));
                    }
                }
            }
        }
        return message;
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so memory grows with the bytes actually
     * received and not with the claimed length; a short stream ends in EOFException.
     */
    private byte[] readBytes(int len) throws IOException {
        int chunk = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            input.readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
