import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen item view with a 3x3 grid per page, three tabs, a label panel and a text area. It is
 * laid out for 176x208 and centred on other screen sizes.
 */
public class GameCanvas extends FullCanvas {

    /**
     * The size is read once at construction, and all layout offsets are derived from it.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    Image backgroundImage;
    Image keyImage;
    Image selectorImage;
    Image cursorImage2;
    Image arrowImage2;
    Image menuImage;
    Image arrowImage3;
    Image scrollBarImage;
    Image backgroundImage4;
    int linesPerPage = 7;
    Image iconImage;
    int frameCounter;
    int blinkTick = 0;
    /**
     * Field initializers run in textual order, so font must stay above lineHeight, which reads the
     * font's height when the canvas is built.
     */
    Font font = Font.getFont(32, 1, 8);
    public int moveMode = 1;
    public AnimationFrame currentFrame;
    public Item[] itemSlots = new Item[20];
    public Sprite[] sprites;
    public Animation[] animDefs;
    int frameTick;
    int lineHeight = font.getHeight();
    public int animationStep = 0;
    public int currentTab;
    public int page;
    public int cursor;
    int itemCountA = 0;
    int itemCountB = 0;
    int itemCountC = 0;
    int pageCount;
    boolean inSubMenu;
    boolean inTargetMode;
    boolean showMenu;
    boolean isEventStopped;
    boolean showHelp;
    int menuChoice;
    int selectedCell;
    boolean combineFailed;
    public static final int BUTTON_GAP = 12;
    public static final int GRID_SIZE = 3;
    public static final int CODE_VALUE = 2222;
    boolean checkPending;
    boolean alerted;
    int dlgStart;
    int delayCounter;
    int dlgSlotA;
    int dlgSlotB;
    public int[] flags = new int[200];

    // resolves a pending use of the item under the cursor in the current tab
    public void checkAttempt(){
        // The scan stops at the first null, so items must fill itemSlots from index 0 without
        // gaps. It does not stop at a match, so every slot on this tab and cell is resolved.
        if (checkPending) {
            String msg = "";
            for (int i = 0; i < itemSlots.length; i++) {
                if (itemSlots[i] == null) {
                    break;
                }

                if (itemSlots[i].cell == cursor && itemSlots[i].group == currentTab) {
                    // A wrongly used item stays in its slot but is deactivated. Ids not listed
                    // below get an empty message.
                    if (!itemSlots[i].correctUse) {
                        itemSlots[i].active = false;
                        System.out.println("here wrong use " + itemSlots[i].itemId);
                        switch (itemSlots[i].itemId) {
                            case 2:
                            case 5:
                                msg = "Oh! It is not good! Looks looked that other may use the lock which this key opens!";
                                break;
                            case 3:
                                msg = "The key is stopped up solid by the rust, cannot insert the key hole.";
                                break;
                            case 4:
                                msg = "Has no way to work as the weapon, has certainly the place which in such room other can apply!";
                                break;
                            case 11:
                                msg = "The personal effects unexpectedly are only not left over the battery, was too pitiful.";
                                break;                        
                        }
                        linesPerPage = 3;
                        frameTick = 1;
                        layoutText(msg, 140);
                        isEventStopped = true;
                        // dlgStart and dlgSlotA fall in 0..19 and the other two in -3..16. For
                        // blinkTick 47 they are 7 and 4.
                        dlgStart = blinkTick % 20;
                        delayCounter = blinkTick % 20 - 3;
                        dlgSlotA = blinkTick % 20;
                        dlgSlotB = blinkTick % 20 - 3;
                        moveMode = 0;
                        // The slide starts from step 1 only when none is running, so an animation
                        // already in progress keeps its step.
                        if(animationStep == 0){
                            animationStep = 1;
                        }
                    } else {
                        // A correct use in moveMode 3 switches to moveMode 1, whose drawing slides
                        // the panels out.
                        if (moveMode == 3) {
                            moveMode = 1;
                        }
                        if(animationStep == 0){
                            animationStep = 1;
                        }
                        System.out.println("right used 2");
                        // Item 15 keeps its slot, and its tab's count is unchanged after a correct
                        // use.
                        if(itemSlots[i].itemId == 15){
                        }else{
                        // This keeps the per-tab counters in step with the slots. A group outside
                        // 0..2 is removed without touching any counter.
                        switch (itemSlots[i].group) {
                            case 0:
                                itemCountA--;
                                break;
                            case 1:
                                itemCountB--;
                                break;
                            case 2:
                                itemCountC--;
                                break;
                        }
                        // Every scan ends at the first null, so sortItemSlots is called right
                        // after the slot is cleared and before the loop moves on to the next
                        // index.
                        itemSlots[i] = null;
                        sortItemSlots();
                        logItemIndexes();
                        }
                    }
                }
            }
            // This is cleared even when no slot matched, so each pending check is handled once.
            checkPending = false;
        }
        
    }

    /**
     * In moveMode 3 this draws the full item screen. In modes 0 and 1 it draws only the slide-out,
     * and only while animationStep > 0. Any other mode draws nothing.
     */
    public void drawScreen(Graphics g) {
        int white = 16777215;
        int panelColor = 8805399;
        int cellColor = 7158540;
        int labelTop = 35;
        DirectUtils.getDirectGraphics(g);
        
        int slideSpeed = 4;
        if(moveMode==3){
            g.setClip(0, 0, screenWidth, screenHeight);
            // Screens not 176 pixels wide are drawn 13 pixels higher. The shift is undone just
            // before drawBackLabel below.
            if(screenWidth!=176){
                g.translate(0, -13);
            }
            if(animationStep>0){
                // panels are offset by the square of the animation step
            g.drawImage(backgroundImage, (screenWidth - 176 >> 1) + 1-79 + slideSpeed*animationStep*animationStep, screenHeight - 208 >> 1, 20);
            g.setColor(3282688);
            g.fillRect((screenWidth - 176 >> 1) + 1-79 + slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 26, 78, 101);
            g.setColor(panelColor);
            g.fillRect((screenWidth - 176 >> 1) + 2-79 + slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 27, 76, 99);
            g.setColor(3282688);
            g.fillRect((screenWidth - 176 >> 1) + 1-79 + slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 37, 78, 78);
            g.setColor(cellColor);
            // 3x3 grid of item cells
            int column = 0;

            while(column < 3) {
               for(int row = 0; row < 3; ++row) {
                  g.fillRoundRect((screenWidth - 176 >> 1) + 2 + column * 26-79 + slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 38 + row * 26, 24, 24, 2, 2);
               }

               ++column;
            }

            g.setColor(3282688);
            g.fillRoundRect((screenWidth - 176 >> 1) + 1 + 176 - slideSpeed*animationStep*animationStep, screenHeight - 208 >> 1, 97, 127, 2, 2);
            g.setColor(panelColor);
            g.fillRoundRect((screenWidth - 176 >> 1) + 2 + 176 - slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 1, 95, 125, 2, 2);
            g.setColor(cellColor);
            g.fillRect((screenWidth - 176 >> 1) + 4 + 176 - slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 24, 91, 91);
            g.setColor(3282688);
            g.fillRoundRect((screenWidth - 176 >> 1) + 1, (screenHeight - 208 >> 1) + 208 - slideSpeed*animationStep*animationStep, 174, screenWidth == 176 ? 79 : 105, 2, 2);
            g.setColor(cellColor);
            g.fillRoundRect((screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 208 - slideSpeed*animationStep*animationStep, 172, screenWidth == 176 ? 77 : 103, 2, 2);
            }else if(animationStep==0){
            // (screenWidth - 176 >> 1) parses as (screenWidth - 176) >> 1 because shift binds
            // looser than minus. On a 240-wide screen it places the 176-pixel layout at x = 32.
            g.drawImage(backgroundImage, (screenWidth - 176 >> 1) + 1, screenHeight - 208 >> 1, 20);
            g.setColor(3282688);
            g.fillRect((screenWidth - 176 >> 1) + 1, (screenHeight - 208 >> 1) + 26, 78, 101);
            g.setColor(panelColor);
            g.fillRect((screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 27, 76, 99);
            g.setColor(3282688);
            g.fillRect((screenWidth - 176 >> 1) + 1, (screenHeight - 208 >> 1) + 37, 78, 78);
            g.setColor(cellColor);
            // 3x3 grid of item cells
            int column = 0;

            while(column < 3) {
               for(int row = 0; row < 3; ++row) {
                  g.fillRoundRect((screenWidth - 176 >> 1) + 2 + column * 26, (screenHeight - 208 >> 1) + 38 + row * 26, 24, 24, 2, 2);
               }

               ++column;
            }

            g.setColor(3282688);
            g.fillRoundRect((screenWidth - 176 >> 1) + 1 + 78, screenHeight - 208 >> 1, 97, 127, 2, 2);
            g.setColor(panelColor);
            g.fillRoundRect((screenWidth - 176 >> 1) + 2 + 78, (screenHeight - 208 >> 1) + 1, 95, 125, 2, 2);
            g.setColor(cellColor);
            g.fillRect((screenWidth - 176 >> 1) + 4 + 78, (screenHeight - 208 >> 1) + 24, 91, 91);
            g.setColor(3282688);
            g.fillRoundRect((screenWidth - 176 >> 1) + 1, (screenHeight - 208 >> 1) + 127, 174, screenWidth == 176 ? 79 : 105, 2, 2);
            g.setColor(cellColor);
            g.fillRoundRect((screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 128, 172, screenWidth == 176 ? 77 : 103, 2, 2);
                // cursor is only shown when it lies on the current page
                if (cursor / 9 == page) {                
                 // Cells are numbered across pages, nine per page. cell % 3 is the column and cell
                 // / 3 % 3 the row, so cursor 13 is on page 1, column 1, row 1. Anchor 20 is
                 // TOP|LEFT.
                 g.drawImage(cursorImage2, (screenWidth - 176 >> 1) + cursor % 3 * 26 + 1, (screenHeight - 208 >> 1) + 37 + cursor / 3 % 3 * 26, 20);
                }

                if (inTargetMode) {
                    g.drawImage(selectorImage, (screenWidth - 176 >> 1) + selectedCell % 3 * 26, (screenHeight - 208 >> 1) + 36 + selectedCell / 3 % 3 * 26, 20);
                }
                // highlight of the selected tab

                switch (currentTab) {
                    case 0:
                        g.setClip((screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 1, 24, 24);
                        g.drawImage(keyImage, (screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 1, 20);
                        break;
                    case 1:
                        g.setClip((screenWidth - 176 >> 1) + 28, (screenHeight - 208 >> 1) + 1, 24, 24);
                        // keyImage is a strip of 24-pixel frames, one per tab. Shifting it left by
                        // 24 per tab while the clip stays on the tab shows frame 0, 1 or 2.
                        g.drawImage(keyImage, (screenWidth - 176 >> 1) + 28 - 24, (screenHeight - 208 >> 1) + 1, 20);
                        break;
                    case 2:
                        g.setClip((screenWidth - 176 >> 1) + 54, (screenHeight - 208 >> 1) + 1, 24, 24);
                        g.drawImage(keyImage, (screenWidth - 176 >> 1) + 54 - 48, (screenHeight - 208 >> 1) + 1, 20);
                }                
                for(int slot = 0; slot < itemSlots.length; ++slot) {
                    AnimationFrame frame = null;
                    int animId = 0;
                    int frameHeight = 0;
                    int anchor = 0;
                    int blend = 0;
                    int flip = 0;
                    int offsetX = 0;
                    int rotation = 0;
                    int offsetY = 0;
                    int frameWidth = 0;
                    Image spriteImage = null;
                    if (itemSlots[slot] == null) {
                        break;
                    }

                    // Only items of the current tab whose cell falls on this page are drawn. Page
                    // 2 covers cells 18 to 26.
                    if (itemSlots[slot].group == currentTab && itemSlots[slot].cell >= page * 9 && itemSlots[slot].cell < (page + 1) * 9) {
                        // An animation holds at most 32 frames, and the first null frame ends it.
                        for (int j = 0; j < 32; ++j) {
                            currentFrame = animDefs[itemSlots[slot].animId].frames[j];
                            if (currentFrame == null) {
                                break;
                            }

                            flip = currentFrame.flip;
                            offsetX = currentFrame.offsetX;
                            rotation = currentFrame.rotation;
                            offsetY = currentFrame.offsetY;
                            frameWidth = currentFrame.width;
                            frameHeight = currentFrame.height;
                            anchor = currentFrame.anchor;
                            blend = currentFrame.blend;
                            animId = currentFrame.drawMode;
                            spriteImage = sprites[currentFrame.spriteIndex].image;
                            // The clip is the frame's rectangle centred in a 25-pixel box. Drawing
                            // the sprite sheet shifted by -offsetX and -offsetY shows only that
                            // region. A 15-pixel frame gets a 5-pixel margin.
                            g.setClip((screenWidth - 176 >> 1) + 3 + itemSlots[slot].cell % 3 * 25 + (25 - frameWidth >> 1), (screenHeight - 208 >> 1) + 38 + itemSlots[slot].cell / 3 % 3 * 25 + (25 - frameHeight >> 1), frameWidth, frameHeight);
                            // Only frames with drawMode 0 are painted; other frames are skipped.
                            if(animId==0){
                            g.drawImage(spriteImage, (screenWidth - 176 >> 1) + 3 + itemSlots[slot].cell % 3 * 25 + (25 - frameWidth >> 1) - offsetX, (screenHeight - 208 >> 1) + 38 + itemSlots[slot].cell / 3 % 3 * 25 + (25 - frameHeight >> 1) - offsetY, 20);
                            }
                        }
                    }
                }

                g.setClip(0, 0, screenWidth, screenHeight);                
                g.setColor(16777215);

                if (inTargetMode) {
                    for(int slot = 0; slot < itemSlots.length; ++slot) {
                        if (itemSlots[slot] == null) {
                            break;
                        }

                        // The label is centred in the 95-pixel right panel. Only the first item
                        // matching the cell is labelled.
                        if (itemSlots[slot].cell == selectedCell && itemSlots[slot].group == currentTab) {
                            g.drawString(itemSlots[slot].label, (screenWidth - 176 >> 1) + 1 + 78 + (95 - font.stringWidth(itemSlots[slot].label) >> 1), (screenHeight - 208 >> 1) + labelTop, 20);
                            break;
                        }
                    }
                } else {
                    for(int slot = 0; slot < itemSlots.length; ++slot) {
                        if (itemSlots[slot] == null) {
                            break;
                        }

                        if (itemSlots[slot].cell == cursor && itemSlots[slot].group == currentTab) {
                            g.drawString(itemSlots[slot].label, (screenWidth - 176 >> 1) + 1 + 78 + (95 - font.stringWidth(itemSlots[slot].label) >> 1), (screenHeight - 208 >> 1) + labelTop, 20);
                            break;
                        }
                    }
                }
                // scrollBarImage holds two 10-pixel rows. The top cap shows its upper row, and the
                // bottom cap, drawn 10 pixels higher, shows its lower row. arrowImage2 is laid out
                // the same way.
                g.setClip((screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 27, 14, 10);
                g.drawImage(scrollBarImage, (screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 27, 20);
                g.setClip((screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 115, 14, 10);
                g.drawImage(scrollBarImage, (screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 115-10, 20);
                // page navigation arrows
                if (page < pageCount - 1) {
                    // The down arrow is drawn over the bottom cap only while a later page exists.
                    // The up arrow is drawn over the top cap only when page > 0.
                    g.setClip((screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 115, 14, 10);
                    g.drawImage(arrowImage2, (screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 115-10, 20);
                }

                if (page > 0) {
                    g.setClip((screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 27, 14, 10);
                    g.drawImage(arrowImage2, (screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 27, 20);
                }

                // Page text is hidden while the menu, an event dialog or help is shown.
                if (!showMenu && !isEventStopped && !showHelp) {
                    g.setColor(16777215);
                    drawPage(g, (screenWidth - 176 >> 1) + 9, (screenHeight - 208 >> 1) + 127 + 10);
                }
                
                g.setClip(0, 0, screenWidth, screenHeight);
                if (inSubMenu) {
                    // Tab 0 offers three entries, 15 pixels apart, in a 47-pixel box. Other tabs
                    // offer only Use and Cancellation in a 32-pixel box, so there menuChoice 2
                    // highlights the second row and menuChoice 1 has no row.
                    if (currentTab == 0) {
                        g.setColor(0);
                        g.fillRect((screenWidth - 176 >> 1) + cursor % 3 * 26 + 28, (screenHeight - 208 >> 1) + labelTop + cursor / 3 % 3 * 26 - 8, 65, 47);
                        g.setColor(9065246);
                        g.fillRect((screenWidth - 176 >> 1) + cursor % 3 * 26 + 29, (screenHeight - 208 >> 1) + labelTop + cursor / 3 % 3 * 26 - 7, 63, 45);
                        g.setColor(13473347);
                        g.fillRect((screenWidth - 176 >> 1) + cursor % 3 * 26 + 30, (screenHeight - 208 >> 1) + labelTop + cursor / 3 % 3 * 26 - 6 + 15 * menuChoice, 61, 13);
                        g.setClip(0, 0, 176, 208);
                        if (menuChoice == 0) {
                            g.setColor(white);
                        } else {
                            g.setColor(10587483);
                        }

                        g.drawString("Use", (screenWidth - 176 >> 1) + cursor % 3 * 26 + 45, (screenHeight - 208 >> 1) + (labelTop - 2) + cursor / 3 % 3 * 26 - 6, 20);
                        if (menuChoice == 1) {
                            g.setColor(white);
                        } else {
                            g.setColor(10587483);
                        }

                        g.drawString("Combination", (screenWidth - 176 >> 1) + cursor % 3 * 26 + 45, (screenHeight - 208 >> 1) + (labelTop - 2) + cursor / 3 % 3 * 26 - 6 + 15, 20);
                        if (menuChoice == 2) {
                            g.setColor(white);
                        } else {
                            g.setColor(10587483);
                        }

                        g.drawString("Cancellation", (screenWidth - 176 >> 1) + cursor % 3 * 26 + 45, (screenHeight - 208 >> 1) + (labelTop - 2) + cursor / 3 % 3 * 26 - 6 + 30, 20);
                    } else {
                        g.setColor(0);
                        g.fillRect((screenWidth - 176 >> 1) + cursor % 3 * 26 + 28, (screenHeight - 208 >> 1) + labelTop + cursor / 3 % 3 * 26 - 1, 65, 32);
                        g.setColor(9065246);
                        g.fillRect((screenWidth - 176 >> 1) + cursor % 3 * 26 + 29, (screenHeight - 208 >> 1) + labelTop + cursor / 3 % 3 * 26, 63, 30);
                        g.setColor(13473347);
                        g.fillRect((screenWidth - 176 >> 1) + cursor % 3 * 26 + 30, (screenHeight - 208 >> 1) + labelTop + cursor / 3 % 3 * 26 + 1 + 15 * (menuChoice == 2 ? 1 : 0), 61, 13);
                        g.setClip(0, 0, screenWidth, screenHeight);
                        if (menuChoice == 0) {
                            g.setColor(white);
                        } else {
                            g.setColor(10587483);
                        }

                        g.drawString("Use", (screenWidth - 176 >> 1) + cursor % 3 * 26 + 45, (screenHeight - 208 >> 1) + (labelTop - 2) + cursor / 3 % 3 * 26 + 1, 20);
                        if (menuChoice == 2) {
                            g.setColor(white);
                        } else {
                            g.setColor(10587483);
                        }

                        g.drawString("Cancellation", (screenWidth - 176 >> 1) + cursor % 3 * 26 + 45, (screenHeight - 208 >> 1) + (labelTop - 2) + cursor / 3 % 3 * 26 + 1 + 15, 20);
                    }
                }

                if (showMenu) {
                    drawMenu(g);
                }

                if (showHelp) {
                    drawMessage(g);
                }
                // This undoes the 13-pixel shift so drawBackLabel draws in unshifted coordinates.
                if(screenWidth!=176){
                g.translate(0, 13);
                }
                drawBackLabel(g);
                return;
            }
        }if(moveMode==1||moveMode==0){
            if(animationStep>0){
            g.setClip(0, 0, screenWidth, screenHeight);
            
            // panels are offset by the square of the animation step
            g.drawImage(backgroundImage, (screenWidth - 176 >> 1) + 1 - slideSpeed*animationStep*animationStep, screenHeight - 208 >> 1, 20);
            g.setColor(3282688);
            g.fillRect((screenWidth - 176 >> 1) + 1- slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 26, 78, 101);
            g.setColor(panelColor);
            g.fillRect((screenWidth - 176 >> 1) + 2- slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 27, 76, 99);
            g.setColor(3282688);
            g.fillRect((screenWidth - 176 >> 1) + 1- slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 37, 78, 78);
            g.setColor(cellColor);
            // 3x3 grid of item cells
            int column = 0;

            while(column < 3) {
               for(int row = 0; row < 3; ++row) {
                  g.fillRoundRect((screenWidth - 176 >> 1) + 2 + column * 26- slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 38 + row * 26, 24, 24, 2, 2);
               }

               ++column;
            }

            g.setColor(3282688);
            g.fillRoundRect((screenWidth - 176 >> 1) + 1 + 78+ slideSpeed*animationStep*animationStep, screenHeight - 208 >> 1, 97, 127, 2, 2);
            g.setColor(panelColor);
            g.fillRoundRect((screenWidth - 176 >> 1) + 2 + 78 + slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 1, 95, 125, 2, 2);
            g.setColor(cellColor);
            g.fillRect((screenWidth - 176 >> 1) + 4 + 78 + slideSpeed*animationStep*animationStep, (screenHeight - 208 >> 1) + 24, 91, 91);
            g.setColor(3282688);
            g.fillRoundRect((screenWidth - 176 >> 1) + 1, (screenHeight - 208 >> 1) + 127+ slideSpeed*animationStep*animationStep, 174, screenWidth == 176 ? 79 : 105, 2, 2);
            g.setColor(cellColor);
            g.fillRoundRect((screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 128+ slideSpeed*animationStep*animationStep, 172, screenWidth == 176 ? 77 : 103, 2, 2);
           }}
    }

    /**
     * Draws the menu dialog with an image at the left and the page text to its right.
     */
    public void drawMenu(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int textTop;
        if (screenWidth == 176) {
            // The text block is centred vertically: two lines on 176-wide screens, three
            // otherwise. With 14-pixel lines on a 208-high screen, the dialog starts at y = 90.
            drawMediumDialog(g, 1, screenHeight - (lineHeight << 1) >> 1);
            // combineFailed picks arrowImage3 instead of menuImage. The chosen image is centred
            // vertically on the screen.
            g.drawImage(combineFailed ? arrowImage3 : menuImage, (screenWidth - 176 >> 1) + 10, (screenHeight >> 1) - ((combineFailed ? arrowImage3 : menuImage).getHeight() >> 1), 20);
            g.setColor(0);
            textTop = (screenHeight >> 1) - 26;
            drawPage(g, (screenWidth - 176 >> 1) + 35, textTop + 10);
        } else {
            drawLargeDialog(g, 1, screenHeight - lineHeight * 3 >> 1);
            g.drawImage(combineFailed ? arrowImage3 : menuImage, (screenWidth - 176 >> 1) + 10, (screenHeight >> 1) - ((combineFailed ? arrowImage3 : menuImage).getHeight() >> 1), 20);
            g.setColor(0);
            textTop = (screenHeight >> 1) - 39;
            drawPage(g, (screenWidth - 176 >> 1) + 35, textTop + 10);
        }

    }

    public void drawMessage(Graphics g) {
        int layoutHeight = 208;
        int textLeft = 20;
        g.setClip(0, 0, screenWidth, screenHeight);
        // Positions assume a 208-pixel design height centred on the screen. The dialog starts 20
        // pixels above the text.
        drawFullDialog(g, 1, (screenHeight - layoutHeight >> 1) + 29 - 20);
        g.setColor(0);
        drawPage(g, (screenWidth - 176) / 2 + textLeft, (screenHeight - layoutHeight >> 1) + 29);
        // Only 176-wide screens get the back label here.
        if (screenWidth == 176) {
            drawBackLabel(g);
        }

    }


}
