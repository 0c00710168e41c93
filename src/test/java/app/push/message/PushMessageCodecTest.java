package app.push.message;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The push protocol's messages: what the client writes is read back, a server push yields its entries, a cut entry fails. */
public class PushMessageCodecTest {

    @Test
    public void writtenPropertiesAreReadBack() throws Exception {
        Message2 ack = new Message2((short) 1);
        ack.put("op", "5");
        ack.put("token", "t1");
        ack.put("ids", "9");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MessageWriter(out).writeMessage(ack);

        Message2 read = new MessageReader(new ByteArrayInputStream(out.toByteArray())).readMessage();
        assertEquals("5", read.getProperty(""));
        assertEquals("t1", read.getProperty("token"));
        assertEquals("9", read.getProperty("ids"));
    }

    @Test
    public void writtenEntriesAreReadBack() throws Exception {
        Message2 push = new Message2((short) 1);
        push.put("op", "3");
        push.addMessage(new MessageData(100, 7, "first".getBytes(StandardCharsets.UTF_8)));
        push.addMessage(new MessageData(101, 7, "second".getBytes(StandardCharsets.UTF_8)));

        Message2 read = new MessageReader(new ByteArrayInputStream(push.toBytes())).readMessage();
        assertEquals(2, read.getMessages().size());
        assertEquals("first", read.getMessages().get(0).getBodyText());
        assertEquals("second", read.getMessages().get(1).getBodyText());
    }

    private static byte[] push(int bodyCut, String... bodies) throws IOException {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        DataOutputStream e = new DataOutputStream(entries);
        long id = 100;
        for (String body : bodies) {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            e.writeLong(id++);
            e.writeInt(7);
            e.writeInt(b.length + bodyCut);
            e.write(b);
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream f = new DataOutputStream(frame);
        f.writeShort(1);
        f.writeShort(3);
        byte[] props = "token:t1".getBytes(StandardCharsets.UTF_8);
        f.writeShort(props.length);
        f.write(props);
        f.writeInt(entries.size());
        entries.writeTo(f);
        return frame.toByteArray();
    }

    @Test
    public void aServerPushYieldsEachEntry() throws Exception {
        Message2 read = new MessageReader(new ByteArrayInputStream(push(0, "{\"a\":1}", "second"))).readMessage();
        assertEquals("t1", read.getProperty("token"));
        assertEquals(2, read.getMessages().size());
        assertEquals("{\"a\":1}", read.getMessages().get(0).getBodyText());
        assertEquals("second", read.getMessages().get(1).getBodyText());
    }

    @Test(expected = IOException.class)
    public void anEntryLongerThanTheFrameIsRefused() throws Exception {
        new MessageReader(new ByteArrayInputStream(push(5, "short"))).readMessage();
    }
}
