package tv.panda.mob.networkediagnose.info.model;

/**
 * The network part of a diagnosis.
 */
public class NetworkStatus {
    public String type;
    public String dns;
    public String gateway;
}
