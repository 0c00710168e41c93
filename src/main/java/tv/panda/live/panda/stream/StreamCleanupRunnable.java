package tv.panda.live.panda.stream;

/**
 * Each create call makes a new instance that passes its activity to access$7100 when run.
 */
final class StreamCleanupRunnable implements Runnable {
    
    private final PandaStreamActivity activity;
    
    private StreamCleanupRunnable(PandaStreamActivity activity) {
        this.activity = activity;
    }
    
    public static Runnable create(PandaStreamActivity activity) {
        return new StreamCleanupRunnable(activity);
    }
    
    @Override
    public void run() {
        PandaStreamActivity.access$7100(activity);
    }
    
}
