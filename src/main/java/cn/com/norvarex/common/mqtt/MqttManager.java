package cn.com.norvarex.common.mqtt;

import android.os.Bundle;

import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.observer.Observable;
import cn.com.norvarex.common.observer.Observer;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.NorvarexLog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's MQTT connections, one per key. Each message that arrives on a subscribed topic is
 * handed to the observers as a bundle: "msgInfo" the payload text, "topic" its topic.
 * The broker is {@link #DEFAULT_BROKER} unless the system property "norvarex.mqtt.uri" names
 * another one.
 */
public class MqttManager extends Observable {

    public static final String DEFAULT_BROKER = "tcp://mqtt.live.example:1883";
    private static final String TAG = "mqtt";

    private static MqttManager sInstance;

    private final SdkCore core;
    private final Map<String, MqttAsyncClient> clients = new HashMap<>();

    private MqttManager(SdkCore core) {
        this.core = core;
    }

    public static synchronized MqttManager getInstance(SdkCore core) {
        if (sInstance == null || (core != null && sInstance.core != core)) {
            if (sInstance != null) {
                for (String key : new ArrayList<>(sInstance.clients.keySet())) {
                    sInstance.destroy(key);
                }
            }
            sInstance = new MqttManager(core);
        }
        return sInstance;
    }

    public void addObserver(Observer observer) {
        registerObserver(TAG, observer);
    }

    public void removeObserver(Observer observer) {
        unregisterObserver(TAG, observer);
    }

    /**
     * Connects the key's client when it is not yet connected, then subscribes to the topics
     * (again after every reconnect).
     */
    public synchronized void subscribe(String key, final String[] topics, final int[] qos) {
        destroy(key);
        try {
            String clientId = key + "_" + DeviceUtils2.getDeviceId(core.getContext());
            final MqttAsyncClient client = new MqttAsyncClient(
                    System.getProperty("norvarex.mqtt.uri", DEFAULT_BROKER), clientId, new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    subscribeTopics(client, topics, qos);
                }

                @Override
                public void connectionLost(Throwable cause) {
                    NorvarexLog.warn("mqtt connection lost: " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic", topic);
                    bundle.putString("msgInfo", new String(message.getPayload()));
                    notifyObservers(TAG, bundle);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    NorvarexLog.warn("mqtt connect failed: " + exception);
                }
            });
            clients.put(key, client);
        } catch (MqttException e) {
            NorvarexLog.logException("MqttManager", e);
        }
    }

    private void subscribeTopics(MqttAsyncClient client, String[] topics, int[] qos) {
        try {
            client.subscribe(topics, qos);
        } catch (MqttException e) {
            NorvarexLog.logException("MqttManager", e);
        }
    }

    /**
     * Disconnects and closes the key's client.
     */
    public synchronized void destroy(String key) {
        MqttAsyncClient client = clients.remove(key);
        if (client == null) {
            return;
        }
        try {
            client.disconnectForcibly(1000);
        } catch (MqttException e) {
            NorvarexLog.logException("MqttManager", e);
        }
        try {
            client.close();
        } catch (MqttException e) {
            NorvarexLog.logException("MqttManager", e);
        }
    }
}
