/**
 * One "/AnimationFrame" record: 19 ints, in file order as declared here. The frame lies in slot
 * (row - 1) * 32 + index of animation animationId.
 */
public class AnimationFrame
{
  public int id;
  public int animationId;
  public int index;
  public int row;
  /** Picture index (sprites[]). */
  public int spriteIndex;
  /** Where the frame's region is placed relative to the entity at (x, y - z). */
  public int frameX;
  public int frameY;
  /** Source region in the picture: top-left and size. */
  public int clipX;
  public int clipY;
  public int clipWidth;
  public int clipHeight;
  /** Full picture size (visibility; equal to the clip size means draw unclipped). */
  public int spriteW;
  public int spriteH;
  /** Collision height above the entity's z. */
  public int collisionHeight;
  /** Collision box, relative to frameX, frameY. */
  public int frameDx;
  public int frameDy;
  public int frameW;
  /** Non-zero draws the region mirrored horizontally. */
  public int flip;
  public int frameH;
  /** Not in the file: only drawMode 0 is drawn as an item icon; the others are unused. */
  public int drawMode;
  public int rotation;
  public int anchor;
  public int blend;
}
