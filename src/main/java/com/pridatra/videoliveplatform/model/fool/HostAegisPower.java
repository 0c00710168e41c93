/*
 * Holds integer aegis, power and revive values; the two-argument constructor leaves revive at
 * zero.
 */
package com.pridatra.videoliveplatform.model.fool;

public class HostAegisPower {
    public int aegis;
    public int power;
    public int revive;

    public HostAegisPower(int aegis, int power) {
        this.aegis = aegis;
        this.power = power;
    }

    public HostAegisPower(int aegis, int power, int revive) {
        this.aegis = aegis;
        this.power = power;
        this.revive = revive;
    }
}
