/*
 * Holds an address split into parts with a combined formatted string; only formatted has a getter,
 * while toString prints every part.
 */
package tv.panda.hudong.library.bean;

public class Locality {

    private String country;
    private String province;
    private String city;
    private String district;
    private String township;
    private String street;
    private String formatted;

    public String getFormatted() {
        return formatted;
    }

    /**
     * Prints formatted first, then country down to street.
     */
    @Override
    public String toString() {
        return "Locality{" +
                "formatted='" + formatted + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", township='" + township + '\'' +
                ", street='" + street + '\'' +
                '}';
    }
}
