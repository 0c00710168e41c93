/*
 * Holds a button's display text and link as public fields, which toString prints in one line.
 */
package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

public class Btn {

    public String content;
    public String link;

    @Override
    public String toString() {
        return " Btn {" +
                "   content : " + content +
                ", link : " + link +
                " } ";
    }

}
