/*
 * Wraps an applicant profile for an RTC application in a nested FromUserInfo, which toString
 * prints.
 */
package tv.panda.live.wukong.entities;

public class RTCApply {

    /**
     * Printed as null when unset.
     */
    public FromUserInfo fromUserInfo;

    @Override
    public String toString() {
        return "RTCApply{" +
                "fromUserInfo=" + fromUserInfo +
                '}';
    }

    /**
     * Has the same fields as PkApplyEvent.FromUserInfo except person_num, and toString prints all
     * five.
     */
    public static class FromUserInfo {
        public String rid;
        public String nickName;
        public String avatar;
        public String level;
        public String cname;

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
