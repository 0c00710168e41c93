package appserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * The STUN server that the NAT test of the P2P statistics asks (tv.panda.venice.statistics.network.NatTypeDetector),
 * whose public server cannot be reached here: the served jstun's own server (de.javawi.jstun.test.demo.StunServer) on
 * this machine. A STUN server answers from two addresses and two ports (the test asks it to answer from the other port,
 * the other address, or both); here the loopback addresses 127.0.0.1 and 127.0.0.2, each on the same two free ports.
 * Its address is 127.0.0.1 and the first port.
 */
public class StunServer implements Closeable {

    private de.javawi.jstun.test.demo.StunServer server;
    private int port;

    public StunServer() throws IOException {
        InetAddress primary = InetAddress.getByName("127.0.0.1");
        InetAddress secondary = InetAddress.getByName("127.0.0.2");
        for (int tries = 1; ; tries++) {
            int first = freePort(primary);
            int second = freePort(primary);
            try {
                de.javawi.jstun.test.demo.StunServer started =
                        new de.javawi.jstun.test.demo.StunServer(first, primary, second, secondary);
                started.start();
                server = started;
                port = first;
                return;
            } catch (SocketException e) {
                // a port that was free on 127.0.0.1 is taken on 127.0.0.2, or by now: two others
                if (tries == 10) {
                    throw e;
                }
            }
        }
    }

    public int port() {
        return port;
    }

    /**
     * The library's stop waits until each of its receivers has seen its receive timeout (5 s), then closes the
     * sockets: it runs beside, so that the test's end does not wait for it.
     */
    @Override
    public void close() {
        Thread stop = new Thread(server::stop, "stun-stop");
        stop.setDaemon(true);
        stop.start();
    }

    private static int freePort(InetAddress address) throws SocketException {
        try (DatagramSocket free = new DatagramSocket(0, address)) {
            return free.getLocalPort();
        }
    }
}
