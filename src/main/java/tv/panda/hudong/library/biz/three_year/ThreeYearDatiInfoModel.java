package tv.panda.hudong.library.biz.three_year;

import java.util.List;

/**
 * A quiz question as the anchor sees it, with its answer.
 */
public class ThreeYearDatiInfoModel {
    private String title;
    private String answer;
    private List<OptionBean> option;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<OptionBean> getOption() {
        return option;
    }

    public void setOption(List<OptionBean> option) {
        this.option = option;
    }

    public static class OptionBean {
        private String no;
        private String text;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
