/*
 * Holds one response made of a current string and an info block, which in turn carries scores, a
 * rank, a countdown and the details of one user. Every value, numeric ones included, is kept as a
 * String, so callers parse them themselves. All three levels are plain mutable beans with one
 * getter and setter per field and no other logic.
 */
package tv.panda.hudong.library.bean;

public class YearEndFestivalOscar {

    private String current;
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * Groups the score fields with the nested user block; uinfo stays null unless it is set.
     */
    public static class InfoBean {

        private String maxscore;
        private String rank;
        private UinfoBean uinfo;
        private String score;
        /**
         * Starts as "0", so getCountdown returns "0" rather than null until setCountdown replaces
         * it; passing null to the setter still stores null.
         */
        private String countdown="0";

        public String getMaxscore() {
            return maxscore;
        }

        public void setMaxscore(String maxscore) {
            this.maxscore = maxscore;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public void setUinfo(UinfoBean uinfo) {
            this.uinfo = uinfo;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getCountdown() {
            return countdown;
        }

        public void setCountdown(String countdown) {
            this.countdown = countdown;
        }

        /**
         * Carries the user details for an InfoBean; its six string fields have no defaults and
         * read null until set.
         */
        public static class UinfoBean {

            private String style_type;
            private String nickName;
            private String to;
            private String avatar;
            private String winTimes;
            private String live;

            public String getStyle_type() {
                return style_type;
            }

            public void setStyle_type(String style_type) {
                this.style_type = style_type;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getTo() {
                return to;
            }

            public void setTo(String to) {
                this.to = to;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getWinTimes() {
                return winTimes;
            }

            public void setWinTimes(String winTimes) {
                this.winTimes = winTimes;
            }

            public String getLive() {
                return live;
            }

            public void setLive(String live) {
                this.live = live;
            }
        }
    }
}
