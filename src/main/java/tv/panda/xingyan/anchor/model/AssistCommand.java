/*
 * Carries a command name and its parameters: frame width and height, bit, fps, a type string, and
 * upload, push and plain URLs.
 */
package tv.panda.xingyan.anchor.model;

public class AssistCommand {
    public String command;
    public Parameter params;

    public static class Parameter{
        public int width;
        public int height;
        public int bit;
        public int fps;
        public String type;
        public String upload_url;
        public String push_url;
        public String url;
    }

}
