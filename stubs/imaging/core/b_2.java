package imaging.core;

/**
 * Stand-in for the sticker editor's image model (imaging.core.b_2, under the name the code
 * imports; the editor library is not served): name b(String), url a(String), drawable name
 * c(String), position a(float)/b(float), scale c(float)/d(float), rotation e(float), and
 * a(boolean) for a sticker restored at its stored place.
 */
public class b_2 {
    String name;
    String url;
    String resourceName;
    public float x;
    public float y;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;
    public boolean restored;

    public void b(String name) {
        this.name = name;
    }

    public void a(String url) {
        this.url = url;
    }

    public void c(String resourceName) {
        this.resourceName = resourceName;
    }

    public void a(float x) {
        this.x = x;
    }

    public void b(float y) {
        this.y = y;
    }

    public void c(float scaleX) {
        this.scaleX = scaleX;
    }

    public void d(float scaleY) {
        this.scaleY = scaleY;
    }

    public void e(float rotation) {
        this.rotation = rotation;
    }

    public void a(boolean restored) {
        this.restored = restored;
    }
}
