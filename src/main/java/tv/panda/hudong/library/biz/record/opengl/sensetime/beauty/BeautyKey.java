/*
 * Names each adjustable beauty effect and pairs it with the preference key under which
 * BeautyConfig stores its level.
 */
package tv.panda.hudong.library.biz.record.opengl.sensetime.beauty;

public enum  BeautyKey {

    EXFOLIATING("xy_anchor_exfoliating"), //去磨值
    BEAUTY("xy_anchor_beauty"), //磨皮（美白）
    RUDDY("xy_anchor_ruddy"), //红润
    ENLARGE_EYE("xy_anchor_enlarge_eye"), //大眼
    SHRINK_FACE("xy_anchor_shrink_face"), //瘦脸
    SHRINK_JAW("xy_anchor_shrink_jaw"); //小脸


    private String name;

    BeautyKey(String name) {
        this.name = name;
    }

    public String getKeyName() {
        return name;
    }

}
