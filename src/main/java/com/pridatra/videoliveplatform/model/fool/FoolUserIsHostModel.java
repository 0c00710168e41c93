/*
 * Response with error fields plus power, bomb, aegis, max power and revive values and two cooldown
 * fields, all stored as strings.
 */
package com.pridatra.videoliveplatform.model.fool;

public class FoolUserIsHostModel {
    public String errno;
    public String errmsg;
    public Data data;

    public class Data{
        public String power;
        public String nbomb;
        public String tbomb;
        public String aegis;
        public String maxpower;
        public String injured_cd;
        public String revive_num;
        public String attack_cd;
    }
}
