package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

/**
 * The MQTT broker of the interaction SDK (cn.com.norvarex.common.mqtt.MqttManager), which cannot be had: the served
 * broker io.moquette:moquette-broker on this machine's loopback address (a free port), in memory. It passes on what
 * its clients publish; when a client subscribes to a topic it publishes there the messages that the data file lists
 * under "mqtt:TOPIC" (what the platform sends: JSON objects, or texts, as the payloads), in order.
 */
public class MqttBroker implements Closeable {

    private final JsonObject data;
    private final Server server = new Server();
    private final int port;

    public MqttBroker(JsonObject data) throws IOException {
        this.data = data;
        // a free port of this machine: the broker reports the port it bound to only once its bind has ended
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stand-in";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                publish(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                System.out.println("mqtt: " + error);
            }
        }));
        // the bind ends on the broker's own thread: wait for it (5 s at most)
        for (int i = 0; i < 50; i++) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
                break;
            } catch (IOException notYet) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    public int port() {
        return port;
    }

    @Override
    public void close() {
        server.stopServer();
    }

    private void publish(String topic) {
        System.out.println("mqtt: subscribed " + topic);
        JsonElement messages = data.get("mqtt:" + topic);
        if (messages == null || !messages.isJsonArray()) {
            return;
        }
        for (JsonElement message : messages.getAsJsonArray()) {
            byte[] payload = (message.isJsonPrimitive() ? message.getAsString() : message.toString())
                    .getBytes(StandardCharsets.UTF_8);
            server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE)
                    .retained(false).payload(Unpooled.wrappedBuffer(payload)).build(), "stand-in");
        }
    }
}
