import java.util.Vector;

public class Frame {
    int duration;
    int delay;
    int loops;
    int speed;
    int x;
    int y;
    int kind;
    int angle;
    Vector events = new Vector();
}
