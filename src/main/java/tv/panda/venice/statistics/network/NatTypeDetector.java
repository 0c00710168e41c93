package tv.panda.venice.statistics.network;

import java.net.BindException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Runs a STUN test for each local IPv4 address that reaches the server, stunServer at stunPort (or
 * the one of the setting {@link #SETTING}), and reports a numeric NAT type to the listener.
 * Failures only set errorMessage.
 */
public class NatTypeDetector {
    /**
     * The setting that points the test at a STUN server of this machine: the system property
     * {@value #SETTING}, HOST:PORT (the start command and the tests set it, e.g. 127.0.0.1:3478).
     * Unset, the test asks stunServer at stunPort.
     */
    public static final String SETTING = "stun.server";

    private NatTypeListener2 listener;

    private static NatTypeDetector instance;
    public static NatTypeDetector getInstance(){
        if(instance==null){
            instance = new NatTypeDetector();
        }
        return instance;
    }

    /**
     * 重置单例,会断掉对应的listener
     */
    public static void release(){
        // After release, the next getInstance builds a new detector with no listener, so
        // setListener must be called again.
        if(instance!=null){
            instance.clearListener();
            instance = null;
        }
    }

    //检测的NAT类型名称
    private String testName = "NAT Discovery";

    /***
     * NAT检测的IP地址
     */
    private String localIp = "192.168.0.103";

    /***
     * NAT检测的启动端口
     */
    private int localPort = 0;

    /***
     * NAT检测的Stun server
     */
    private String stunServer = "stun.voxgratia.org";

    /***
     * stun server的端口
     */
    private int stunPort = 3478;
    /**
     * Holds the message of the last caught exception and is not cleared when a later run succeeds.
     */
    public String errorMessage="";

    public void setListener(NatTypeListener2 listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * 对所有可用的IPv4地址检测NAT类型
     */

    public void detectAllAddresses() {
        try {
            // One try wraps the whole scan, so an exception from any interface stops the check of
            // all remaining addresses.
            boolean localServer = InetAddress.getByName(server()).isLoopbackAddress();
            Enumeration<NetworkInterface> ifaces =
                    NetworkInterface.getNetworkInterfaces();
            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = ifaces.nextElement();
                Enumeration<InetAddress> iaddresses = iface
                        .getInetAddresses();
                while (iaddresses.hasMoreElements()) {
                    InetAddress iaddress = iaddresses.nextElement();
                    // Only IPv4 addresses that reach the server are tested: loopback ones for a
                    // server of this machine, the others for a remote one; link-local ones are skipped.
                    if (Class.forName("java.net.Inet4Address").isInstance(iaddress)) {
                        if (iaddress.isLoopbackAddress() == localServer && !iaddress.isLinkLocalAddress()) {
                            // The listener can fire once per qualifying address, and each call may
                            // report a different type.
                            detectNatType(iaddress);
                        }
                    }
                }
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    public void detectNatType(InetAddress iaddress) {
        try {
            de.javawi.jstun.test.DiscoveryTest test = new de.javawi.jstun.test.DiscoveryTest(iaddress, 0, server(), port());
            de.javawi.jstun.test.DiscoveryInfo diagnosis = test.test();
            // The checks run in this order and the first true one decides. A result that matches
            // none of them keeps 99.
            int natTypeResult = 99;//99: 类型未知
            if (diagnosis.isFullCone()) {
                natTypeResult = 1;
            } else if (diagnosis.isRestrictedCone()) {
                natTypeResult = 2;
            } else if (diagnosis.isPortRestrictedCone()) {
                natTypeResult = 3;
            } else if (diagnosis.isSymmetric()) {
                natTypeResult = 4;
            } else if(diagnosis.isOpenAccess()){
                natTypeResult = 0;
            }else{
                natTypeResult = 99;
            }
            // With no listener the result is dropped. When an exception is thrown, the listener is
            // not called at all.
            if (listener != null) {
                listener.onNatTypeDetected(natTypeResult);
            }
        } catch (BindException be) {
            errorMessage = be.getMessage();
            be.printStackTrace();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }

    /** The STUN server's host: the setting's, or stunServer. */
    private String server() {
        String setting = System.getProperty(SETTING, "");
        return setting.isEmpty() ? stunServer : setting.substring(0, setting.lastIndexOf(':'));
    }

    /** The STUN server's port: the setting's, or stunPort. */
    private int port() {
        String setting = System.getProperty(SETTING, "");
        return setting.isEmpty() ? stunPort : Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1));
    }

    public interface NatTypeListener2{
        void onNatTypeDetected(int natType);
    }
}
