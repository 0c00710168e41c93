package imaging.core;

/**
 * Stand-in for the sticker editor's text model (imaging.core.d, under the name the code imports;
 * the editor library is not served). Setters and getters keep the names the callers use:
 * text a(String)/f(), color a(int)/g(), background mode a(boolean)/a(), position a(float)/b(float),
 * scale c(float), rotation d(float), restored placement b(boolean).
 */
public class d {
    private String text = "";
    private int color;
    private boolean bgMode;
    public float x;
    public float y;
    public float scale = 1f;
    public float rotation;
    public boolean restored;

    public void a(String text) {
        this.text = text == null ? "" : text;
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(boolean bgMode) {
        this.bgMode = bgMode;
    }

    public void a(float x) {
        this.x = x;
    }

    public void b(float y) {
        this.y = y;
    }

    public void c(float scale) {
        this.scale = scale;
    }

    public void d(float rotation) {
        this.rotation = rotation;
    }

    public void b(boolean restored) {
        this.restored = restored;
    }

    public boolean a() {
        return bgMode;
    }

    public String f() {
        return text;
    }

    public int g() {
        return color;
    }
}
