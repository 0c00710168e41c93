/*
 * Holds key, name, status and extra strings as public mutable fields. No constructor sets extra,
 * and the no-argument constructor leaves every field null.
 */
package com.pridatra.videoliveplatform.fleet.data.request;

public class RoleParams {
    public String key;
    public String name;
    public String status;
    public String extra;

    public RoleParams(){

    }

    public RoleParams(String status) {
        this.status = status;
    }

    public RoleParams(String key, String name, String status) {
        this.key = key;
        this.name = name;
        this.status = status;
    }

}
