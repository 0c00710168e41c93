package tv.panda.statistic.telravel.c;

/**
 * Told the outcome of a device-fingerprint fetch: "pdft=ID", or "" when it failed.
 */
public interface FingerprintListener {
    void onFingerprintResult(String result);
}
