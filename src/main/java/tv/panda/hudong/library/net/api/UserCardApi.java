/*
 * Holds only a base address and declares no endpoints.
 */
package tv.panda.hudong.library.net.api;

public interface UserCardApi {
    String BASE_URL = "http://m.api.live.example/";
}
