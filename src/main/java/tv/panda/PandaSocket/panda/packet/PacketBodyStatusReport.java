package tv.panda.PandaSocket.panda.packet;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of a status report packet: the reported values as one JSON object.
 */
public class PacketBodyStatusReport extends PacketBody {

    public PacketBodyStatusReport(HashMap<String, String> data) {
        super(new JSONObject(data == null ? new HashMap<String, String>() : (Map<String, String>) data).toString());
    }
}
