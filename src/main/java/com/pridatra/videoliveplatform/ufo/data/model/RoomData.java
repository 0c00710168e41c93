package com.pridatra.videoliveplatform.ufo.data.model;

import java.util.ArrayList;
import java.util.List;

/** The machine's video room: the accounts to sign in to it and the ids of its two cameras. */
public class RoomData {
    public List<Account> accounts = new ArrayList<>();
    public Cameras cameras = new Cameras();

    public static class Account {
        public String identifier = "";
        public String userSig = "";
    }

    public static class Cameras {
        public String mainId = "";
        public String subId = "";
    }
}
