package tv.panda.uikit.emoticon;

/**
 * An emoticon: its image path (key) and its text token (value).
 */
public class EmoticonBean {

    private final String key;
    private final String value;

    public EmoticonBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
