import javax.microedition.lcdui.Image;

public class Sprite2  {

    public int x;
    public Image image;
    public String name;
    public int width, height;
    public int originX, originY;
    public int frameIndex, speed, delay;
    public String label;
    public int startTime, endTime;
    public int repeatCount;
    public int priority;
    public boolean visible = false;

    public boolean flipped = false;

    /** Constructors **/
    public Sprite2() {
	}

    public Sprite2(Image value) {
        image = value;
    }

    public Sprite2(int x, String name, Image image, int width, int height,
                  int originX, int originY, int frameIndex, int speed, int delay,
                  int startTime, int endTime, int repeatCount, int priority,
                  boolean isVisible, boolean isFlipped) {
        this.x = x;
        this.name = name;
        this.image = image;
        this.width = width;
        this.height = height;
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

    
    public Sprite2(int x, int originX, int originY, int frameIndex, int speed, int delay,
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

    /** Copies the image dimensions into width and height. **/
    public void updateSize() {
	    width = image.getWidth();
        height = image.getHeight();
    }
    
}
