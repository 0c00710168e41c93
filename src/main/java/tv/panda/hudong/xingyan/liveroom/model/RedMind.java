/*
 * Keeps one shared holder for the red-dot model and the login flag.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:红点
 */
public class RedMind {

    private static RedMind mind;
    private RedMindModel model;
    /**
     * False until setLogin is called.
     */
    private boolean isLogin;

    private RedMind() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RedMind get() {
        if (mind == null) {
            mind = new RedMind();
        }
        return mind;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Never returns null. With no model set, or after setModel(null), it creates and keeps an
     * empty one.
     */
    public RedMindModel getModel() {
        if (model == null) {
            model = new RedMindModel();
        }
        return model;
    }

    public void setModel(RedMindModel model) {
        this.model = model;
    }
}
