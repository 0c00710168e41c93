package tv.panda.hudong.library.bean;

/**
 * The guard background of a user card, as the server sends it; nobody reads its fields yet.
 */
public class UserCardGuardBg {
}
