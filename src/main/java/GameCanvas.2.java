import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas{
    /**
     * The screen size is read once, when the canvas is built.
     */
    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();

    public static final int GRID_SIZE = 3;
    public static final int NO_VALUE = -99;
    protected int actionCount = 0;
    /**
     * step is the frame index read by every transition method; nothing in this class changes it.
     */
    protected int step = 0;
    /**
     * 8 selects the ARGB fade, the only transition that advances actionCount by itself.
     */
    protected int transitionType = 8;

    String[] lines2 = new String[100];
    String currentLine = null;
    int lineCount = 0;
    int firstLine = 0;
    int linesPerPage = 7;
    Image iconImage;
    Image arrowImage3;
    Image backgroundImage4;
    int pageIndex = 0;

    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    int fontHeight2 = font.getHeight();

    public static final int WIPE_STEPS = 6;

    int fontHeight = font.getHeight();

    public static final int DIAMOND_STEPS = 19;

    int frameTick;
    int lineHeight = font.getHeight();
    public int mode;
    Game game;
    int endBannerTimer;
    int fadeAlpha = 0;

    public void drawPage(Graphics g, int offsetX, int offsetY) {
        int midX;
        switch (frameTick) {
            case 0:
                // Layouts are designed for a 176-pixel width. midX centres that width on a wider
                // screen and is 0 on a 176-pixel one.
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) + arrowImage3.getWidth() + 10;
                // Subtraction binds tighter than the shift, so this is (screenHeight - lineHeight
                // * n) >> 1. With screenHeight 208 and a 12-pixel line on a 176 screen, that is
                // (208 - 24) >> 1 = 92.
                offsetY = screenHeight - lineHeight * ((screenWidth == 176) ? 2 : 3) >> 1;
                break;
            case 1:
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) - 2;
                offsetY = screenHeight - (lineHeight * 3 + 10);
                break;
            case 2:
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) - 2;
                offsetY = screenHeight - (((screenHeight - 208) >> 1) + 179);
                break;
            case 3:
                offsetX = screenWidth + font.charWidth('啊');
                offsetY = screenHeight + 10;
                break;
            case 4:
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) - 2;
                offsetY = screenHeight - (((screenHeight - 208) >> 1) + 80) + 5;
                break;
            case 5:
                if (screenWidth == 176) {
                    offsetX = 20;
                } else {
                    offsetX = 40;
                }
                if (screenWidth == 176) {
                    offsetY = 60;
                } else {
                    offsetY = 80;
                }
                break;
            default:
                break;
        }

        int from = firstLine;
        // The page ends at linesPerPage lines past firstLine or at lineCount, whichever is
        // smaller. Lines are spaced fontHeight2 + 2 pixels apart.
        int to = (firstLine + linesPerPage < lineCount) ? (firstLine + linesPerPage) : lineCount;

        g.setClip(0, 0, screenWidth, screenHeight);
        int i;
        // 逐行绘制。
        for (i = from; i < to; i++) {
            currentLine = lines2[i];
            g.drawString(currentLine, offsetX, offsetY + (i - from) * (fontHeight2 + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawCenteredLines(Graphics g, int offsetX, int offsetY) {
        int from = 0;
        int to = lineCount;
        if (screenWidth == 176) {
            // The clip keeps text inside the panel, for both the 176-pixel layout and the wider
            // one.
            g.setClip(15, 60, 146, 110);
        } else {
            g.setClip(35, 80, 170, 160);
        }

        g.setColor(0xFFFFFF);
        int i;
        // 逐行绘制。
        for (i = from; i < to; i++) {
            currentLine = lines2[i];
            // offsetX is ignored; each line is centred as (screenWidth - width) >> 1.
            g.drawString(currentLine, screenWidth - font.stringWidth(currentLine) >> 1, offsetY + (i - from) * (fontHeight2 + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawLines(Graphics g, int offsetX, int offsetY) {
        int from = 0;
        int to = lineCount;

        int i;
        // 逐行绘制。
        for (i = from; i < to; i++) {
            currentLine = lines2[i];
            g.drawString(currentLine, offsetX, offsetY + (i - from) * (fontHeight2 + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    /** 按文本框类型确定行宽和每页行数，再把文本拆分到 lines2 中。
     */
    public void layoutText(String str, int wrapWidth) {
        // frameTick picks the text box. The same value must be set when drawPage runs, or the page
        // is drawn at another box's position with another box's line count. For values outside
        // 0-5, the given wrapWidth and the previous linesPerPage are kept.
        switch (frameTick) {
            case 0:
                //右下文本框
                wrapWidth = 166 - arrowImage3.getWidth() - font.charWidth('啊');
                linesPerPage = 3;
                break;
            case 1:
                //下面整个文本框
                wrapWidth = 176 - font.charWidth('啊');
                linesPerPage = 3;
                break;
            case 2:
                //中央文本框
                wrapWidth = 176 - font.charWidth('啊');
                // For example, a 12-pixel font gives 139 / 12 = 11 lines.
                linesPerPage = 139 / fontHeight;
                break;
            case 3:
                //全屏文本框
                if (screenWidth == 176) {
                    wrapWidth = screenWidth - (30 << 1);
                } else {
                    wrapWidth = screenWidth - (40 << 1);
                }
                linesPerPage = (screenHeight - 16) / fontHeight;
                break;
            case 4:
                //中央宽文本框
                wrapWidth = 176 - font.charWidth('啊');
                linesPerPage = 4;
                break;
            case 5:
                //中央宽文本框
                if (screenWidth == 176) {
                    wrapWidth = screenWidth - (20 << 1);
                } else {
                    wrapWidth = screenWidth - (40 << 1);
                }

                if (screenWidth == 176) {
                    linesPerPage = (130 - 20) / fontHeight;
                } else {
                    linesPerPage = (210 - 50) / fontHeight;
                }

                System.out.println("分行 " + wrapWidth + " " + linesPerPage);
                break;
            default:
                break;
        }
        int tmpRealWidth = 0;

        int last = 0;
        // Lines are built by concatenating characters onto each entry, so every entry must start
        // as an empty string rather than null.
        clearLines();
        str = str.trim();
        // Text must wrap to at most 100 lines, the size of lines2; a 101st line throws
        // ArrayIndexOutOfBoundsException. An empty or all-blank string still yields one empty
        // line.
        for (int i = 0; i < str.length(); i++) {
            char tmpChar = str.charAt(i);

            // 遇到回车，另起一行即可。
            if (tmpChar == '\n') {
                // A newline starts a new line and is not itself stored.
                last++;
                tmpRealWidth = 0;
            } else {
                // 当前字符的宽度。
                tmpRealWidth += font.charWidth(tmpChar);

                // 探测到需要换行，则考察标点符号情况：末尾标点或者特殊标点影响到行宽度，稍作考虑。
                if (tmpRealWidth > wrapWidth) {
                    // 超过幅度较大。
                    if ((tmpRealWidth - wrapWidth) > (font.charWidth('啊') / 3)) {
                        // 标点的换行，可以考虑这个标点是否可以放进上一行。
                        if (isPunctuation(tmpChar)) {
                            // A punctuation mark whose start still fits stays on the current line,
                            // even though it overhangs wrapWidth.
                            if (tmpRealWidth - font.charWidth(tmpChar) <= wrapWidth) {
                                // 可以放进上一行了，这个标点作为本行的一个字符渲染。
                                tmpRealWidth += font.charWidth(tmpChar);
                            } else {
                                // 看来不能放进上一行，再看情况是否这个标点是否放到这一行。
                                System.out.println("实际行宽11 " + tmpRealWidth);
                                last++;
                                tmpRealWidth = font.charWidth(tmpChar);
                            }
                        }// 非标点则直接换行。
                        else {
                            System.out.println("实际行宽22 " + tmpRealWidth);
                            last++;
                            tmpRealWidth = font.charWidth(tmpChar);
                        }
                    } // 超过幅度不大，考虑是否是标点。
                    else {
                        // 标点的换行，可以考虑这个标点是否可以放进上一行。
                        if (isPunctuation(tmpChar)) {
                            if (tmpRealWidth - font.charWidth(tmpChar) <= wrapWidth) {
                                // 可以放进上一行了，这个标点作为本行的一个字符渲染。
                                tmpRealWidth += font.charWidth(tmpChar);
                            } else {
                                // 看来不能放进上一行，再看情况是否这个标点是否放到这一行。

                                System.out.println("实际行宽111 " + tmpRealWidth);
                                last++;
                                tmpRealWidth = font.charWidth(tmpChar);
                            }
                        }// 非标点。
                        else {
                            // 如果探测到是最后一个字符，则留在本行。
                            if (i == str.length() - 1) {
                                tmpRealWidth += font.charWidth(tmpChar);
                            }// 没有到最后一个字符，那就需要考虑标点符号分行布局了。
                            else {
                                // When the next character is punctuation, the current character
                                // moves to the next line. The mark that follows is then placed
                                // after it there rather than opening a line.
                                if (isPunctuation(str.charAt(i + 1))) {
                                    // 如果下一个字符是标点符号，则当前这个换到下一行。

                                    last++;
                                    tmpRealWidth = font.charWidth(tmpChar);
                                } else {
                                    // 否则，可以作为一个单字符放置到这一行中。

                                    tmpRealWidth += font.charWidth(tmpChar);
                                }
                            }
                        }
                    }
                }

                // 行收集。
                lines2[last] = lines2[last] + tmpChar;
            }
        }

        // Layout always resets paging to the first line.
        firstLine = 0;
        lineCount = last + 1;

    }

    public void clearLines() {

        int len = lines2.length;
        currentLine = "";
        for (int i = 0; i < len; i++) {
            // Every entry is set to the same empty string, and currentLine is left empty.
            lines2[i] = currentLine;
        }
    }

    // 用 DirectGraphics 填充带 ARGB 颜色的矩形。
    public void fillQuad(Graphics graphics, int x, int y, int width,
            int height, int color) {
        // The color is ARGB, so the top byte sets the fill's transparency. This is what lets the
        // type-8 transition fade.
        DirectUtils.getDirectGraphics(graphics).fillPolygon(
                new int[]{x, x + width, x + width, x}, 0,
                new int[]{y, y, y + height, y + height}, 0,
                4, color);
    }

    public void fillSquare(Graphics g, int x, int y, int radius) {
        // A negative radius means the cell has not started, so nothing is drawn.
        if (radius < 0) {
            return;
        }
        if (radius > GRID_SIZE) {
            radius = GRID_SIZE;
        }

        // The radius is clamped to 0..GRID_SIZE, so the square is 8 to 32 pixels wide. At radius 3
        // it is 32 pixels, matching the 32-pixel cell pitch in transitionDiamonds, so full squares
        // tile the screen.
        int size = (radius + 1) * 4;

        g.fillRect(x - size, y - size, size * 2, size * 2);
    }

    public void drawOutlinedString(Graphics g, String ref, int x, int y, int rimColor, int internalColor) {

        // 若横坐标为 999，则水平居中。
        if (x == 999) {
            // 999 is a sentinel for horizontal centring.
            x = (screenWidth - font.stringWidth(ref)) / 2;
        }

        // 绘制一圈轮廓色。
        g.setClip(0, 0, screenWidth, screenHeight);
        // The clip is widened first so an earlier, narrower clip cannot cut the outline. The
        // outline is four copies offset by one pixel each way, and the fill drawn last covers
        // their centre.
        g.setColor(rimColor);
        g.drawString(ref, x - 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(ref, x + 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(ref, x, y - 1, Graphics.LEFT | Graphics.TOP);
        g.drawString(ref, x, y + 1, Graphics.LEFT | Graphics.TOP);
        // 绘制内部色。
        g.setColor(internalColor);
        g.drawString(ref, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawDefaultString(Graphics g, String ref, int x, int y) {
        // 绘制黑色轮廓的白色字符串。
        drawOutlinedString(g, ref, x, y, 0x000000, 0xFFFFFF);
    }

    /** 返回“年-月-日 时:分:秒”
     */
    public String getTimestamp() {
        Calendar calendarInstance = Calendar.getInstance(TimeZone.getDefault());
        Date currentTime = new Date(System.currentTimeMillis());
        calendarInstance.setTime(currentTime);
        // MONTH is zero-based, hence the + 1. Fields are not zero-padded, so seven minutes past
        // nine reads 9:7.
        return "" + calendarInstance.get(Calendar.YEAR) + "-" + (calendarInstance.get(Calendar.MONTH) + 1) + "-" + calendarInstance.get(Calendar.DATE) + " " + calendarInstance.get(Calendar.HOUR_OF_DAY) + ":" + calendarInstance.get(Calendar.MINUTE) + ":" + calendarInstance.get(Calendar.SECOND);
    }

    public void paintTransition(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        // actionCount runs the transition in phases: 3 covers the screen, 2 holds a black screen
        // with the caption, and 1 uncovers it. For types 0-7 this method only draws the frame for
        // the current step, and neither step nor actionCount changes here. Only type 8 advances
        // the phase, from 3 to 2 and from 1 to 0.
        if (actionCount == 3)
        {
            if (transitionType == 0) {
                this.transitionWipe(g, 0);
            } else if (transitionType == 1) {
                this.transitionDiamonds(g, 0);
            } else if (transitionType == 2) {
                this.transitionCircles(g, 0);
            } else if (transitionType == 3) {
                this.transitionCross(g, 0);
            } else if (transitionType == 4) {
                this.transitionGrid(g, 0);
            } else if (transitionType == 5) {
                this.transitionSplit(g, 0);
            } else if (transitionType == 6) {
                this.transitionBars(g, 0);
            } else if (transitionType == 7) {
                this.transitionBarsFill(g, 0);
            } else if (transitionType == 8) {
                this.fillQuad(g, 0, 0, screenWidth, screenHeight, fadeAlpha);

                if (endBannerTimer < 6) {
                    // 透明度调整
                    fadeAlpha >>= 24;
                    fadeAlpha += 40;
                    fadeAlpha <<= 24;

                    endBannerTimer++;
                } else {
                    endBannerTimer = 0;
                    // After six frames the fill is set to opaque black and the sequence moves to
                    // the caption phase. The fade-out in phase 1 starts from this value.
                    fadeAlpha = 0xFF000000;
                    this.actionCount--;
                }
            }
        } else if (actionCount == 2) {
            g.fillRect(0, 0, screenWidth, screenHeight);

            String captionStr = "Writes down .....";
            drawOutlinedString(g, captionStr, (screenWidth - font.stringWidth(captionStr)) / 2, (screenHeight - 15) / 2, 0x0096FF, 0xE7E7E7);

        } else if (actionCount == 1) {
            if (transitionType == 0) {
                this.transitionWipe(g, 1);
            } else if (transitionType == 1) {
                this.transitionDiamonds(g, 1);
            } else if (transitionType == 2) {
                this.transitionCircles(g, 1);
            } else if (transitionType == 3) {
                this.transitionCross(g, 1);
            } else if (transitionType == 4) {
                this.transitionGrid(g, 1);
            } else if (transitionType == 5) {
                this.transitionSplit(g, 1);
            } else if (transitionType == 6) {
                this.transitionBars(g, 1);
            } else if (transitionType == 7) {
                this.transitionBarsFill(g, 1);
            } else if (transitionType == 8) {
                this.fillQuad(g, 0, 0, screenWidth, screenHeight, fadeAlpha);

                if (endBannerTimer < 6) {
                    // 透明度调整
                    fadeAlpha >>= 24;
                    fadeAlpha -= 40;
                    fadeAlpha <<= 24;

                    endBannerTimer++;
                } else {
                    endBannerTimer = 0;
                    fadeAlpha = 0;
                    this.actionCount = 0;
                    // Ending the uncover also resets pageIndex to 0.
                    pageIndex = 0;
                }
            }
        }

    }

    public static final int CROSS_STEPS = 19;
    public static final int CODE_VALUE = 2222;
    public static final int CIRCLE_STEPS = 50;

    public void transitionWipe(Graphics g, int operateType) {
        int i = 0;

        if (operateType == 0) {
            //wipe foreword

            for (i = 0; i < screenWidth / 8; i++) {
                // The screen is cut into 8-pixel columns, each filled step pixels wide, so step 8
                // covers it. A width of 176 gives exactly 22 columns.
                g.fillRect(i * 8, 0, step, screenHeight);
            }
        } else if (operateType == 1) {
            //wipe backword
            for (i = 0; i < screenWidth / 8; i++) {
                g.fillRect(i * 8, 0, 8 - step, screenHeight);
            }
        }
    }

    public void transitionDiamonds(Graphics g, int operateType) {
        int i, j;

        if (operateType == 0) {
            //diamond foreword
            for (i = 0; i < 7; i++) {
                for (j = 0; j < 7; j++) {
                    // Column i starts one step after column i-1 and reaches full size at step i +
                    // 3. Seven columns of 32 pixels cover 224 pixels.
                    fillSquare(g, 16 + i * 32, 16 + j * 32, -i + step);
                }
            }
        } else if (operateType == 1) {
            //diamond backword
            for (i = 0; i < 7; i++) {
                for (j = 0; j < 7; j++) {
                    // The order is reversed: column 0 shrinks first and is gone once step exceeds
                    // 3.
                    fillSquare(g, 16 + i * 32, 16 + j * 32, GRID_SIZE + i - step);
                }
            }
        }
    }

    public void transitionCircles(Graphics g, int operateType) {
        int i, j;

        if (operateType == 0) {
            //circle foreword

            for (i = 0; i < step; i++) {
                for (j = 0; j < step; j++) {
                    // Cells sit on a 16-pixel grid and each is step - i - j pixels wide. The
                    // top-left corner fills first and the pattern grows diagonally.
                    g.fillRoundRect((i << 4) - ((step - i - j) >> 1), (j << 4) - ((step - i - j) >> 1), step - i - j, step - i - j, 8, 8);
                }
            }
        } else if (operateType == 1) {
            //circle backword
            for (i = 0; i < 33 - step; i++) {
                for (j = 0; j < 33 - step; j++) {
                    // The reverse pass uses 33 - step and mirrors the grid from the bottom-right
                    // corner.
                    g.fillRoundRect(screenWidth - (i << 4) - ((33 - step - i - j) >> 1), screenHeight - (j << 4) - ((33 - step - i - j) >> 1),
                            33 - step - i - j, 33 - step - i - j, 8, 8);
                }
            }
        }
    }

    public void transitionCross(Graphics g, int operateType) {
        int x = 0;
        int y = 0;
        int xEnd = 0;
        int yEnd = 0;

        if (operateType == 0) {
            //cross foreword
            x = 5 * (step);
            y = 6 * (step);
            xEnd = screenWidth - x;
            yEnd = screenHeight - y;

        } else if (operateType == 1) {
            //cross backword


            x = (screenWidth / 2) - 5 * (step);
            y = (screenHeight / 2) - 6 * (step);
            xEnd = 5 * (step) + (screenWidth / 2);
            yEnd = 6 * (step) + (screenHeight / 2);
        }
        g.setColor(0);

        g.fillRect(0, 0, x, screenHeight);
        g.fillRect(0, 0, screenWidth, y);
        // The right band starts at xEnd and is x wide. In both directions xEnd + x equals
        // screenWidth on an even width, so the band ends at the right edge.
        g.fillRect(xEnd, 0, x, screenHeight);
        // Likewise, yEnd + y reaches the bottom edge.
        g.fillRect(0, yEnd, screenWidth, y);

        g.setColor(0xff, 0x00, 0x00);
        g.drawLine(0, yEnd, xEnd, yEnd);
        g.drawLine(x, 0, x, yEnd);
        g.drawLine(x, y, screenWidth, y);
        g.drawLine(xEnd, y, xEnd, screenHeight);

        g.setColor(0x00, 0xff, 0x00);
        // The green lines sit one pixel outside the red ones, giving a two-colour edge.
        g.drawLine(0, yEnd + 1, xEnd, yEnd + 1);
        g.drawLine(x - 1, 0, x - 1, yEnd);
        g.drawLine(x, y - 1, screenWidth, y - 1);
        g.drawLine(xEnd + 1, y, xEnd + 1, screenHeight);
    }

    public void transitionGrid(Graphics g, int operateType) {
        int x = 0;
        int y = 0;

        if (operateType == 0) {
            //grid foreword
            x = 5 * (step);
            y = 6 * (step);

        } else if (operateType == 1) {
            //grid backword

            x = (screenWidth / 4) - 5 * (step);
            y = (screenHeight / 4) - 6 * (step);
        }
        g.setColor(0);

        g.fillRect(0, 0, x, screenHeight);
        g.fillRect(0, 0, screenWidth, y);
        // The middle band is 2x wide and centred on screenWidth / 2, so each quadrant closes from
        // both sides.
        g.fillRect(screenWidth / 2 - x, 0, x * 2, screenHeight);
        g.fillRect(screenWidth - x, 0, x, screenHeight);

        g.fillRect(0, screenHeight / 2 - y, screenWidth, y * 2);
        g.fillRect(0, screenHeight - y, screenWidth, y);

        g.setColor(255, 0, 0);
        g.drawLine(0, screenHeight / 2 - y, screenWidth / 2 - x, screenHeight / 2 - y);
        g.drawLine(x, 0, x, screenHeight / 2 - y);
        g.drawLine(x, y, screenWidth - x, y);
        g.drawLine(screenWidth / 2 - x, y, screenWidth / 2 - x, screenHeight - y);
        g.drawLine(screenWidth / 2 + x, y, screenWidth / 2 + x, screenHeight - y);
        g.drawLine(screenWidth - x, 0, screenWidth - x, screenHeight / 2 - y);
        g.drawLine(screenWidth / 2 + x, screenHeight / 2 - y, screenWidth, screenHeight / 2 - y);
        g.drawLine(0, screenHeight / 2 + y, screenWidth / 2 - x, screenHeight / 2 + y);
        g.drawLine(x, screenHeight / 2 + y, x, screenHeight);

        g.drawLine(x, screenHeight - y, screenWidth - x, screenHeight - y);
        g.drawLine(screenWidth - x, screenHeight / 2 + y, screenWidth - x, screenHeight);

        g.drawLine(screenWidth / 2 + x, screenHeight / 2 + y, screenWidth, screenHeight / 2 + y);
    }

    public void transitionSplit(Graphics g, int operateType) {
        int x = 0, w = screenWidth;
        int x2, w2;
        int y = 0, h = 0, y2 = 0, h2 = 0;
        int[] xList =
                {
                    198, 414, 668, 1000, 1496, 2414, 5027, 99999999
                };


        if (operateType == 0) {
            //split foreword
            if (step < 8)
            {
                // Each side bar grows by screenWidth / 16 per step. With width 176 that is 11
                // pixels, reaching 88, the centre, at step 7.
                x = (step + 1) * (screenWidth / 2 / 8);
                w = x;
                y = 0;
                h = screenHeight;
                x2 = screenWidth - x;
                w2 = x2;
                y2 = y;
                h2 = h;

                g.fillRect(0, y, w, h);
                g.fillRect(x2, y2, screenWidth - w2, h2);

                g.setColor(0xff, 0x00, 0xff);
                g.drawLine(x, y, w, h);
                g.drawLine(x2, y2, w2, h2);

            } else if (step >= 8 && step < 16)
            {
                // Steps 8 to 15 keep the screen black and draw one line through the centre. xList
                // gives its half-spread in thousandths of half the height, so step 11 (1000)
                // spreads it by exactly screenHeight / 2.
                x = screenWidth / 2 - (xList[step - 8] * (screenHeight / 2) / 1000);
                x2 = screenWidth / 2 + (xList[step - 8] * (screenHeight / 2) / 1000);
                y = 0;
                h = screenHeight;

                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);

                g.setColor(255, 0, 255);

                g.drawLine(x, y, x2, h);

            }
        } else if (operateType == 1) {
            //split backword

            x = 0;
            w = screenWidth;
            x2 = 0;
            w2 = screenWidth;

            // The bands shrink toward the edges by (screenHeight / 2) / 16 per step, which is 6
            // pixels with height 208.
            y = screenHeight / 2 - (screenHeight / 2 / 16 * (step));
            h = y;
            y2 = screenHeight / 2 + (screenHeight / 2 / 16 * (step));
            h2 = y2;
            g.setClip(0, 0, screenWidth, screenHeight);

            g.fillRect(x, 0, w, y);
            // The bottom band uses the top band's height y.
            g.fillRect(x2, y2, w2, y);

            g.setColor(255, 0, 255);

            g.drawLine(x, y, w, h);
            g.drawLine(x2, y2, w2, h2);

        }

    }

    public void transitionBars(Graphics g, int operateType) {
        int i;
        int r[] = new int[8];
        int gr[] = new int[8];
        int b[] = new int[8];
        int[] startStep =
                {
                    0, 2, 4, 6, 8, 10, 12, 14
                };
        int[] boxSize = new int[8];
        int boxWidth = screenWidth / 8;

        g.setClip(0, 0, screenWidth, screenHeight);

        if (operateType == 0) {
            //bar foreword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            for (i = 0; i < 8; i++) {
                // Bar i starts at step 2i, then widens by one pixel and darkens by 12 per step
                // from white. Once it is 22 steps in, it turns black and full width. With width
                // 176 the last partial size is 21 and the full box is 22, so the jump is one
                // pixel. The last bar turns black at step 36.
                if ((step - startStep[i]) > 0) {
                    if ((step - startStep[i]) < 22) {
                        r[i] = 255 - (step - startStep[i]) * 12;
                        gr[i] = 255 - (step - startStep[i]) * 12;
                        b[i] = 255 - (step - startStep[i]) * 12;
                        boxSize[i] = (step - startStep[i]);
                    } else if ((step - startStep[i]) >= 22) {
                        r[i] = 0;
                        gr[i] = 0;
                        b[i] = 0;
                        boxSize[i] = boxWidth;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i, 0, boxSize[i], screenHeight);
                }
            }

        } else if (operateType == 1) {
            //bar backword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            for (i = 0; i < 8; i++) {
                // This mirrors the forward pass, counted down from 32, so the last bar clears
                // first.
                if (32 - step - startStep[i] > 0) {
                    if (32 - step - startStep[i] < 22) {
                        r[i] = 255 - (32 - step - startStep[i]) * 12;
                        gr[i] = 255 - (32 - step - startStep[i]) * 12;
                        b[i] = 255 - (32 - step - startStep[i]) * 12;
                        boxSize[i] = (32 - step - startStep[i]);
                    } else if (32 - step - startStep[i] >= 22) {
                        r[i] = 0;
                        gr[i] = 0;
                        b[i] = 0;
                        boxSize[i] = boxWidth;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i, 0, boxSize[i], screenHeight);
                }
            }
        }
    }

    public void transitionBarsFill(Graphics g, int operateType) {
        int i;
        int r[] = new int[8];
        int gr[] = new int[8];
        int b[] = new int[8];
        int[] startStep =
                {
                    0, 2, 4, 6, 8, 10, 12, 14
                };
        int[] boxSize = new int[8];
        int boxWidth = screenWidth / 8;

        g.setClip(0, 0, screenWidth, screenHeight);

        if (operateType == 0) {
            //bar foreword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            for (i = 0; i < 8; i++) {
                if ((step - startStep[i]) > 0) {
                    if ((step - startStep[i]) < 22) {
                        r[i] = 255 - (step - startStep[i]) * 12;
                        gr[i] = 255 - (step - startStep[i]) * 12;
                        b[i] = 255 - (step - startStep[i]) * 12;
                        boxSize[i] = (step - startStep[i]);
                    } else if ((step - startStep[i]) >= 22) {
                        r[i] = 0;
                        gr[i] = 0;
                        b[i] = 0;
                        boxSize[i] = boxWidth;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i, 0, boxSize[i], screenHeight);
                }
            }

        } else {
            //bar backword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            // Step 0 clears the whole screen to black before any bar has started.
            if (step == 0) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
            }

            for (i = 0; i < 8; i++) {
                if ((step - startStep[i]) > 0) {
                    if ((step - startStep[i]) < 22) {
                        // Here bars brighten by 12 per step, sliding right and shrinking as they
                        // go, and leave black behind. After 22 steps a bar is white and zero wide.
                        r[i] = (step - startStep[i]) * 12;
                        gr[i] = (step - startStep[i]) * 12;
                        b[i] = (step - startStep[i]) * 12;
                        boxSize[i] = (boxWidth - (step - startStep[i]));
                    } else if ((step - startStep[i]) >= 22) {
                        r[i] = 255;
                        gr[i] = 255;
                        b[i] = 255;
                        boxSize[i] = 0;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i + (step - startStep[i]), 0, boxSize[i], screenHeight);
                } else //fill black to clear screen
                {
                    // Bars not yet started are kept black.
                    g.setColor(0);
                    g.fillRect(boxWidth * i, 0, boxWidth, screenHeight);
                }
            }
        }
    }
}
