package tv.panda.videoliveplatform.account;

/**
 * The account service under the name some callers use; api.PlayerService is one.
 */
public interface AccountService {
    boolean isLogin();
}
