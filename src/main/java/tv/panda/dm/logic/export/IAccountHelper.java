package tv.panda.dm.logic.export;

/**
 * The login state that a danmu session connects with.
 */
public interface IAccountHelper {
    boolean isLogin();

    String getRid();
}
