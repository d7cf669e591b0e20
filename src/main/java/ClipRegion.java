/**
 * Plain data record: rectangle, tile cell, ids, tile and flip; no logic.
 */
public class ClipRegion {
    int x;
    int y;
    int width;
    int height;
    int tileX;
    int tileY;
    int groupId;
    int frameId;
    int tile;
    int flip;
}
