package tv.panda.mob.networkediagnose.info.model;

/**
 * The device and app part of a diagnosis.
 */
public class AppInfo {
    public String brand;
    public String model;
    public String system;
    public String version;
    public String guid;
}
