package tv.panda.network;

/**
 * Which site an address belongs to (see {@link DomainConfig}).
 */
public class NetworkUtils {

    public static boolean isTalmeTroDomain(String url) {
        return DomainConfig.isTalmeTroDomain(url);
    }
}
