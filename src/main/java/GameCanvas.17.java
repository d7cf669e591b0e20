import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas
{
    /**
     * The size is read once at construction, and the layouts test for a width of 176.
     */
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    public static final int GRID_SIZE = 3;
    protected int gameState = -3;
    Actor2 actor;
    int menuIndex = 0;
    int menuIndex2;
    boolean confirmingExit;
    boolean blinkOn = true;
    int linesPerPage = 7;
    Image backImage;
    Image imgPublisher;
    Image introFrame1;
    Image introFrame2;
    Image introFrame3;
    Image introFrame4;
    Image introFrame5;
    Image introFrame6;
    Image introFrame7;
    Image introFrame8;
    Image introFrame9;
    Image introFrame10;
    Image imageAttack;
    Image imgBackground;
    Image backgroundImage2;
    Image imageCrouch;
    Image backgroundImage4;
    int frameIndex = 0;
    int frameCounter;
    int crouchFlag;
    int phase = 1;
    protected boolean paused2 = false;
    protected boolean holdFrame = false;
    protected boolean active = false;
    /**
     * Face 32, style 1 and size 8 are proportional, bold and small.
     */
    Font font = Font.getFont(32, 1, 8);
    int fontHeight2 = font.getHeight();
    public int moveMode = 1;

    public static final int MODE_RANK = 13;
    public int hudState;

    public static final int MAX_LINES = 17;
    public int currentSlot;

    public static final int ANY_STAGE = -3;
    public int mapId = 16;
    public int fixedView;
    public int cameraX2;
    public int cameraY2;
    public int spawnIndex;
    public BoxEntity currentEntity = new BoxEntity();
    public AnimPicture currentBinding;

    public static Vector allEffects = new Vector();
    public static Vector bindings = new Vector();
    public static BoxEntity allEvents[];

    public Item[] itemSlots = new Item[20];
    public Item[] itemTemplates = new Item[20];
    public Sprite[] sprites;
    int frameTick;
    int cooldown2 = 0;

    public static Actor player = new Actor(1, "/Leyi.act");
    public int currentImage = 0;
    int itemCountA = 0;
    int itemCountB = 0;
    int itemCountC = 0;

    public static final int BUTTON_GAP = 12;

    public static final int MAX_SCORE = 38;
    public static final int CODE_VALUE = 2222;
    public static final int CIRCLE_STEPS = 50;

    /**
     * Ten placeholder dates. The menu offers OK in the slot list only for entries that differ from
     * the placeholder.
     */
    String[] dateStrings = {"0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00",
            "0000/00/00", "0000/00/00", "0000/00/00"};
    public int currentDateIndex;
    boolean needReload;
    boolean ready;
    boolean inEditMode;
    int blockInput;
    int popupState;
    int endBannerTimer;
    boolean directionsEnabled;

    // overlay colours; only the alpha byte is stepped
    int fadeAlpha = 0;
    /**
     * The two extra overlays start opaque and are set opaque again at intro tick 70.
     */
    int fadeAlphaB = 0xff000000;
    int fadeAlphaC = 0xff000000;

    int cameraX;
    int cameraY;
    int cameraDepth;

    public int endingPhase = 0;
    int lastTextId = -1;

    /**
     * startNewGame clears all 200 entries.
     */
    public int[] flags = new int[200];
    String menuLabels[] = {"Continues", "Save game", "Load game", "Options", "Quit"};

    /**
     * Draws the moveMode 5 overlay (slot list, options, five-entry menu or exit prompt) and the
     * moveMode 1 soft-key captions. Anchor 20 throughout is Graphics.TOP | Graphics.LEFT.
     */
    public void paintMenuScreen(Graphics graphics)
    {
        if (moveMode == 5)
        {
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, 536870912);
            if (!confirmingExit)
            {
                if (needReload || ready)
                {
                    paintSlotList(graphics);
                }
                else
                {
                    if (inEditMode)
                    {
                        paintOptions(graphics);
                    } else
                    {
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                        // Only the 176-px-wide layout is drawn. Other widths get just the dim
                        // layer.
                        if (screenWidth == 176)
                        {
                            fillQuad(graphics, screenWidth - 144 >> 1, screenHeight - 124 >> 1, 144, 124, 1342177280);
                            // The highlight is one 20-px row at 10 + menuIndex2 * 20, a pixel
                            // above its text. menuIndex2 must stay within 0..4.
                            fillQuad(graphics, screenWidth - 71 >> 1, (screenHeight - 124 >> 1) + 10 + menuIndex2 * 20, 71, 20, 1265455931);
                            // Five rows 20 px apart, starting 11 px below the panel top (offsets
                            // 11, 31, 51, 71, 91), one per menuLabels entry. The row index is (i -
                            // top - 11) / 20, so another label needs a longer bound and a taller
                            // panel.
                            for (int i = (screenHeight - 124 >> 1) + 11; i < (screenHeight - 124 >> 1) + 11 + 85; i += 20)
                            {
                                if ((i - (screenHeight - 124 >> 1) - 11) / 20 == menuIndex2)
                                {
                                    graphics.setColor(16777215);
                                    // Every label starts at the left edge computed from the width
                                    // of "Save game", so they line up as one column.
                                    graphics.drawString(menuLabels[menuIndex2], screenWidth - font.stringWidth("Save game") >> 1, i, 20);
                                } else
                                {
                                    graphics.setColor(0xa18d5b);
                                    graphics.drawString(menuLabels[(i - (screenHeight - 124 >> 1) - 11) / 20], screenWidth - font.stringWidth("Save game") >> 1, i, 20);
                                }
                            }
                        }
                    } 
                }
            } else
            {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                if (screenWidth == 176)
                {
                    fillQuad(graphics, screenWidth - 145 >> 1, screenHeight - 40 >> 1, 145, 50, 1342177280);
                    graphics.setColor(16777215);
                    graphics.drawString("Returns main menu?", (screenWidth - font.stringWidth("Returns main menu")) / 2, (screenHeight - 40 >> 1) + 5, 20);
                    // blinkOn selects the highlighted answer: true marks "Yes", false marks "No".
                    if (blinkOn)
                    {
                        graphics.setColor(0xffeea0);
                        graphics.drawString("Yes", (screenWidth - 145 >> 1) + 50 + 29, (screenHeight - 40 >> 1) + 25, 20);
                        graphics.setColor(0xa18d5b);
                        graphics.drawString("No", (screenWidth - 145 >> 1) + 50, (screenHeight - 40 >> 1) + 25, 20);
                    } else
                    {
                        graphics.setColor(0xa18d5b);
                        graphics.drawString("Yes", (screenWidth - 145 >> 1) + 50 + 29, (screenHeight - 40 >> 1) + 25, 20);
                        graphics.setColor(0xffeea0);
                        graphics.drawString("No", (screenWidth - 145 >> 1) + 50, (screenHeight - 40 >> 1) + 25, 20);
                    }
                }
            }
            // While ready is set, OK is shown only for an entry that differs from the "0000/00/00"
            // placeholder. currentDateIndex must index dateStrings (0..9).
            if (!ready || !dateStrings[currentDateIndex].equals("0000/00/00"))
            {
                drawOkLabel(graphics);
            }
            drawBackLabel(graphics);
        }
        // Soft-key captions: "Item" on the left, "Menu" on the right, each on a translucent strip
        // one font line tall.
        if (moveMode == 1 && screenWidth == 176)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, screenHeight - fontHeight2, font.stringWidth("Menu") + 8, fontHeight2, 1342177280);
            fillQuad(graphics, (screenWidth - font.stringWidth("Menu")) - 8, screenHeight - fontHeight2, font.stringWidth("Menu") + 8, fontHeight2, 1342177280);
            graphics.setColor(16777215);
            graphics.drawString("Menu", (screenWidth - font.stringWidth("Menu")) - 4, (screenHeight - 20) + 1, 20);
            graphics.drawString("Item", 4, (screenHeight - 20) + 1, 20);
        }
    }

    public void paintHud(Graphics graphics)
    {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(4, 4, 120, 6);
        if (player.invulnerable)
        {
            graphics.setColor(42576);
        } else
        {
            graphics.setColor(14560768);
        }
        // The bar is one pixel per point of energy. At the full 100 it spans x 22..122, inside the
        // 120-px black backing that starts at x 4.
        graphics.fillRect(22, 6, player.energy, 2);
        // backgroundImage2 holds two 16-px icons side by side. Each clip shows one, and the second
        // is shown by drawing the image 16 px further left.
        graphics.setClip(5, 4, 16, 10);
        graphics.drawImage(backgroundImage2, 5, 4, 20);
        graphics.setClip(screenWidth - 40, 4, 17, 10);
        graphics.drawImage(backgroundImage2, (screenWidth - 40) - 16, 4, 20);
        graphics.setClip(screenWidth - 23, 4, 7, 8);
        // imageCrouch is a strip of 7-px digit cells. The clip shows one cell and the strip is
        // shifted left by digit * 7, so 37 coins shifts 21 px for the tens and 49 px for the
        // units. Only 0..99 map onto the two cells.
        graphics.drawImage(imageCrouch, (screenWidth - 23) - (player.coins / 10) * 7, 4, 20);
        graphics.setClip(screenWidth - 16, 4, 7, 8);
        graphics.drawImage(imageCrouch, (screenWidth - 16) - (player.coins % 10) * 7, 4, 20);
    }

    public void startNewGame()
    {
        System.out.println((new StringBuffer()).append("new game ").append(active).toString());
        mapId = 1;
        // active is set when the ending finishes, and only then are the binding timers rewound.
        if (active)
        {
            for (int i = 0; i < bindings.size(); i++)
            {
                currentBinding = (AnimPicture)bindings.elementAt(i);
                currentBinding.timer = 0;
            }

            active = false;
        }
        itemCountC = 0;
        itemCountB = 0;
        itemCountA = 0;
        for (int j = 0; j < itemSlots.length; j++)
        {
            itemSlots[j] = null;
        }

        // Templates are read up to the first null. Only the first type-11 template is placed, into
        // slot 0, and it is counted by its group 0, 1 or 2.
        for (int k = 0; k < itemTemplates.length; k++)
        {
            if (itemTemplates[k] == null)
            {
                break;
            }
            if (itemTemplates[k].type != 11)
            {
                continue;
            }
            // Sprite 38 is loaded once. Any exception, including one from a null sprites array, is
            // printed and the item is placed anyway.
            try
            {
                if (sprites[38].image == null)
                {
                    sprites[38].image = Image.createImage("/38");
                    sprites[38].reload();
                }
            }
            catch (Exception exception)
            {
                System.out.println("no item");
            }
            switch (itemTemplates[k].group)
            {
                case 0: // '\0'
                    itemCountA++;
                    break;

                case 1: // '\001'
                    itemCountB++;
                    break;

                case 2: // '\002'
                    itemCountC++;
                    break;
            }
            itemSlots[0] = itemTemplates[k];
            break;
        }

        logItemIndexes();
        allEffects.removeAllElements();
        // Energy and its cap both restart at 100, which is the full width of the HUD bar.
        player.energy = player.maxEnergy = 100;
        player.coins = 0;
        player.invulnerable = false;
        player.combo = 0;
        player.level = 1;
        player.posX = player.posY = player.posZ = -200;
        hudState = 0;
        setIdleAnimation();
        paused2 = false;
        lastTextId = -1;
        moveMode = 1;
        for (int l = 0; l < flags.length; l++)
        {
            flags[l] = 0;
        }

        System.out.println("new game2 ");
    }

    /**
     * Intro sequence driven by popupState. 1 fades to black, 2 loads the frames behind a progress
     * bar, 3 plays the picture scenes and hands over to the loader at tick 200.
     */
    public void paintSplash2(Graphics graphics)
    {
        if (popupState == 1)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (endBannerTimer < 6)
            {
                // Shifting right by 24 leaves the alpha byte as a signed number, so opaque
                // 0xff000000 reads as -1. After the add and the shift back, only the low byte
                // survives. Starting from 0, six steps of 40 give alphas 40, 80 … 240 before the
                // state moves on.
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha + 40;
                fadeAlpha = fadeAlpha << 24;
                endBannerTimer++;
            } 
            else
            {
                endBannerTimer = 0;
                popupState++;
            }
        }
        else
        if (popupState == 2)
        {
            // The timer is bumped before drawing, so this state's first frame uses 1. The last
            // pair loads at tick 10, two ticks before the hand-off at 12.
            endBannerTimer++;
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(imageAttack, (screenWidth - imageAttack.getWidth()) / 2, (screenHeight - imageAttack.getHeight()) / 2, 20);
            graphics.drawImage(imgPublisher, (screenWidth - imgPublisher.getWidth()) / 2, (screenHeight - imageAttack.getHeight()) / 2 - 17, 20);
            graphics.setColor(16056320);
            // The bar grows 9 px per tick, reaching 99 px at tick 11, and is drawn at its full 109
            // px after that.
            if (endBannerTimer <= 11)
            {
                graphics.fillRect((screenWidth - imageAttack.getWidth()) / 2 + 4, (screenHeight - imageAttack.getHeight()) / 2 + 4, 9 * endBannerTimer, 4);
            } 
            else
            {
                graphics.fillRect((screenWidth - imageAttack.getWidth()) / 2 + 4, (screenHeight - imageAttack.getHeight()) / 2 + 4, 109, 4);
            }
            // intro pictures are loaded two at a time while the progress bar fills
            try
            {
                // If a load throws, the rest of that pair is skipped, but the state still advances
                // at tick 12. State 3 reads the size of all ten frames, so each must be loaded by
                // then.
                if (endBannerTimer == 2)
                {
                    introFrame1 = Image.createImage("/001.png");
                    introFrame2 = Image.createImage("/002.png");
                }
                else if (endBannerTimer == 4)
                {
                    introFrame3 = Image.createImage("/003.png");
                    introFrame4 = Image.createImage("/004.png");
                }
                else if (endBannerTimer == 6)
                {
                    introFrame5 = Image.createImage("/005.png");
                    introFrame6 = Image.createImage("/006.png");
                }
                else if (endBannerTimer == 8)
                {
                    introFrame7 = Image.createImage("/007.png");
                    introFrame8 = Image.createImage("/008.png");
                }
                else if (endBannerTimer == 10)
                {
                    introFrame9 = Image.createImage("/009.png");
                    introFrame10 = Image.createImage("/010.png");
                }
                else if (endBannerTimer == 12)
                {
                    popupState++;
                    fadeAlpha = 0;
                    endBannerTimer = 0;
                }
            }
            catch (Exception exception)
            {
                System.out.println("no image");
            }
        }
        else if (popupState == 3)
        {
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            int w1 = introFrame1.getWidth();
            int h1 = introFrame1.getHeight();
            int w2 = introFrame2.getWidth();
            int h2 = introFrame2.getHeight();
            int w3 = introFrame3.getWidth();
            introFrame3.getHeight();
            int w4 = introFrame4.getWidth();
            int h4 = introFrame4.getHeight();
            int w5 = introFrame5.getWidth();
            int h5 = introFrame5.getHeight();
            int w6 = introFrame6.getWidth();
            int h6 = introFrame6.getHeight();
            int w7 = introFrame7.getWidth();
            int h7 = introFrame7.getHeight();
            int w8 = introFrame8.getWidth();
            int h8 = introFrame8.getHeight();
            introFrame9.getWidth();
            introFrame9.getHeight();
            int w10 = introFrame10.getWidth();
            int h10 = introFrame10.getHeight();
            // The ranges below split the intro into scenes of 30 or 40 ticks inside a 160 x 189
            // picture area. Each later scene fades in from opaque black, and every scene fades out
            // at its end.
            if (endBannerTimer >= 0 && endBannerTimer <= 40)
            {
                graphics.setClip((screenWidth - w1) / 2, (screenHeight - 189) / 2, w1, h1);
                // Frame 1 slides in from the left over ticks 0..15 in steps of w1 / 15. With
                // integer division a 160-px frame moves 10 px a tick to 150, then snaps to full
                // width at tick 16. The clip hides the part still outside its box.
                graphics.drawImage(introFrame1, (screenWidth - w1) / 2 - w1 + (endBannerTimer <= 15 ? (w1 / 15) * endBannerTimer : w1), (screenHeight - 189) / 2, 20);
                if (endBannerTimer >= 10)
                {
                    graphics.setClip((screenWidth - w2) / 2, (screenHeight - 189) / 2 + 189 - h2, w2, h2);
                    // Frame 2 slides in from the right the same way over ticks 10..25, anchored to
                    // the bottom of the picture area.
                    graphics.drawImage(introFrame2, (screenWidth - w2) / 2 + w2 - (endBannerTimer <= 25 ? (w2 / 15) * (endBannerTimer - 10) : w2), ((screenHeight - 189) / 2 + 189) - h2, 20);
                }
                if (endBannerTimer >= 30)
                {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    // Ten steps of 25 from 0 over ticks 30..39 reach 250. The step taken at tick
                    // 40 wraps the byte to 19, which is why tick 40 then forces the overlay to
                    // opaque.
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 40)
                {
                    fadeAlpha = 0xff000000;
                }
                if (endBannerTimer == 2)
                {
                    actor.body.playIntro();
                }
            }
            if (endBannerTimer > 40 && endBannerTimer <= 70)
            {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(introFrame3, (screenWidth - 160) / 2 + 160 - w3, (screenHeight - 189) / 2, 20);
                if (endBannerTimer < 50)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    // Counting down from opaque (-1 after the shift), ticks 41..49 draw alphas 255
                    // down to 55 and leave 30. Tick 50 then clears it to 0, so the later add-steps
                    // start from zero.
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 50)
                {
                    fadeAlpha = 0;
                }
                if (endBannerTimer > 60)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 70)
                {
                    fadeAlpha = 0xff000000;
                    fadeAlphaB = 0xff000000;
                    fadeAlphaC = 0xff000000;
                }
            }
            // Three overlays fade separately here: fadeAlpha over frame 4 (ticks 71..79),
            // fadeAlphaB over frame 10 (76..84) and fadeAlphaC over frame 5 (81..89). All three
            // were set opaque at tick 70.
            if (endBannerTimer > 70 && endBannerTimer <= 110)
            {
                graphics.drawImage(introFrame4, (screenWidth - 160) / 2, (screenHeight - 189) / 2 + 189 - h4, 20);
                if (endBannerTimer > 75)
                {
                    graphics.drawImage(introFrame10, (screenWidth - 160) / 2 + 160 - w10, (screenHeight - 189) / 2 + 189 - h10, 20);
                }
                if (endBannerTimer > 80)
                {
                    graphics.drawImage(introFrame5, (screenWidth - w5) / 2, (screenHeight - 189) / 2, 20);
                }
                if (endBannerTimer < 80)
                {
                    fillQuad(graphics, (screenWidth - 160) / 2, (screenHeight - 189) / 2 + 189 - h4, w4, h4, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 80)
                {
                    fadeAlpha = 0;
                }
                if (endBannerTimer > 75 && endBannerTimer < 85)
                {
                    fillQuad(graphics, (screenWidth - 160) / 2 + 160 - w10, (screenHeight - 189) / 2 + 189 - h10, w10, h10, fadeAlphaB);
                    fadeAlphaB = fadeAlphaB >> 24;
                    fadeAlphaB = fadeAlphaB - 25;
                    fadeAlphaB = fadeAlphaB << 24;
                }
                if (endBannerTimer == 85)
                {
                    fadeAlphaB = 0;
                }
                if (endBannerTimer > 80 && endBannerTimer < 90)
                {
                    fillQuad(graphics, (screenWidth - w5) / 2, (screenHeight - 189) / 2, w5, h5, fadeAlphaC);
                    fadeAlphaC = fadeAlphaC >> 24;
                    fadeAlphaC = fadeAlphaC - 25;
                    fadeAlphaC = fadeAlphaC << 24;
                }
                if (endBannerTimer == 90)
                {
                    fadeAlphaC = 0;
                }
                if (endBannerTimer > 100)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 110)
                {
                    fadeAlpha = 0xff000000;
                    fadeAlphaB = 0xff000000;
                }
            }
            if (endBannerTimer > 110 && endBannerTimer <= 140)
            {
                graphics.drawImage(introFrame6, (screenWidth - w6) / 2, (screenHeight - h6) / 2, 20);
                if (endBannerTimer < 120)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 120)
                {
                    fadeAlpha = 0;
                }
                if (endBannerTimer > 130)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 140)
                {
                    fadeAlpha = 0xff000000;
                }
            }
            if (endBannerTimer > 140 && endBannerTimer <= 170)
            {
                graphics.setClip((screenWidth - w7) / 2, (screenHeight - 189) / 2, w7, h7);
                // Frame 7 drops in from above and frame 8 rises from below, each in five steps of
                // a fifth of its height. Frame 8 starts five ticks later.
                graphics.drawImage(introFrame7, (screenWidth - w7) / 2, ((screenHeight - 189) / 2 - h7) + (h7 / 5) * (endBannerTimer <= 145 ? endBannerTimer - 140 : 5), 20);
                if (endBannerTimer > 145)
                {
                    graphics.setClip((screenWidth - w8) / 2, (screenHeight - 189) / 2 + 189 - h8, w8, h8);
                    graphics.drawImage(introFrame8, (screenWidth - w8) / 2, ((screenHeight - 189) / 2 + 189) - (h8 / 5) * (endBannerTimer <= 150 ? endBannerTimer - 145 : 5), 20);
                }
                if (endBannerTimer == 160)
                {
                    fadeAlpha = 0;
                }
                if (endBannerTimer > 160)
                {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 170)
                {
                    fadeAlpha = 0xff000000;
                }
                if (endBannerTimer == 145)
                {
                    actor.body.playCue();
                }
            }
            if (endBannerTimer > 170 && endBannerTimer <= 200)
            {
                graphics.drawImage(introFrame9, (screenWidth - introFrame9.getWidth()) / 2, (screenHeight - introFrame9.getHeight()) / 2, 20);
                if (endBannerTimer < 180)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 180)
                {
                    fadeAlpha = 0;
                }
                if (endBannerTimer > 190)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (endBannerTimer == 200)
                {
                    fadeAlpha = 0xff000000;
                    popupState = 0;
                    blockInput = 1;
                    // startNewGame runs before the frames are dropped and the loader takes over,
                    // so map 1, cleared flags and full energy are set before the loader's tick 8.
                    startNewGame();
                    releaseIntroImages();
                    // The timer becomes 7 after the increment below. That makes paintIntroSequence
                    // skip its six fade-in steps and its tick-1 reset, because the screen is
                    // already black and startNewGame has done that reset.
                    endBannerTimer = 6;
                }
                if (endBannerTimer == 190)
                {
                    actor.body.playOutro();
                }
            }
            // One tick per painted frame. The scene table above runs from 0 to 200.
            endBannerTimer++;
        }
    }

    /**
     * Drops all ten intro frames so the collector can reclaim them. State 3 of paintSplash2 needs
     * them loaded again before it runs.
     */
    public void releaseIntroImages()
    {
        introFrame10 = null;
        introFrame9 = null;
        introFrame8 = null;
        introFrame7 = null;
        introFrame6 = null;
        introFrame5 = null;
        introFrame4 = null;
        introFrame3 = null;
        introFrame2 = null;
        introFrame1 = null;
        System.gc();
    }


    /**
     * Loading sequence driven by blockInput. 1 fades to black, 2 shows the bar and loads on tick
     * 8, 3 fades back in, and 0 means idle.
     */
    public void paintIntroSequence(Graphics graphics)
    {
        if (blockInput == 1)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (endBannerTimer == 1)
            {
                player.combo = 0;
                hudState = 0;
                setIdleAnimation();
            }
            if (endBannerTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha + 40;
                fadeAlpha = fadeAlpha << 24;
                endBannerTimer++;
            } else
            {
                // gameState is switched while the screen is covered, before the load on the next
                // state's tick 8.
                gameState = 1;
                applyGameState();
                endBannerTimer = 0;
                blockInput++;
            }
        } else
        if (blockInput == 2)
        {
            endBannerTimer++;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(imageAttack, (screenWidth - imageAttack.getWidth()) / 2, (screenHeight - imageAttack.getHeight()) / 2, 20);
            graphics.drawImage(imgPublisher, (screenWidth - imgPublisher.getWidth()) / 2, (screenHeight - imageAttack.getHeight()) / 2 - 17, 20);
            graphics.setColor(16056320);
            if (endBannerTimer <= 11)
            {
                graphics.fillRect((screenWidth - imageAttack.getWidth()) / 2 + 4, (screenHeight - imageAttack.getHeight()) / 2 + 4, 9 * endBannerTimer, 4);
            } else
            {
                graphics.fillRect((screenWidth - imageAttack.getWidth()) / 2 + 4, (screenHeight - imageAttack.getHeight()) / 2 + 4, 109, 4);
            }
            // All loading happens on this single tick. The other bar ticks only draw.
            if (endBannerTimer == 8)
            {
                resetEnemies();
                // A non-zero fixedView is a pending map change. setDirection receives the new and
                // the old map before mapId is overwritten, and fixedView is cleared so the change
                // applies once.
                if (fixedView != 0)
                {
                    setDirection(fixedView, mapId);
                    mapId = fixedView;
                    fixedView = 0;
                    System.out.println((new StringBuffer()).append("in loading1 map ").append(mapId).toString());
                }
                if (!directionsEnabled)
                {
                    loadProgress();
                }
                System.out.println((new StringBuffer()).append("in loading2 map ").append(mapId).toString());
                loadEvents();
                loadMap(mapId);
                loadTileSet(mapId);
                // Without directionsEnabled, state comes from loadRmsData. With it, state kept in
                // allEffects is copied onto the freshly loaded events, so this must follow
                // loadEvents and allEvents must be non-null.
                if (!directionsEnabled)
                {
                    moveMode = 1;
                    loadRmsData();
                    lastTextId = currentDateIndex;
                    System.out.println((new StringBuffer()).append("in loading3 map ").append(mapId).toString());
                } else
                {
                    // restore the saved state of entities already known on this map
                    for (int i = 0; i < allEvents.length; i++)
                    {
                        if (allEffects != null)
                        {
                            for (int j = 0; j < allEffects.size(); j++)
                            {
                                currentEntity = (BoxEntity)allEffects.elementAt(j);
                                // An entity matches only on stageId and slotId together. The first
                                // match wins and later duplicates are ignored.
                                if (allEvents[i].stageId != currentEntity.stageId || allEvents[i].slotId != currentEntity.slotId)
                                {
                                    continue;
                                }
                                allEvents[i].value = currentEntity.value;
                                allEvents[i].flagA = currentEntity.flagA;
                                allEvents[i].kind = currentEntity.kind;
                                allEvents[i].count = currentEntity.count;
                                allEvents[i].image = currentEntity.image;
                                allEvents[i].posX = currentEntity.posX;
                                allEvents[i].posY = currentEntity.posY;
                                allEvents[i].state = currentEntity.state;
                                allEvents[i].tag = currentEntity.tag;
                                allEvents[i].tagB = currentEntity.tagB;
                                allEvents[i].extra = currentEntity.extra;
                                break;
                            }
                        }
                    }
                }
                System.out.println((new StringBuffer()).append("pos ").append(player.posX).append(" ").append(player.posY).append(" ").append(player.posZ).toString());
                placeActor(player, player.posX, player.posY);
                // The camera origin places the player at cameraX2 + 12, cameraY2 + 15 in view. A
                // player at (300, 200) with offsets (60, 40) gives a camera at (228, 145).
                cameraX = player.posX - cameraX2 - 12;
                cameraY = player.posY - cameraY2 - 15;
                cameraDepth = player.posZ;
            }
            else
            if (endBannerTimer == 12)
            {
                // Leaving fadeAlpha opaque lets state 3 draw alphas 255 down to 15 in six steps of
                // 40 before clearing it.
                blockInput++;
                fadeAlpha = 0xff000000;
                endBannerTimer = 0;
                actor.body.settle();
            }
        } else //fade out
        if (blockInput == 3)
        {
            System.out.println((new StringBuffer()).append("pos1 ").append(player.posX).append(" ").append(player.posY).append(" ").append(player.posZ).toString());
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (endBannerTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha - 40;
                fadeAlpha = fadeAlpha << 24;
                endBannerTimer++;
            } else
            {
                resetInputFlags();
                player.combo = 0;
                hudState = 0;
                setIdleAnimation();
                blockInput = 0;
                fadeAlpha = 0;
                endBannerTimer = 0;
                actor.reset();
            }
        }
    }

    /**
     * Ending driven by endingPhase. 1 fades to black and lays out the text, 2 scrolls it, 3 fades
     * back in.
     */
    public void paintEndingText(Graphics graphics)
    {
        if (endingPhase == 1)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (endBannerTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha + 40;
                fadeAlpha = fadeAlpha << 24;
                endBannerTimer++;
            } else
            {
                String s = "Wind intermittent cool. \n hides Shimen's behind, \n is a jet black channel. \n in that jet black deep place, \n as if has the thing to gaze at me! \n that intermittent sound of footsteps, whose is \n? had \n just that room's stained bloodstain, what \n had? \n day! \n I can leave this place safely? \n? \n where transmits weeping sound ......\n hum ......wu ......\n ......\n\n\n \"Isolated island Elegy \u00b7 Origin\" to this conclusion. the \n use camera explains a more difficult riddle to write \n to use modern weapon attack more mystical enemy \n to ask respectfully to pay attention continues makes \"Isolated island Elegy \u00b7 To lose\"!";
                linesPerPage = 7;
                frameTick = 3;
                // The text is laid out once, at a width of 150, before the scrolling starts.
                layoutText(s, 150);
                endBannerTimer = 0;
                endingPhase++;
            }
        }

        else if (endingPhase == 2)
        {
            if (!holdFrame)
            {
                endBannerTimer++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            int i = 0;
            if (screenWidth == 176)
            {
                i = 30;
            } else
            {
                i = 40;
            }
            // The margin is 30 px on 176-wide screens and 40 otherwise, on every side. The clip
            // hides lines outside it.
            graphics.setClip(i, i, screenWidth - (i << 1), screenHeight - (i << 1));
            // The text starts at the bottom margin and rises one pixel per tick. holdFrame stops
            // the timer and with it the scroll.
            drawLines(graphics, i, screenHeight - i - endBannerTimer);
            // After 800 ticks the ending hands over to game state 3 with the menu on its first
            // entry. active makes the next startNewGame rewind binding timers.
            if (endBannerTimer == 800 )
            {
                endingPhase++;
                fadeAlpha = 0xff000000;
                gameState = 3;
                menuIndex = 0;
                active = true;
            }

        } else
        if (endingPhase == 3)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            // Fades from opaque to alpha 15 in six steps of 40, then clears the overlay.
            if (endBannerTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha - 40;
                fadeAlpha = fadeAlpha << 24;
                endBannerTimer++;
            } else
            {
                endingPhase = 0;
                fadeAlpha = 0;
                endBannerTimer = 0;
                actor.body.settle();
            }
        }
    }
}
