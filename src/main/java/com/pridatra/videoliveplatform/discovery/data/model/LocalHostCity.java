/*
 * Holds the province and city names for a location, both defaulting to empty.
 */
package com.pridatra.videoliveplatform.discovery.data.model;

public class LocalHostCity {
    public String city_name = "";
    public String prov_name = "";
}
