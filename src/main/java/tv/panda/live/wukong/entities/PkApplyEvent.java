/*
 * Wraps an applicant profile for a PK application in a nested FromUserInfo; toString delegates to
 * that nested object.
 */
package tv.panda.live.wukong.entities;

public class PkApplyEvent {

    /**
     * When this is unset, toString prints null through string concatenation.
     */
    public FromUserInfo fromUserInfo;

    @Override
    public String toString() {
        return "RTCApply{" +
                "fromUserInfo=" + fromUserInfo +
                '}';
    }

    /**
     * A profile kept entirely as strings, so numeric-looking values such as level and person_num
     * stay as text.
     */
    public static class FromUserInfo {
        public String rid;
        public String nickName;
        public String avatar;
        public String level;
        public String cname;
        public String person_num;

        @Override
        public String toString() {
            return "FromUserInfo{" +
                    "rid='" + rid + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", level='" + level + '\'' +
                    ", cname='" + cname + '\'' +
                    '}';
        }
    }
}
