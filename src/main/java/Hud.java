/*
 * Holds an id and a Vector of frames; Actor starts on element 0.
 */
import java.util.Vector;

public class Hud {
    int id;
    Vector frames = new Vector();
}
