/*
 * Pairs an original URL with the URL it is mapped to.
 */
package tv.panda.hybrid.sdk;

public class Resource {
	public String originUrl;
	public String mapUrl;

	@Override
	public String toString() {
		return "Resource{" +
				"originUrl='" + originUrl + '\'' +
				", mapUrl='" + mapUrl + '\'' +
				'}';
	}
}
