/*
 * Carries a join reply's status string, empty by default; REJOIN_OK names one code.
 */
package com.pridatra.videoliveplatform.group.data.http.response;

public class CampusJoinResponse
{
    public static final String REJOIN_OK = "9002";

    public String status = "";
}
