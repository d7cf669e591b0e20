/**
 * Plain NPC data holder: ids, position, state, direction, mode and an Animation config.
 */
public class Npc {
    int id = -1;
    String name = "";
    int type = 0;
    int state = 0;
    int x = 1;
    int y = 100;
    int direction = 0;
    int animationId = -1;
    int eventId = 0;
    int mode = 0;

    public Animation config;
}
