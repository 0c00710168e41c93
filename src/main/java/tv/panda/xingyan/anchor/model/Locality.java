/*
 * Holds an address split from country down to street, plus a preformatted whole; only formatted
 * has a getter.
 */
package tv.panda.xingyan.anchor.model;

public class Locality {

    private String formatted;

    private String country;

    private String province;

    private String city;

    private String district;

    private String township;

    private String street;

    public String getFormatted() {
        return formatted;
    }

    /**
     * Prints all seven fields in quotes; a null field shows as the text null, because string
     * concatenation turns null into that word.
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
