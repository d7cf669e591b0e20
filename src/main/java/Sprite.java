import javax.microedition.lcdui.Image;

/**
 * One entry of the picture table sprites[] (loaded from "/Pic"; the image "/"+n is loaded lazily).
 * /Pic record, in file order: int label (the index), size, imageId, boolean useTile,
 * [if useTile: collisionHeight, offsetX, offsetY, width, height], boolean hasRefresh,
 * [if hasRefresh: refreshX, refreshY, refreshWidth, refreshHeight].
 * offsetX, offsetY, width, height are the collision box of a kind 1 entity relative to its x, y,
 * and collisionHeight its height above the entity's z. imageWidth, imageHeight are the picture's size, set by
 * load() once the image is there (visibility and overlap tests).
 */
public class Sprite  {

    public int x;
    public Image image;
    public String name;
    public int imageWidth, imageHeight;
    public int originX, originY;
    public int frameIndex, speed, delay;
    public String label;
    public int startTime, endTime;
    public int repeatCount;
    public int priority;
    public boolean visible = false;

    public boolean flipped = false;

    /** /Pic fields, in file order. **/
    public int size;
    public int imageId;
    public boolean useTile;
    public int collisionHeight;
    public int offsetX, offsetY;
    public int width, height;
    public boolean hasRefresh;
    public int refreshX, refreshY, refreshWidth, refreshHeight;

    /** Constructors **/
    public Sprite() {
	}

    public Sprite(Image value) {
        image = value;
    }

    public Sprite(int x, String name, Image image, int width, int height,
                  int originX, int originY, int frameIndex, int speed, int delay,
                  int startTime, int endTime, int repeatCount, int priority,
                  boolean isVisible, boolean isFlipped) {
        this.x = x;
        this.name = name;
        this.image = image;
        this.imageWidth = width;
        this.imageHeight = height;
        this.originX = originX;
        this.originY = originY;
        this.frameIndex = frameIndex;
        this.speed = speed;
        this.delay = delay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatCount = repeatCount;
        this.priority = priority;
        this.visible = isVisible;
        this.flipped = isFlipped;
    }

    
    public Sprite(int x, int originX, int originY, int frameIndex, int speed, int delay,
                  int startTime, int endTime, int repeatCount, int priority,
                  boolean isVisible, boolean isFlipped) {
        this.x = x;
        this.originX = originX;
        this.originY = originY;
        this.frameIndex = frameIndex;
        this.speed = speed;
        this.delay = delay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatCount = repeatCount;
        this.priority = priority;
        this.visible = isVisible;
        this.flipped = isFlipped;
    }

    /** Copies the image dimensions into imageWidth and imageHeight. **/
    public void load() {
	    imageWidth = image.getWidth();
        imageHeight = image.getHeight();
    }
    
}
