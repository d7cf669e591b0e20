/*
 * Holds one game character's data: position, push speed, elevation, hit box, state, AI timers,
 * health and coins, plus the animation pointers a frame loop reads. Animations are Hud sequences,
 * each a Vector of Frame objects. refreshState starts the actor on its own groups, while
 * resetState starts it on the class-wide idleAnims shared by every Actor. Both point frame,
 * loopFrame and lastFrame at that sequence's first frame. prepareImage and applyImages cache the
 * sizes of sprite and loadedImage, so those images must be set first. The constant groups only
 * name codes; nothing in this class reads them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Actor {
    Image displayImage;
    Image loadedImage;
    Image picImage;
    Image leftHeadImage;
    Image rightHeadImage;
    Image leftActImage;
    Image rightActImage;
    /**
     * Set from the constructor argument, or to 1 by the (kind, idleFile) constructor; 0 after the
     * name-only constructors.
     */
    int animationCount;
    /**
     * resetState sets this to 1; refreshState leaves it as it was.
     */
    int initState;
    int elapsed;
    int kindCode;
    int displayWidth;
    int displayHeight;
    int sourceWidth;
    int sourceHeight;
    int cellWidth;
    int transition;
    int hold;
    int bufferWidth;
    int scrollX;
    int scrollY;
    int fadeLevel;
    int pageSize;
    int keyCode;
    int rowCount;
    int selectedIndex;
    int timer;
    int score;
    int total;
    int speedValue;
    int minHealth;
    int mpLevel;
    int bodyHeight;
    int offsetY;
    int slotIndex;
    int cameraLeft;
    int cameraTop;
    int borderWidth;
    int padding;
    int blinkCount;
    int boxX;
    int boxY;
    int frameDelay;
    int maxDepth;
    int maxWidth;
    boolean ready;
    int groupCount;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    int regionX;
    int regionY;
    int regionWidth;
    int regionHeight;
    boolean active;
    boolean locked;
    String name;
    String idleFile;
    String walkFile;
    String attackFile;
    String hitFile;
    String magicFile;
    String useItemFile;
    public boolean finished = false;
    public int health;
    public int maxHp;
    /**
     * Starting value of both health and maxHp in the two file-name constructors. Field
     * initializers run before a constructor body, so it is already 100 when they read it.
     */
    public int defaultSize = 100;
    public int stepSize = 30;
    public int progress = 0;
    public int counter;
    public int bonus = 0;
    public boolean enabled;
    public static final int STATE_INIT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_MENU = 2;
    public static final int STATE_PLAY = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_WIN = 5;
    public static final int STATE_LOSE = 6;
    public static final int STATE_EXIT = 7;
    public static final int DIR_UP = 0;
    public static final int DIR_DOWN = 1;
    public static final int DIR_LEFT = 2;
    public static final int DIR_RIGHT = 3;
    /**
     * Per-actor list of Hud sequences; refreshState starts on element 0, and animId indexes into
     * it.
     */
    public Vector groups = new Vector();
    /**
     * Static, so these per-action lists belong to the class and are shared by every Actor
     * instance; resetState reads element 0 of idleAnims.
     */
    public static Vector idleAnims = new Vector();
    public static Vector walkAnims = new Vector();
    public static Vector attackAnims = new Vector();
    public static Vector hitAnims = new Vector();
    public static Vector magicAnims = new Vector();
    public static Vector useItemAnims = new Vector();
    /**
     * Sequence shown before the current one; refreshState and resetState both set it to the same
     * Hud as sequence.
     */
    public Hud lastSequence;
    public Hud sequence;
    /**
     * Current frame; loopFrame and lastFrame start on this same first frame of the sequence.
     */
    public Frame frame;
    public Frame loopFrame;
    public Frame lastFrame;
    public int posX;
    public int posY;
    public int pushX; // per-tick x speed (push)
    public int pushY; // per-tick y speed (push)
    int phase;
    int kind;
    public static final int ACTION_NONE = 0;
    public static final int ACTION_MOVE = 1;
    public static final int ACTION_JUMP = 2;
    public static final int ACTION_FIRE = 3;
    public static final int ACTION_HIT = 4;
    public static final int ACTION_DIE = 5;
    public static final int ACTION_WAIT = 6;
    /**
     * Starts at -1, below the ACTION_ codes 0..6, so it differs from ACTION_NONE.
     */
    int pendingAction = -1;
    boolean actionDone;
    public static final int CMD_NONE = 0;
    public static final int CMD_OK = 1;
    public static final int CMD_BACK = 2;
    public static final int CMD_NEXT = 3;
    public static final int CMD_PREV = 4;
    public static final int CMD_START = 5;
    public static final int CMD_STOP = 6;
    public static final int CMD_SAVE = 7;
    public static final int CMD_LOAD = 8;
    public static final int CMD_EXIT = 9;
    public static final int IMG_BACKGROUND = 0;
    public static final int IMG_ICON = 1;
    public static final int IMG_LOGO = 2;
    public static final int IMG_FONT = 3;
    public static final int IMG_BUTTON = 4;
    public static final int IMG_CURSOR = 5;
    public static final int IMG_FRAME = 6;
    public static final int IMG_BAR = 7;
    public static final int IMG_ARROW = 8;
    public static final int IMG_STAR = 9;
    public static final int IMG_HEART = 10;
    public static final int IMG_COIN = 11;
    public static final int IMG_KEY = 12;
    public static final int IMG_DOOR = 13;
    public static final int IMG_WALL = 14;
    public static final int IMG_FLOOR = 15;
    public static final int IMG_PLAYER = 16;
    public static final int IMG_ENEMY = 17;
    public static final int TEXT_TITLE = 0;
    public static final int TEXT_START = 1;
    public static final int TEXT_OPTIONS = 2;
    public static final int TEXT_HELP = 3;
    public static final int TEXT_ABOUT = 4;
    public static final int TEXT_EXIT = 5;
    public static final int TEXT_BACK = 6;
    public static final int TEXT_YES = 7;
    public static final int TEXT_NO = 8;
    public static final int TEXT_OK = 9;
    public static final int SOUND_MENU = 0;
    public static final int SOUND_SELECT = 1;
    public static final int SOUND_MOVE = 2;
    public static final int SOUND_JUMP = 3;
    public static final int SOUND_HIT = 4;
    public static final int SOUND_BONUS = 5;
    public static final int SOUND_WIN = 6;
    public static final int SOUND_LOSE = 7;
    public static final int SOUND_ALARM = 8;
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_SHAKE = 1;
    public static final int EFFECT_FLASH = 2;
    public static final int EFFECT_FADE_IN = 3;
    public static final int EFFECT_FADE_OUT = 4;
    public static final int EFFECT_ZOOM_IN = 5;
    public static final int EFFECT_ZOOM_OUT = 6;
    public static final int EFFECT_SPIN = 7;
    public static final int EFFECT_BOUNCE = 8;
    public static final int EFFECT_BLINK = 9;
    public static final int EFFECT_SLIDE_LEFT = 10;
    public static final int EFFECT_SLIDE_RIGHT = 11;
    public static final int EFFECT_SLIDE_UP = 12;
    public static final int EFFECT_SLIDE_DOWN = 13;
    public static final int EFFECT_GLOW = 14;
    public static final int EFFECT_BLUR = 15;
    int tileWidth;
    int tileHeight;
    int colCount;
    int rowCount2;
    int direction;
    Image sprite;
    int animStep;
    int animTime;
    int hitState;
    int holdTime;
    int waitTime;
    int repeatTime;
    int shakeAmount;
    int loopIndex;
    int lastTime;
    int gapX;
    int gapY;
    public static final int HALF_LIMIT = 50;
    public static final int FULL_LIMIT = 100;
    public static final int HIGH_LIMIT = 70;
    int scanIndex;
    public static final int TRANS_NONE = 0;
    public static final int TRANS_FADE = 1;
    public static final int TRANS_WIPE = 2;
    public static final int TRANS_SLIDE = 3;
    public static final int TRANS_ZOOM = 4;
    public static final int TRANS_IRIS = 5;
    public static final int TRANS_BLINK = 6;
    public static final int TRANS_FLASH = 7;
    public static final int TRANS_CUT = 8;
    /**
     * On unless set otherwise.
     */
    boolean autoPlay = true;
    int group; // id of the map event (BoxEntity.id) this actor belongs to
    int state; // state machine: player 0 free .. 9 dead, 10 hold, 11 push, 12 pull; enemies 0 idle .. 8 dead
    int height; // elevation (z) above the ground
    int hitX; // hit box left, set by placeActor
    int hitY; // hit box top
    int width; // hit box width
    int hitH; // hit box height
    int prevHitX; // hitX of the last drawn tick
    int prevHitY;
    int centerX; // centre of the hit box (kind 0 only)
    int centerY; // centre y of the hit box (kind 0 only)
    int floorY; // player's elevation at placement
    int peakHeight; // elevation at the jump peak
    int velZ; // per-tick elevation (z) speed; NOT the y speed, which is pushY
    boolean shiftX; // frame offsets move posX
    boolean shiftY; // frame offsets move posY
    int cooldown; // 1 while a one-shot animation plays
    boolean hitFlag; // set once a block was hit
    boolean onGround;
    int pauseTicks;
    int animState;
    int animGroup; // animation group / action 1..6
    int animId; // index into groups (the animation sequence)
    int frameIndex; // index of the frame in sequence
    int lastKey;
    int targetX; // home position
    int targetY;
    int startZ;
    int boxW; // home area (with boxX, boxY)
    int boxH;
    int hitLeft; // detection area
    int hitTop;
    int innerWidth;
    int innerHeight;
    boolean hasTarget;
    int idleTimer; // AI timers, counted down by updateTimers
    int walkTimer;
    int waitTimer;
    int pendingHits;
    int combo;
    int offsetX;
    int targetOffset;
    int coins;
    boolean invulnerable;
    int level;
    boolean removed;
    int owner;
    int blockSide;
    /**
     * Caches sprite's width and height in displayWidth and displayHeight; sprite must be non-null
     * or the call throws NullPointerException.
     */
    public void prepareImage() {
        displayWidth = sprite.getWidth();
        displayHeight = sprite.getHeight();
    }

    /**
     * Caches loadedImage's size in sourceWidth and sourceHeight; loadedImage must be non-null or
     * this throws NullPointerException.
     */
    public void applyImages() {
        sourceWidth = loadedImage.getWidth();
        sourceHeight = loadedImage.getHeight();
    }

    /**
     * Starts the actor on the first Hud of its own groups. Vector.elementAt throws
     * ArrayIndexOutOfBoundsException if groups, or that Hud's frames, is empty, so both must be
     * filled before the call.
     */
    public void refreshState() {
        // The chained assignment makes sequence and lastSequence the same Hud object.
        lastSequence = sequence = (Hud) groups.elementAt(0);
        Frame first = (Frame) lastSequence.frames.elementAt(0);
        // All three frame pointers start on the one first frame, so no frame of an earlier
        // sequence stays behind.
        loopFrame = first;
        lastFrame = first;
        frame = first;
    }

    /**
     * Same as refreshState, but reads the shared idleAnims instead of this actor's groups and also
     * sets initState to 1. idleAnims must hold a Hud with at least one frame.
     */
    public void resetState() {
        lastSequence = sequence = (Hud) idleAnims.elementAt(0);
        Frame first = (Frame) lastSequence.frames.elementAt(0);
        loopFrame = first;
        lastFrame = first;
        frame = first;
        initState = 1;
    }
    /**
     * Empty; no setup happens here.
     */
    public void init() {}
    /**
     * Only the name is set; health, maxHp and animationCount stay 0.
     */
    public Actor(String name) { this.name = name; }
    /**
     * Sets name and kind; health and maxHp stay 0, as in the name-only constructor.
     */
    public Actor(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
    /**
     * Stores the six animation file names; name stays null. health and maxHp both get defaultSize,
     * 100.
     */
    public Actor(int animationCount, String idleFile, String walkFile, String attackFile, String hitFile, String magicFile, String useItemFile) {
        this.animationCount = animationCount;
        this.idleFile = idleFile;
        this.walkFile = walkFile;
        this.attackFile = attackFile;
        this.hitFile = hitFile;
        this.magicFile = magicFile;
        this.useItemFile = useItemFile;
        health = maxHp = defaultSize;
    }
    /**
     * Builds a one-animation actor from idleFile alone: animationCount 1, health and maxHp 100,
     * the other five file names null.
     */
    public Actor(int kind, String idleFile) {
        animationCount = 1;
        this.idleFile = idleFile;
        health = maxHp = defaultSize;
    }
}
