/*
 * Forwards stop, send and getDescription to one SendChannel, chosen when SenderBuilder builds the
 * sender. Type 1 selects PushChannel and type 2 selects RivenChannel.
 */
package tv.panda.dm.logic.transport;

import android.content.Context;

/**
 * Message Sender package, define a sender to send data
 */
public class MessageSender {
    private SendChannel delegate = null;

    /**
     * Private, so instances come only from SenderBuilder.build.
     */
    private MessageSender(SendChannel sendChannel) {
        delegate = sendChannel;
    }

    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    public boolean send(Context context, String host, String appName, String ips[], String appId,
        String appSecret, String accessToken, String encryptFlag, String isOpenSSL,
        String customHeader, String connectTimeout, boolean closeAfterSent,
        SendListener sentCallback) {
        // Without a channel nothing is sent and false is returned.
        if (delegate == null) {
            return false;
        }
        return delegate
            .send(context, host, appName, ips, appId, appSecret, accessToken, encryptFlag,
                isOpenSSL, customHeader, connectTimeout, closeAfterSent, sentCallback);
    }

    public String getDescription() {
        return delegate != null ? delegate.getDescription() : "";
    }

    public static class SenderBuilder {
        private int type = -1;

        public SenderBuilder setType(int type) {
            this.type = type;
            return this;
        }

        /**
         * Any type other than 1 or 2, including the default -1 when setType was never called,
         * makes build return null rather than a sender.
         */
        public MessageSender build() {
            MessageSender messageSender = null;
            switch (type) {
                case 1:
                    messageSender = new MessageSender(new PushChannel());
                    break;
                case 2:
                    messageSender = new MessageSender(new RivenChannel());
                    break;
            }
            return messageSender;
        }
    }
}
