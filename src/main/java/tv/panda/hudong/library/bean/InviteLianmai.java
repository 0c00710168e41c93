/*
 * Holds one boxed Boolean status, which stays null when unset.
 */
package tv.panda.hudong.library.bean;

public class InviteLianmai {

    public Boolean status;
}
