/*
 * Describes a question by its string qid, score and title, plus a list of options. Each OptionBean
 * carries its number, its text and an isSelect flag that starts false.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class SuperQuestion {

    public String qid;
    public String score;
    public String title;
    public List<OptionBean> option;

    public static class OptionBean {
        public String no;
        public String text;
        /**
         * 是否被选择
         */
        public boolean isSelect;
    }
}
