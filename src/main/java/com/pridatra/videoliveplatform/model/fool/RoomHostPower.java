/*
 * Power with an optional maximum. The two-argument constructor takes the maximum first, and the
 * one-argument form leaves maxPower at zero.
 */
package com.pridatra.videoliveplatform.model.fool;

public class RoomHostPower {
    public int power;
    public int maxPower;

    public RoomHostPower(int maxPower, int power) {
        this.maxPower = maxPower;
        this.power = power;
    }

    public RoomHostPower(int power) {
        this.power = power;
    }
}
