package tv.panda.live.panda.stream;

/**
 * Each create call makes a new instance that passes its activity to access$6800 when run.
 */
final class StreamTaskRunnable implements Runnable {
    
    private final PandaStreamActivity activity;
    
    private StreamTaskRunnable(PandaStreamActivity activity) {
        this.activity = activity;
    }
    
    public static Runnable create(PandaStreamActivity activity) {
        return new StreamTaskRunnable(activity);
    }
    
    @Override
    public void run() {
        PandaStreamActivity.access$6800(activity);
    }

}
