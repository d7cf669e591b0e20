/*
 * Stores a grid position with tile data; the constructor sets only column and row, so tileId,
 * flags and image start as zero or null.
 */
import javax.microedition.lcdui.Image;

// Bild-Zelle
class Cell {
    int column;
    int row;
    int tileId;
    int flags;
    Image image;
    Cell(int column, int row) {
        this.column = column;
        this.row = row;
    }
}
