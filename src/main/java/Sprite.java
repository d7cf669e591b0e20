import java.util.Vector;

public class Sprite {
    public int kind;
    public int state;
    public int posX;
    public int posY;
    public int posZ;
    public int flags;
    public Sprite2 picture;
    public int lastIndex = -1;
    public int selection = 0;
    public int ordinal;
    public int group;
    boolean visible;
    public Settings3 owner;
    public Settings2 handler;
    public Vector children = new Vector();
    public int scale = 1;
    int tileKind;
    int offsetX = 0;
    int offsetY = 0;
    public int targetIndex;
    public int width;
    public int height;

    public Sprite() {
    }

    public Sprite(Sprite2 sprite2)
    {
        picture = sprite2;
    }

    public Sprite(Sprite2 sprite2, int x, int y, int z, int eState) {
        if (sprite2 == null) {
            System.out.println("PIC IS null");
        }
        this.kind = 1;
        this.picture = sprite2;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.ordinal = eState;
    }

    public Sprite(int x, int y, int z) {
        this.kind = 2;
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

}
