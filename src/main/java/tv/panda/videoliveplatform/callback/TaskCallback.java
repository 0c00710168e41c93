/*
 * Signals a task's success, or its failure together with the Throwable.
 */
package tv.panda.videoliveplatform.callback;

public interface TaskCallback {
    public void onSuccess();

    public void onFailure(Throwable t);
}
