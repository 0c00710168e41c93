package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * the anchor (operator) account of the platform
 */
public class LiveAnchorMessage {
    public String id;
    public String username;
    public String platformUserId;
    public String platformId;
    public String operator;
    public boolean isOperator;
    public String modified;
    public String created;
    public boolean banned;
    public String v;
    public String token;

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOperator(boolean isOperator) {
        this.isOperator = isOperator;
    }
}
