/*
 * Holds channel, uid, role and video profile; clearChannel resets only the channel.
 */
package com.talmetro.rtc.union;

public class ChannelState {
     public String channel;

     public int uid;

     public int clientRole;

     public int videoProfile;

    public void clearChannel(){
        channel = null;
    }

}
