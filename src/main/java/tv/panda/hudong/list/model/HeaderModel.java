/*
 * Data holder that carries only a list of Tab objects.
 */
package tv.panda.hudong.list.model;

import java.util.List;

import tv.panda.hudong.list.tab.Tab;

public class HeaderModel {
    public List<Tab> tabs;
}
