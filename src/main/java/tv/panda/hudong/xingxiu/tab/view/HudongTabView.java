/*
 * Declares an empty interface; implementing it requires no methods.
 */
package tv.panda.hudong.xingxiu.tab.view;

public interface HudongTabView {
}
