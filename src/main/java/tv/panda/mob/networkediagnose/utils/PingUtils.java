package tv.panda.mob.networkediagnose.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a host with the system ping tool (three packets) and keeps its output, or its error. The port
 * is not part of an ICMP ping; it is only named in the error when the tool cannot run.
 */
public class PingUtils {
    public static PingOutcome.Result ping(String host, int port) {
        PingOutcome.Result result = new PingOutcome.Result();
        Process process = null;
        try {
            process = new ProcessBuilder("ping", "-c", "3", "-W", "2", host).redirectErrorStream(true).start();
            ProbeManager.getInstance().add(process);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            if (process.waitFor() == 0) {
                result.output = output.toString();
            } else {
                result.error = output.length() > 0 ? output.toString().trim() : "ping " + host + ":" + port + " failed";
            }
        } catch (Exception e) {
            result.error = "ping " + host + ":" + port + " " + e.getMessage();
        } finally {
            if (process != null) {
                ProbeManager.getInstance().remove(process);
            }
        }
        return result;
    }
}
