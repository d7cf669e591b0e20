import java.util.Vector;

/**
 * One map entity (a record of a ".map" file, kept in allEvents / activeEvents). The 13-int save
 * record (saveProgress, loadRmsData, map revisit) is, in this order: groupId, kind, x, y, z, id,
 * spriteIndex, animIndex, frame, hold, loopsPlayed, state, type. groupId and id together pick the
 * entity.
 */
public class BoxEntity {
    /** 1 picture, 2 animation, 3 actor (the .map record's 2nd int). */
    public int kind;
    /** 0 normal, 1 removed (not collected), 2 always collected (enemy active). */
    public int state;
    public int x;
    public int y;
    /** Elevation; the entity is drawn at y - z. */
    public int z;
    /** Per-event code, the .map record's 6th int: 15 grabbable box, 453 skipped, 400/454 forced. */
    public int type;
    public Sprite picture;
    public int lastIndex = -1;
    public int selection = 0;
    /** Event id (the .map record's 1st int). */
    public int id;
    /** Map version from the .map header, the "group" of a script target "group,id". */
    public int groupId;
    /** A script waits for this entity's animation change to end. */
    boolean awaitingChange;
    public Animation animation;
    public Npc handler;
    public Vector children = new Vector();
    /** Current animation row, 1-based: frames (frame - 1) * 32 ... + 31. */
    public int frame = 1;
    int tileKind;
    int offsetX = 0;
    int offsetY = 0;
    public int targetIndex;
    public int width;
    public int height;
    /** Picture index (sprites[]) of a kind 1 entity. */
    public int spriteIndex;
    /** Animation index (animDefs[]) of a kind 2 entity. */
    public int animIndex;
    /** Subtype of a kind 3 entity: 4 hero marker, 5 bat. */
    public int actorType;
    /** 1 = remove the entity (state 1) when its animation has played its loops. */
    public int hold;
    /** Completed passes of the animation (loop counter). */
    public int loopsPlayed;
    /** Only printed. */
    public String tag = "";
    /** Only printed. */
    public String label = "";
    /** Compared with 669 in checkHit; meaning unknown. */
    public int extraId;

    public BoxEntity() {
    }

    public BoxEntity(Sprite sprite2)
    {
        picture = sprite2;
    }

    public BoxEntity(Sprite sprite2, int x, int y, int z, int id) {
        if (sprite2 == null) {
            System.out.println("PIC IS null");
        }
        this.kind = 1;
        this.picture = sprite2;
        this.x = x;
        this.y = y;
        this.z = z;
        this.id = id;
    }

    public BoxEntity(int x, int y, int z) {
        this.kind = 2;
        this.x = x;
        this.y = y;
        this.z = z;
    }

}
