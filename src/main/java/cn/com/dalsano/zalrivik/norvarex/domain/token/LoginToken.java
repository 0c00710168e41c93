package cn.com.dalsano.zalrivik.norvarex.domain.token;

/**
 * the answer of the anchor login: status, message and the token
 */
public class LoginToken {
    public String msg;
    public String status;
    public LoginTokenResult result;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(LoginTokenResult result) {
        this.result = result;
    }

    public LoginTokenResult getResult() {
        return result;
    }

    public static class LoginTokenResult {
        public String type;
        public String token;

        public void setType(String type) {
            this.type = type;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
