/*
 * Public mutable static array of six values, 0 to 50 by 10.
 */
package com.talmetro.rtc.union;

public class VolumeLevels {
    public static int []levels={0,10,20,30,40,50};
}
