/*
 * Process-wide red-dot state: a login flag and a RedMindModel, held by one lazily created instance
 * returned from get(). getModel creates an empty model on demand, so it never returns null, even
 * after setModel(null).
 */
package tv.panda.hudong.library.model;

/**
 * Description 红点
 */
public class RedMind {
    private boolean isLogin;
    private RedMindModel model;
    private static RedMind mind;

    private RedMind(){

    }

    public static RedMind get(){
        if (mind == null){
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

    public RedMindModel getModel() {
        if (model == null){
            model = new RedMindModel();
        }
        return model;
    }

    public void setModel(RedMindModel model) {
        this.model = model;
    }

}
