import java.util.Vector;

public class Clip {
    int loopCount;
    Vector frames = new Vector();
}
