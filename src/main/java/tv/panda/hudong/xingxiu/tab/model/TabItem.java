/*
 * Plain holder for one tab's title, given at construction and publicly mutable.
 */
package tv.panda.hudong.xingxiu.tab.model;

public class TabItem {

  public String title;

  public TabItem(String title) {
    this.title = title;
  }
}
