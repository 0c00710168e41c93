/*
 * Public-field data holder for one banner entry, with stream details nested in a StreamInfo.
 */
package tv.panda.hudong.list.model;

public class Banner {
    public String img;
    public String actiontype;
    public String actionvalue;
    public String display_type;
    public String style_type;
    public String name;
    public String streamurl;
    public StreamInfo streaminfo;
}
