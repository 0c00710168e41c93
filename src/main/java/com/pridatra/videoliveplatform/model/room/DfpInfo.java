/*
 * Holds a single url string, which stays null until a caller assigns it.
 */
package com.pridatra.videoliveplatform.model.room;

public class DfpInfo {


    public String url ;
}
