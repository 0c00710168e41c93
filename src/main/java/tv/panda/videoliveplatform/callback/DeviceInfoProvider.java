/*
 * Supplies ISP, network and user id strings to the statistics service.
 */
package tv.panda.videoliveplatform.callback;

public interface DeviceInfoProvider {
    String getIsp();

    String getNetwork();

    String getUid();
}
