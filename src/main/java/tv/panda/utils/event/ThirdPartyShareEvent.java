package tv.panda.utils.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The result of a third-party login or share ("THIRD_AUTH_QQ_OK", "THIRD_SENDMESSAGE_WECHAT_FAILED"
 * ...), posted on the EventBus, with extras such as a token or a failure cause.
 */
public class ThirdPartyShareEvent {

    private final String message;
    private final Map<String, Object> extras = new HashMap<>();

    public ThirdPartyShareEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public String getAction() {
        return message;
    }

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
