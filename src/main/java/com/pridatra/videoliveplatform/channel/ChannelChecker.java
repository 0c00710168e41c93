/*
 * Checks a channel name against a fixed list of two names. List.contains uses equals, so the match
 * is exact and case-sensitive, and a null channel yields false.
 */
package com.pridatra.videoliveplatform.channel;

import java.util.Arrays;
import java.util.List;

public class ChannelChecker {


    private static List<String> channels =  Arrays.asList("huawei","xiaomi");


    public static boolean isWhitelisted(String mCurrentChannel){
        return channels.contains(mCurrentChannel);
    }

}
