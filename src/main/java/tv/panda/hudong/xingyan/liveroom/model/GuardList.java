/*
 * Holds the guard list in private fields reached through getters and setters: a total count, the
 * current user's own entry, and the member entries. The user entry and the member entries share
 * the Role type.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:守护列表
 */
public class GuardList {

    private int total;                  //守护总人数
    private Role role;                  //当前用户守护信息
    private Role[] items;               //守护成员

    public void setTotal(int total){
        this.total = total;
    }
    public int getTotal(){
        return this.total;
    }
    public void setRole(Role role){
        this.role = role;
    }
    /**
     * Null until setRole is called.
     */
    public Role getRole(){
        return this.role;
    }
    /**
     * Returns the stored array itself, so changes to its elements are seen by this object too.
     */
    public Role[] getItems(){
        return items;
    }
    public void setItems(Role[] items){
        this.items = items;
    }

    /**
     * Non-static, so a Role can only be created with a GuardList instance. guard_time and status
     * are ints that read 0 when unset.
     */
    public class Role{
        private String rid;
        private String nick_name;
        private String avatar;
        private int guard_time;
        private int status;

        public void setRid(String rid){
            this.rid = rid;
        }
        public String getRid(){
            return this.rid;
        }
        public void setNick_name(String nick_name){
            this.nick_name = nick_name;
        }
        public String getNick_name(){
            return this.nick_name;
        }
        public void setAvatar(String avatar){
            this.avatar = avatar;
        }
        public String getAvatar(){
            return this.avatar;
        }
        public int getGuard_time(){
            return guard_time;
        }
        public void setGuard_time(int guard_time){
            this.guard_time = guard_time;
        }
        public void setStatus(int status){
            this.status = status;
        }
        public int getStatus(){
            return this.status;
        }
    }
}
