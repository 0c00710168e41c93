package tv.panda.hudong.library.biz.three_year;

/**
 * The right answer of a quiz question.
 */
public class ThreeYearDatiAnwserModel {
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
