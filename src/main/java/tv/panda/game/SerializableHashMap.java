package tv.panda.game;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a download's parameters through an Intent extra.
 */
public class SerializableHashMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> map;

    public SerializableHashMap(Map<String, String> map) {
        this.map = map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }

    public HashMap<String, String> getMap() {
        return map;
    }
}
