package fr.quentinklein.slt;

/**
 * Stand-in for the TrackerSettings of the simple-location-tracker library (fr.quentinklein.slt),
 * which no registry serves: which providers the tracker listens to, and how long it waits.
 */
public class TrackerSettings {
    private boolean useGPS = true;
    private boolean useNetwork = true;
    private boolean usePassive = true;
    private int timeout = -1;

    public TrackerSettings setUseGPS(boolean useGPS) {
        this.useGPS = useGPS;
        return this;
    }

    public TrackerSettings setUseNetwork(boolean useNetwork) {
        this.useNetwork = useNetwork;
        return this;
    }

    public TrackerSettings setUsePassive(boolean usePassive) {
        this.usePassive = usePassive;
        return this;
    }

    /**
     * Milliseconds to wait for a location before onTimeout; -1 waits for ever.
     */
    public TrackerSettings setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    boolean shouldUseGPS() {
        return useGPS;
    }

    boolean shouldUseNetwork() {
        return useNetwork;
    }

    boolean shouldUsePassive() {
        return usePassive;
    }

    int getTimeout() {
        return timeout;
    }
}
