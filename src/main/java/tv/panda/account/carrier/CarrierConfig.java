/*
 * Holds process-wide carrier login switches for cucc and ctcc, plus the chosen provider, where -1
 * means unset. Callers share the static instance and read or overwrite these fields with no
 * locking.
 */
package tv.panda.account.carrier;

public class CarrierConfig {
    /**
     * Public and non-final, so the shared instance can be replaced as well as read.
     */
    public static CarrierConfig instance = new CarrierConfig();
    public boolean cuccOpen = false;
    public boolean ctccOpen = false;
    //-1 表示未设置
    public int providerName = -1;

    public static CarrierConfig getInstance() {
        return instance;
    }
    //判断联通开关
    public boolean isCuccOpen() {
        return cuccOpen;
    }
    //判断电信开关
    public boolean isCtccOpen() {
        return ctccOpen;
    }
    //设置开关
    public void setOpenFlags(boolean isCuccOpen, boolean isCtccOpen) {
        this.cuccOpen = isCuccOpen;
        this.ctccOpen = isCtccOpen;
    }
    //设置运营商
    public void setProviderName(int providersName) {
        providerName = providersName;
    }
    //获取运营商
    public int getProviderName() {
        return providerName;
    }
}
