/*
 * Record of one placed sticker: its type, color, background mode, text, image source, position,
 * scale, rotation and resource name. StickerDbManager stores and loads lists of these through
 * greenDAO. Fields are public and also have getter and setter pairs, so they can be read or
 * changed either way.
 */
package tv.panda.live.panda.sticker.db;

public class StickerData {
    /**
     * Boxed Long, so it can be null, as it is after the no-argument constructor.
     */
    private Long id;
    /**
     * Defaults to 1 when built with the no-argument constructor.
     */
    public int type = 1;
    
    public int color;
    
    public boolean bgMode = false;
    public String text;
    public String url;
    public String imageName;
    
    public float locationX;
    public float locationY;
    public float scaleX;
    public float scaleY;
    public float rotate;
    
    public String resourceName;	
    /**
     * Reachable only through the public field: the full constructor, the accessors and toString
     * all leave it out, so it stays false unless set directly.
     */
    public boolean enabled = false;

    public StickerData() {
    }

	/**
	 * Sets every persisted field except enabled, in declaration order.
	 */
	public StickerData(Long id, int type, int color, boolean bgMode, String text,
			String url, String imageName, float locationX, float locationY,
			float scaleX, float scaleY, float rotate, String resourceName) {
		this.id = id;
		this.type = type;
		this.color = color;
		this.bgMode = bgMode;
		this.text = text;
		this.url = url;
		this.imageName = imageName;
		this.locationX = locationX;
		this.locationY = locationY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotate = rotate;
		this.resourceName = resourceName;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getColor() {
		return this.color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isBgMode() {
		return this.bgMode;
	}

	public void setBgMode(boolean isBgMode) {
		this.bgMode = isBgMode;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageName() {
		return this.imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public float getLocationX() {
		return this.locationX;
	}

	public void setLocationX(float locationX) {
		this.locationX = locationX;
	}

	public float getLocationY() {
		return this.locationY;
	}

	public void setLocationY(float locationY) {
		this.locationY = locationY;
	}

	public float getScaleX() {
		return this.scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return this.scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public String getResourceName() {
		return this.resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	
	public float getRotate() {
		return this.rotate;
	}
	
	public void setRotate(float rotate) {
		this.rotate = rotate;
	}
	@Override
	public String toString() {
		// Labels bgMode as isBgMode and wraps the string fields in single quotes, so a null string
		// prints as 'null'.
		return "StickerData{" +
				"id=" + id +
				", type=" + type +
				", color=" + color +
				", isBgMode=" + bgMode +
				", text='" + text + '\'' +
				", url='" + url + '\'' +
				", imageName='" + imageName + '\'' +
				", locationX=" + locationX +
				", locationY=" + locationY +
				", scaleX=" + scaleX +
				", scaleY=" + scaleY +
				", rotate=" + rotate +
				", resourceName='" + resourceName + '\'' +
				'}';
	}
}
