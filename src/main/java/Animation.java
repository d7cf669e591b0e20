/**
 * One "/Animation" record, kept in animDefs[] by its id. Record, in file order:
 * int id, loopCount, speed, frameCount, delay, layer, boolean noFrames, int width, height,
 * spriteHeight.
 * loopCount: passes to play, -1 endless. frameCount: number of rows; frames has frameCount * 32
 * slots, row r (1-based) at (r - 1) * 32, packed from the start and ended by the first null.
 * noFrames true: collision uses one box for the whole animation, from (x, y + spriteHeight),
 * width by height, spriteHeight high above z; false: each frame's own box.
 */
public class Animation {

    int layer = 0;
    String title = "";
    int width = 20;
    int height = 20;
    int speed = 1;
    int spriteHeight = 0;
    int scale = 1;
    int threshold;
    int id = -1;
    int mode = 0;
    boolean noFrames;
    int delay;
    int loopCount;
    int frameCount;

    AnimationFrame[] frames;
  
}
