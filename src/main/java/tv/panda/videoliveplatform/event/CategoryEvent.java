/*
 * Event object that carries a message string together with a category string.
 */
package tv.panda.videoliveplatform.event;

public class CategoryEvent {

    public String message;
    public String category;


    public CategoryEvent(String msg, String cateMsg) {
        message = msg;
        category = cateMsg;
    }

}
