package tv.panda.mob.networkediagnose.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the probe processes (pings) that are running, so that release can end them all.
 */
public class ProbeManager {
    private static ProbeManager instance;
    private final List<Process> running = new ArrayList<>();

    public static synchronized ProbeManager getInstance() {
        if (instance == null) {
            instance = new ProbeManager();
        }
        return instance;
    }

    synchronized void add(Process process) {
        running.add(process);
    }

    synchronized void remove(Process process) {
        running.remove(process);
    }

    public synchronized void release() {
        for (Process process : running) {
            process.destroy();
        }
        running.clear();
    }
}
