/*
 * Two public string fields, power and snowball, with plain getters and setters; both start as
 * empty strings rather than null, and the setters store whatever they are given.
 */
package com.pridatra.videoliveplatform.model;

public class UpdatePowerAndSnowballModel {
   public String power = "";
   public String snowball = "";

    public String getSnowball() {
        return snowball;
    }

    public void setSnowball(String snowball) {
        this.snowball = snowball;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
