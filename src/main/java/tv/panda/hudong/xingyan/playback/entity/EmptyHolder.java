/*
 * Class with no fields or methods; only its type carries meaning.
 */
package tv.panda.hudong.xingyan.playback.entity;

public class EmptyHolder {
}
