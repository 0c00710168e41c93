package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

/**
 * what an inserted video ad tells the host app: it starts, ends, resumes, pauses, has nothing to
 * play, or the viewer goes back
 */
public interface WedgeListener {

    void onStart();

    void onFinish();

    void onResume();

    void onPause();

    void onEmpty();

    void goBack();
}
