/*
 * Writes each Message2 to the wrapped stream as the bytes its own toBytes returns, in one write
 * call.
 */
package app.push.message;

import java.io.IOException;
import java.io.OutputStream;

public class MessageWriter {

    private OutputStream output;

    public MessageWriter(OutputStream output) {
        this.output = output;
    }

    public void writeMessage(Message2 message) throws IOException {
        output.write(message.toBytes());
    }
}
