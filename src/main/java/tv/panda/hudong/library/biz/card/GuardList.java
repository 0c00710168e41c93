/*
 * Holds a guard list response: a total count, one Role and an array of Role items. Each Role
 * carries a member's rid, nickname, avatar, guard days and an online status, which
 * GuardItemViewAdapter reads as online only when it equals 1.
 */
package tv.panda.hudong.library.biz.card;

public class GuardList {
    //总数
    private int total;
    private Role role;
    private Role[] items;

    public void setTotal(int value) {
        this.total = value;
    }

    public int getTotal() {
        return this.total;
    }

    public void setRole(Role value) {
        this.role = value;
    }

    public Role getRole() {
        return this.role;
    }

    public Role[] getItems() {
        return items;
    }

    public void setItems(Role[] items) {
        this.items = items;
    }

    /**
     * Role is an inner, non-static class, so a Role built in code needs an enclosing GuardList
     * instance.
     */
    public class Role {
        //工会成员rid
        private String rid;
        //工会成员名称
        private String nick_name;
        //工会成员头像
        private String avatar;
        //守护天数
        private int guard_time;
        //是否在线
        private int status;

        public void setRid(String value) {
            this.rid = value;
        }

        public String getRid() {
            return this.rid;
        }

        public void setNick_name(String value) {
            this.nick_name = value;
        }

        public String getNick_name() {
            return this.nick_name;
        }

        public void setAvatar(String value) {
            this.avatar = value;
        }

        public String getAvatar() {
            return this.avatar;
        }

        /**
         * Whole days; GuardItemViewAdapter shows the value followed by "天".
         */
        public int getGuard_time() {
            return guard_time;
        }

        public void setGuard_time(int guard_time) {
            this.guard_time = guard_time;
        }

        public void setStatus(int value) {
            this.status = value;
        }

        public int getStatus() {
            return this.status;
        }

    }
}
