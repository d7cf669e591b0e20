/*
 * Plain data record for one frame; each instance gets its own empty clips Vector.
 */
import java.util.Vector;

public class Frame {
    int groupId;
    int frameId;
    int width;
    int height;
    int childX;
    int childY;
    int offX;
    int offY;
    Vector clips = new Vector();
}
