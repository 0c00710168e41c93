/*
 * Describes how each part of the main page is skinned: a search bar, a sidebar, four tab buttons,
 * onboarding art, a tab host, five navigation icons and shared text colors, each in its own nested
 * holder. Every section field starts as a new instance and nearly every string starts empty, so a
 * freshly built config can be read without null checks. The toString methods nest into one dump
 * with snake_case labels, where each section prints through its own override or through Object's
 * default form.
 */
package com.pridatra.videoliveplatform.mainpage.skin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections are public mutable fields, so callers can replace any of them, including with null,
 * which the dump then prints as the text null.
 */
public class SkinConfig {
    /**
     * Sections are created eagerly, so a chain such as config.search.getTextColor() returns an
     * empty string on a new config instead of throwing.
     */
    public SearchSkin search = new SearchSkin();
    public SidebarSkin sidebar = new SidebarSkin();
    public HomeTabSkin homeTab = new HomeTabSkin();
    public GameTabSkin gameTab = new GameTabSkin();
    public FunTabSkin funTab = new FunTabSkin();
    public FollowTabSkin followTab = new FollowTabSkin();
    public OnboardSkin onboard = new OnboardSkin();
    public TabhostSkin tabhost = new TabhostSkin();
    public HomeSkin home = new HomeSkin();
    public GameSkin game = new GameSkin();
    public XingyanSkin xingyan = new XingyanSkin();
    public FunSkin fun = new FunSkin();
    public FollowSkin follow = new FollowSkin();
    public TextColorSkin textColor = new TextColorSkin();
    /**
     * Pairs a primary and a secondary text color, both empty until set. The values are stored
     * exactly as given, with no check of their format.
     */
    public static class TextColorSkin{
        private String textColor = "";
        private String subTextColor = "";

        public String getTextColor() {
            return textColor;
        }

        /**
         * Stores the argument as given. A null is accepted here and is then returned by the
         * getter, and every setter in this file behaves the same way.
         */
        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getSubTextColor() {
            return subTextColor;
        }

        public void setSubTextColor(String subTextColor) {
            this.subTextColor = subTextColor;
        }
    }
    /**
     * Skin for the search bar: an icon reference and a text color, each with accessors. The class
     * has no toString override, so the parent dump shows it in Object's default
     * class-name-and-hash form.
     */
    public static class SearchSkin {
        private String searchIcon = "";
        private String hint = "";
        private String textColor = "";

        public String getSearchIcon() {
            return searchIcon;
        }

        public void setSearchIcon(String searchIcon) {
            this.searchIcon = searchIcon;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

    }

    /**
     * Skin for the sidebar background.
     */
    public static class SidebarSkin {
        private String background = "";
        private String backgroundSel = "";

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        /**
         * Prints the background alone. For example, a background of #222 gives
         * Sidebar{background='#222'}.
         */
        @Override
        public String toString() {
            return "Sidebar{" +
                    "background='" + background + '\'' +
                    '}';
        }
    }

    /**
     * Skin for a tab button: a background plus normal and selected text colors. GameTabSkin,
     * FunTabSkin, FollowTabSkin and TabhostSkin repeat the same four fields and accessors.
     */
    public static class HomeTabSkin {
        private String background = "";
        private String backgroundSel = "";
        private String textColor = "";
        private String textColorSel = "";

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorSel() {
            return textColorSel;
        }

        public void setTextColorSel(String textColorSel) {
            this.textColorSel = textColorSel;
        }



        /**
         * The labels use snake_case rather than the field names. With textColor set to #fff and
         * everything else unset, the result is HomeTab{background='', text_color='#fff',
         * text_color_sel=''}.
         */
        @Override
        public String toString() {
            return "HomeTab{" +
                    "background='" + background + '\'' +
                    ", text_color='" + textColor + '\'' +
                    ", text_color_sel='" + textColorSel + '\'' +
                    '}';
        }
    }

    /**
     * Has the same layout as HomeTabSkin but is a separate type, so each tab is skinned on its
     * own.
     */
    public static class GameTabSkin {
        private String background = "";
        private String backgroundSel = "";
        private String textColor = "";
        private String textColorSel = "";


        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorSel() {
            return textColorSel;
        }

        public void setTextColorSel(String textColorSel) {
            this.textColorSel = textColorSel;
        }


        /**
         * Matches the HomeTab format except for the GameTab prefix, which is what tells the tabs
         * apart in the parent dump.
         */
        @Override
        public String toString() {
            return "GameTab{" +
                    "background='" + background + '\'' +
                    ", text_color='" + textColor + '\'' +
                    ", text_color_sel='" + textColorSel + '\'' +
                    '}';
        }
    }

    /**
     * Tab skin with the same four-field shape as HomeTabSkin.
     */
    public static class FunTabSkin {
        private String background = "";
        private String backgroundSel = "";
        private String textColor = "";
        private String textColorSel = "";


        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorSel() {
            return textColorSel;
        }

        public void setTextColorSel(String textColorSel) {
            this.textColorSel = textColorSel;
        }


        /**
         * Uses the shared tab format under a FunTab prefix, with unset values shown as ''.
         */
        @Override
        public String toString() {
            return "FunTab{" +
                    "background='" + background + '\'' +
                    ", text_color='" + textColor + '\'' +
                    ", text_color_sel='" + textColorSel + '\'' +
                    '}';
        }
    }

    /**
     * Tab skin with the same four-field shape as HomeTabSkin.
     */
    public static class FollowTabSkin {
        private String background = "";
        private String backgroundSel = "";
        private String textColor = "";
        private String textColorSel = "";


        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorSel() {
            return textColorSel;
        }

        public void setTextColorSel(String textColorSel) {
            this.textColorSel = textColorSel;
        }


        /**
         * Uses the shared tab format under a FollowTab prefix. For example, text_color_sel='#f00'
         * appears once that color is set.
         */
        @Override
        public String toString() {
            return "FollowTab{" +
                    "background='" + background + '\'' +
                    ", text_color='" + textColor + '\'' +
                    ", text_color_sel='" + textColorSel + '\'' +
                    '}';
        }
    }

    /**
     * Onboarding art: small and large background references, a text color and a list of per-item
     * pendants. The class has no toString override, so the parent dump shows it in Object's
     * default form.
     */
    public static class OnboardSkin {
        private String bgSmall = "";
        private String bgBig = "";
        private String textColor = "";
        /**
         * Public and mutable, starting empty rather than null with room for one entry before the
         * list grows. Callers add ItemSkin entries to it directly.
         */
        public List<ItemSkin> items = new ArrayList<>(1);

        public String getBgSmall() {
            return bgSmall;
        }

        public void setBgSmall(String bgSmall) {
            this.bgSmall = bgSmall;
        }

        public String getBgBig() {
            return bgBig;
        }

        public void setBgBig(String bgBig) {
            this.bgBig = bgBig;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * Unlike the other holders, pendant starts as null, so getPendant returns null until it is
     * set.
     */
    public static class ItemSkin {
        private String pendant;

        public String getPendant() {
            return pendant;
        }

        public void setPendant(String pendant) {
            this.pendant = pendant;
        }


        /**
         * An unset pendant prints as Item{pendant='null'}, and a set one as, for example,
         * Item{pendant='p.png'}.
         */
        @Override
        public String toString() {
            return "Item{" +
                    "pendant='" + pendant + '\'' +
                    '}';
        }
    }
    /**
     * Skin for the tab host container, with the same four-field shape as the tab skins.
     */
    public static class TabhostSkin {
        private String background = "";
        private String backgroundSel = "";
        private String textColor = "";
        private String textColorSel = "";


        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorSel() {
            return textColorSel;
        }

        public void setTextColorSel(String textColorSel) {
            this.textColorSel = textColorSel;
        }


        /**
         * Uses the shared tab format under a Tabhost prefix.
         */
        @Override
        public String toString() {
            return "Tabhost{" +
                    "background='" + background + '\'' +
                    ", text_color='" + textColor + '\'' +
                    ", text_color_sel='" + textColorSel + '\'' +
                    '}';
        }
    }

    /**
     * A navigation icon pair in which the normal and selected icons have accessors. GameSkin,
     * XingyanSkin, FunSkin and FollowSkin share this shape.
     */
    public static class HomeSkin {
        private String icon = "";
        private String iconSel = "";
        private String iconHover = "";
        private String iconHoverSel = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSel() {
            return iconSel;
        }

        public void setIconSel(String iconSel) {
            this.iconSel = iconSel;
        }


        /**
         * Prints icon and icon_sel. For example, h.png and h_on.png give Home{icon='h.png',
         * icon_sel='h_on.png'}, and unset icons give Home{icon='', icon_sel=''}.
         */
        @Override
        public String toString() {
            return "Home{" +
                    "icon='" + icon + '\'' +
                    ", icon_sel='" + iconSel + '\'' +
                    '}';
        }
    }

    /**
     * Navigation icon pair with the same shape as HomeSkin.
     */
    public static class GameSkin {
        private String icon = "";
        private String iconSel = "";
        private String iconHover = "";
        private String iconHoverSel = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSel() {
            return iconSel;
        }

        public void setIconSel(String iconSel) {
            this.iconSel = iconSel;
        }


        /**
         * Same format as Home's under a Game prefix.
         */
        @Override
        public String toString() {
            return "Game{" +
                    "icon='" + icon + '\'' +
                    ", icon_sel='" + iconSel + '\'' +
                    '}';
        }
    }


    /**
     * Navigation icon pair with the same shape as HomeSkin.
     */
    public static class XingyanSkin {
        private String icon = "";
        private String iconSel = "";
        private String iconHover = "";
        private String iconHoverSel = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSel() {
            return iconSel;
        }

        public void setIconSel(String iconSel) {
            this.iconSel = iconSel;
        }

        /**
         * Same format as Home's under a Xingyan prefix.
         */
        @Override
        public String toString() {
            return "Xingyan{" +
                    "icon='" + icon + '\'' +
                    ", icon_sel='" + iconSel + '\'' +
                    '}';
        }
    }

    /**
     * Navigation icon pair with the same shape as HomeSkin.
     */
    public static class FunSkin {
        private String icon = "";
        private String iconSel = "";
        private String iconHover = "";
        private String iconHoverSel = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSel() {
            return iconSel;
        }

        public void setIconSel(String iconSel) {
            this.iconSel = iconSel;
        }

        /**
         * Same format as Home's under a Fun prefix.
         */
        @Override
        public String toString() {
            return "Fun{" +
                    "icon='" + icon + '\'' +
                    ", icon_sel='" + iconSel + '\'' +
                    '}';
        }
    }

    /**
     * Navigation icon pair with the same shape as HomeSkin.
     */
    public static class FollowSkin {
        private String icon = "";
        private String iconSel = "";
        private String iconHover = "";
        private String iconHoverSel = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIconSel() {
            return iconSel;
        }

        public void setIconSel(String iconSel) {
            this.iconSel = iconSel;
        }


        /**
         * Same format as Home's under a Follow prefix.
         */
        @Override
        public String toString() {
            return "Follow{" +
                    "icon='" + icon + '\'' +
                    ", icon_sel='" + iconSel + '\'' +
                    '}';
        }
    }





    /**
     * Joins each section's own string in declaration order under snake_case labels. The textColor
     * section is not part of this dump, and search and onboard appear in Object's default form
     * because they have no overrides.
     */
    @Override
    public String toString() {
        return "Skin{" +
                "search=" + search +
                ", sidebar=" + sidebar +
                ", home_tab=" + homeTab +
                ", game_tab=" + gameTab +
                ", fun_tab=" + funTab +
                ", follow_tab=" + followTab +
                ", onboard=" + onboard +
                ", tabhost=" + tabhost +
                ", home=" + home +
                ", game=" + game +
                ", xingyan=" + xingyan +
                ", fun=" + fun +
                ", follow=" + follow +
                '}';
    }
}
