package tv.panda.live.biz.bean.error;

/**
 * The signed-in anchor as the live library keeps it: the account fields the login and user-info
 * calls return, and the stream address once one is granted.
 */
public class UserInfo2 {
    public String rid = "";
    public String nickName = "";
    public String avatar = "";
    public String email = "";
    public String mobile = "";
    public String time = "";
    public String modifyTime = "";
    public String type = "";
    public String userName = "";
    public String loginEmail = "";
    public String loginTime = "";
    public String bamboos = "";
    public String isFollowed = "";
    public String address = "";
}
