/*
 * Answers the connection listener's socket-connected event by writing one bind packet to the new
 * socket at once. Every bind field is copied from the request headers, which WukongFeature fills
 * from its dispatch reply, so dispatch must have succeeded first for rid, sign, authtype and ts to
 * carry real values. A failed build or write is only logged and reported through the boolean
 * result.
 */
package tv.panda.Wukong.protocol;

import android.text.TextUtils;

import java.io.OutputStream;
import java.net.Socket;

import tv.panda.Wukong.protocol.packet.WKBody;
import tv.panda.Wukong.protocol.packet.WKBodyBind;
import tv.panda.Wukong.protocol.packet.WKPacket;
import tv.panda.appinfo.request.BaseRequest;
import tv.panda.connection.TcpConnection;

/**
 * wukong协议的连接事件监听，
 * 当连接事件回调为成功时，直接发送bind包
 */
public class WukongBindSender implements TcpConnection.ConnectionListener {

    @Override
    public boolean onSocketConnected(BaseRequest feature, Socket socket) {
        // Stays true unless building or writing the packet throws; any exception, including an I/O
        // error on write, turns it false.
        boolean result = true;
        try {
            OutputStream stream = socket.getOutputStream();
            WKPacket packet = new WKPacket((byte) WKPacket.WK_OP_BIND);
            WKBody body = new WKBodyBind();
            body.addProperty("app", feature.getHeader("app"));
            body.addProperty("rid", feature.getHeader("rid"));
            body.addProperty("cdid", feature.getHeader("prop_panda_id"));
            body.addProperty("authtype", feature.getHeader("authtype"));
            body.addProperty("ts", feature.getHeader("ts"));
            body.addProperty("sign", feature.getHeader("sign"));
            body.addProperty("accept", "json");
            // Empty or missing pdft and network headers are replaced with fixed placeholders, so
            // these two keys never go out blank.
            String pdft = feature.getHeader("prop_pdft");
            if (TextUtils.isEmpty(pdft)) pdft = "empty_pdft";
            body.addProperty("pdft", pdft);
            String net = feature.getHeader("prop_network");
            if (TextUtils.isEmpty(net)) net = "wifi?";
            body.addProperty("network", net);
            body.addProperty("plat", feature.getHeader("prop_platform"));
            body.addProperty("version", feature.getHeader("prop_app_version"));

            packet.setPacketBody(body);
            if (packet != null) {
                stream.write(packet.toByte());
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onConnectionLost(BaseRequest feature, Throwable www) {
        return true;
    }
}
