/*
 * Pairs an integer kind code with an untyped payload so a danmaku can carry extra content; the
 * stuffer casts obj to a View when type is TYPE_BUBBLE_MSG.
 */
package master.flame.danmaku.pandatvex;

public class SpecialDanmuDataItem
{
    // 类型。
    public int type = TYPE_NORMAL_MSG;
    /**
     * Payload whose class depends on type; nothing here ties the two together.
     */
    public Object obj = null;
    public static final int TYPE_NORMAL_MSG = -1;
    public static final int TYPE_BUBBLE_MSG = 0;
    public static final int TYPE_EPIC_NOTICE = 1;
    public static final int TYPE_ZHIZUN_NOTICE = 2;
    public static final int TYPE_WANGZHE_NOTICE = 3;
    public static final int TYPE_ZONGSHI_NOTICE = 4;
    public static final int TYPE_ZUANSHI_NOTICE = 5;
    public static final int TYPE_WULINDAHUI_NOTICE = 6;

    public SpecialDanmuDataItem(int type,Object obj)
    {
        super();
        this.type = type;
        this.obj = obj;
    }
}
