public class LayoutConfig {
    int left;
    int top;
    int width;
    int height;
    int paddingX;
    int paddingY;
    int gap;
    int offset;
    int spacing;
    int margin;
}
