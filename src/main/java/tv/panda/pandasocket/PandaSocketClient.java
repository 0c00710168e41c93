package tv.panda.pandasocket;

import android.content.Context;

import java.util.List;

import tv.panda.PandaSocket.panda.packet.PacketFactory;
import tv.panda.PandaSocket.wrapper.SocketWrapper;
import tv.panda.connection.PacketCallback;
import tv.panda.socket.callback.ErrorInfo;
import tv.panda.socket.callback.StateListener;
import tv.panda.videoliveplatform.api.PandaSocketProvider;
import tv.panda.videoliveplatform.api.PandaSocketService;
import tv.panda.videoliveplatform.api.SocketPacketRegistry;
import tv.panda.videoliveplatform.callback.ConnectionListener;

/**
 * The app's socket provider: each room gets its own panda-protocol connection (a
 * {@link SocketWrapper}), and the packets of the app's own connection go to the registry it was
 * made with.
 */
public class PandaSocketClient implements PandaSocketProvider {

    private final SocketPacketRegistry packetRegistry;

    public PandaSocketClient(SocketPacketRegistry packetRegistry) {
        this.packetRegistry = packetRegistry;
    }

    @Override
    public PandaSocketService createSocketService(Context context) {
        return new RoomSocket(context);
    }

    @Override
    public SocketPacketRegistry createPacketRegistry(Context context) {
        return packetRegistry;
    }

    /**
     * A room's connection. The rid, ticket and other parameters go into the dispatch request, so
     * they are set before connect; connect(protocol, listener) starts it (160 is the panda
     * protocol) and reports its events and packets to the listener.
     */
    private static class RoomSocket implements PandaSocketService {

        private final SocketWrapper socket = new SocketWrapper();
        /** The connection holds its callback and listener weakly: the socket keeps them as long as it lives. */
        private PacketCallback callback;
        private StateListener stateListener;

        RoomSocket(Context context) {
            socket.init(context.getApplicationContext());
        }

        @Override
        public void connect(int protocol, final ConnectionListener listener) {
            callback = new PacketCallback() {
                @Override
                public void onStart() {
                    listener.onConnectionEstablished();
                }

                @Override
                public void onPackets(List<Object> packets) {
                    listener.onDataReceived(packets);
                }

                @Override
                public void onMessage(Object msg, int what) {
                    listener.onSendResult(msg, what);
                }

                @Override
                public void onError(Throwable e) {
                    listener.onConnectionLost(e);
                }
            };
            stateListener = new StateListener() {
                @Override
                public void onError(ErrorInfo error) {
                    listener.onConnectionLost(new Exception(error.message, error.cause));
                }
            };
            socket.start(protocol, callback, stateListener);
        }

        @Override
        public void disconnect() {
            socket.stop();
        }

        @Override
        public void setRid(String rid) {
            socket.putExtra("rid", rid);
        }

        @Override
        public void joinRoom(String roomId) {
            socket.putExtra("roomid", roomId);
        }

        @Override
        public void leaveRoom(String roomId) {
            socket.stop();
        }

        @Override
        public void sendMessage(String msgType, String msgContent) {
            socket.send(PacketFactory.createPacket(Integer.parseInt(msgType), msgContent, false, msgType));
        }

        @Override
        public boolean sendPacket(Object packet) {
            return socket.send(packet);
        }

        @Override
        public void setToken(String token) {
            socket.putExtra("token", token);
        }

        @Override
        public void setParam(String key, String value) {
            socket.putExtra(key, value);
        }
    }
}
