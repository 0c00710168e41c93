/*
 * Guard ranking data: the caller's own Role, an array of top entries and an int total. All three
 * are private and sit behind getters and setters that store and return values exactly as given.
 * Role is a non-static inner class, so creating one needs a GuardList instance.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GuardList {

    /*
     role | object | 自己，因为排名前十五的可以不是自己 |

            items | array | 前15 |
    total | int | 总数 |
    -- role (object)
          -- rid
          -- avatar
          -- nick_name
          -- guard_time
          -- status 1: 开通 2: 到期

*/

    private Role role;
    /**
     * Null until it is set. getItems returns this same array rather than a copy, so changes to its
     * elements show through to every holder.
     */
    private Role[] items;
    private int total;

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Role getRole() {
        return role;
    }

    public Role[] getItems() {
        return items;
    }

    public void setItems(Role[] items) {
        this.items = items;
    }


    public class Role {
        private String rid;
        private String avatar;
        private String nick_name;
        /**
         * guard_time is an int here, whereas the other guard models keep it as a string.
         */
        private int guard_time;
        /**
         * Nothing here limits the value to the two codes noted above.
         */
        private int status;


        public void setRid(String rid) {
            this.rid = rid;
        }

        public String getRid() {
            return rid;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGuard_time() {
            return guard_time;
        }

        public void setGuard_time(int guard_time) {
            this.guard_time = guard_time;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
