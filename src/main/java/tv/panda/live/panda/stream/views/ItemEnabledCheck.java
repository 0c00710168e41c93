package tv.panda.live.panda.stream.views;

/**
 * ItemEnabledCheck 检测是否可用
 */
public interface ItemEnabledCheck {

    public boolean isEnabled();

}
