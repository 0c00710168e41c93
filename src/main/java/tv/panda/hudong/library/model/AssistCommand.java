/*
 * Holds a command name and its parameters. The parameter fields are public members of the nested
 * Parameter class.
 */
package tv.panda.hudong.library.model;

public class AssistCommand {

    /**
     * params:
     * type: 用来分辨platform回调里面，最后返回的到底是哪条，可能会同时请求转码和录制，这两个是异步的，需要区分
     * push_url: 推流地址
     * url: 需要转码的文件url
     * upload_url: 上传地址
     */
    public String command;
    public Parameter params;

    /**
     * The field names match the keys listed above, such as push_url and upload_url.
     */
    public static class Parameter {
        public int width;
        public int bit;
        public int height;
        public int fps;
        public String type;
        public String push_url;
        public String url;
        public String upload_url;
    }
}
