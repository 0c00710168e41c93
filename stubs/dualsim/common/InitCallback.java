/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): init events. */
package dualsim.common;

public interface InitCallback {
    void onInitFinished();

    void onAdapterFetchFinished(boolean isSuccess);
}
