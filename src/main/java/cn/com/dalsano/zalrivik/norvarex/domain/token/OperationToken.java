package cn.com.dalsano.zalrivik.norvarex.domain.token;

/**
 * the token of an operator account
 */
public class OperationToken {
    public String id;
    public String token;
    public String userName;
    public String platformUserId;
    public String platformId;
    public boolean isOperator;
    public boolean isBanned;

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setIsOperator(boolean isOperator) {
        this.isOperator = isOperator;
    }

    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }
}
