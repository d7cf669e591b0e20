import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas {
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    public static final int GRID_SIZE = 3;
    Actor2 actor;

    int menuIndex = 0;
    boolean blinkOn = true;

    String menuLabels2[] = {"Start", "声音设置", "关卡设置", "刷屏设置", "Game rank", "Help", "寻宝行动", "Quit", "Continues"};
    Image imgBackground,
            bgImage, backImage, imgFrame240;
    int actionFlagA;
    int actionFlagB;
    int frameCounter;
    int actionFlagD;
    int phase = 1;

    protected boolean holdFrame = false;
    protected boolean active = false;

    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    int fontHeight2 = font.getHeight();
    public int moveMode = 1;
    public static final int MODE_HELP = 6, MODE_RANK = 13;
    public int hudState;
    public static final int MODE_QUIT = 11;
    public int currentSlot;
    public int hudOffset;
    public static final int ANY_STAGE = -3;

    int defaultLife = 100;

    public int mapId = 16;
    public boolean needsUpdate;

    public int frameDelay = 5;

    public int mapWidth;
    public BoxEntity currentEntity = new BoxEntity();
    public AnimPicture currentBinding;
    public Item currentAction;

    public static Vector allEffects = new Vector();

    public static Vector bindings = new Vector();
    public static BoxEntity[] allEvents;

    public Item[] itemSlots = new Item[20];
    public Item[] itemTemplates = new Item[20];

    public Sprite[] sprites;
    public BoxEntity playerBox = new BoxEntity();
    boolean cameraMoving = false;

    int cooldown2 = 0;
    public static Actor player = new Actor(1, "/Leyi.act");

    public int animationStep = 0;
    int itemCountA = 0, itemCountB = 0,
            itemCountC = 0;

    boolean inSubMenu, isEventStopped;

    public static final int BUTTON_GAP = 12, COL_COUNT = 14,
            MAX_ITEMS = 25,
            MAX_SCORE = 38;
    public static final int CODE_VALUE = 2222;
    public static Vector activeBlocks = new Vector();

    Actor activeActor;

    String[] recordNames = {"01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10"};

    String[] dateStrings = {"0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00",
            "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00",};

    public int currentDateIndex;

    short[] frameTable;

    boolean needReload;

    boolean resetPending;

    boolean legacyFormat;

    int blockInput;

    boolean directionsEnabled;

    int editCountA, editCountB;

    boolean isCrouching, alerted;

    public int flashTimer;

    public int endingPhase = 0;

    int dlgStart, delayCounter;
    int errorCount = 0;
    String menuNames[] = {"Start", "Load", "Options", "Help", "About", "Quit"};
    public int[] flags = new int[200];


    public void loadRmsData() {
        int headerValue = 0;
        int entityCount = 0;
        int itemCount = 0;

        int x = 0;
        int y = 0;
        try {
            // There is one store per slot, named from recordNames; a slot never saved opens empty,
            // and then nothing is read.
            RecordStore store = RecordStore.openRecordStore(recordNames[currentDateIndex], true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            // Only a single record is read.
            if (enumeration.hasPreviousElement()) {
                int id = enumeration.previousRecordId();
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(id));
                DataInputStream dataIn = new DataInputStream(byteIn);
                // The record starts with seven ints (mapId, headerValue, entityCount, itemCount
                // and the three item counts), then the frame table length and that many shorts.
                if (legacyFormat == false) {
                    mapId = dataIn.readInt();
                    headerValue = dataIn.readInt();
                    entityCount = dataIn.readInt();
                    itemCount = dataIn.readInt();
                    itemCountA = dataIn.readInt();
                    itemCountB = dataIn.readInt();
                    itemCountC = dataIn.readInt();
                    System.out.println("no screen map " + mapId);
                } else {
                    // skip the seven header values
                    for (int j = 0; j < 7; ++j) {
                        dataIn.readInt();
                    }

                    System.out.println("yes screen map " + mapId);
                }

                int tableLength = dataIn.readInt();


                System.out.println("load pre " + mapId + " " + headerValue + " " + entityCount + " " + itemCount + " " + itemCountA + " " + itemCountB + " " + itemCountC);
                this.frameTable = new short[tableLength];
                int idx;
                if (tableLength > 0) {
                    for (idx = 0; idx < this.frameTable.length; ++idx) {
                        this.frameTable[idx] = dataIn.readShort();
                    }
                }
                if (legacyFormat == false) {
                    // The record holds one int per entry of flags, so its layout depends on flags
                    // staying 200 long.
                    for (idx = 0; idx < this.flags.length; ++idx) {
                        this.flags[idx] = dataIn.readInt();
                        if (idx == 51) {
                            System.out.println("读取事件 " + this.flags[idx]);
                        }
                    }

                    for (idx = 0; idx < bindings.size(); ++idx) {
                        this.currentBinding = (AnimPicture) bindings.elementAt(idx);
                        this.currentBinding.value = this.flags[this.currentBinding.flagIndex];
                    }
                    // Runs after mapId and flags are loaded and before saved entities are matched
                    // against allEvents.
                    this.updateCollisionBoxes(mapId);
                    this.allEffects.removeAllElements();
                    // Each entity is thirteen ints in this order; groupId and key together pick
                    // the event it updates.
                    for (idx = 0; idx < entityCount; ++idx) {
                        this.currentEntity = new BoxEntity();
                        this.currentEntity.groupId = dataIn.readInt();
                        this.currentEntity.spriteId = dataIn.readInt();
                        this.currentEntity.boxX = dataIn.readInt();

                        this.currentEntity.boxY = dataIn.readInt();

                        this.currentEntity.boxW = dataIn.readInt();
                        this.currentEntity.key = dataIn.readInt();
                        this.currentEntity.itemId = dataIn.readInt();
                        this.currentEntity.extraA = dataIn.readInt();


                        this.currentEntity.extraB = dataIn.readInt();
                        this.currentEntity.extraC = dataIn.readInt();
                        this.currentEntity.flip = dataIn.readInt();
                        this.currentEntity.slot = dataIn.readInt();


                        this.currentEntity.layer = dataIn.readInt();


                        this.allEffects.addElement(this.currentEntity);
                    }


                    int j;

                    // copy the saved state onto the matching event entities
                    if (allEffects != null) {
                        for (int ii = 0; ii < allEffects.size(); ++ii) {
                            currentEntity = (BoxEntity) allEffects.elementAt(ii);
                            for (j = 0; j < allEvents.length; ++j) {
                                // The first event with the same key and groupId takes the saved
                                // values; entities with no match change nothing.
                                if (this.allEvents[j].key == this.currentEntity.key && this.allEvents[j].groupId == this.currentEntity.groupId) {
                                    this.allEvents[j].spriteId = this.currentEntity.spriteId;
                                    this.allEvents[j].boxX = this.currentEntity.boxX;

                                    this.allEvents[j].boxY = this.currentEntity.boxY;

                                    this.allEvents[j].boxW = this.currentEntity.boxW;
                                    this.allEvents[j].itemId = this.currentEntity.itemId;
                                    this.allEvents[j].extraA = this.currentEntity.extraA;


                                    this.allEvents[j].extraB = this.currentEntity.extraB;
                                    this.allEvents[j].extraC = this.currentEntity.extraC;

                                    this.allEvents[j].flip = this.currentEntity.flip;
                                    this.allEvents[j].slot = this.currentEntity.slot;


                                    this.allEvents[j].layer = this.currentEntity.layer;
                                    break;
                                }
                            }
                        }
                    }

                    try {
                        // A missing image resource is only logged, and loading carries on.
                        if (sprites[38].image == null) {
                            sprites[38].image = Image.createImage("/38");
                            sprites[38].load();
                        }
                    } catch (Exception ee) {
                        System.out.println("no item");
                    }


                    for (idx = 0; idx < this.itemSlots.length; ++idx) {
                        this.itemSlots[idx] = null;
                    }
                    int slotIndex = 0;

                    for (int m = 0; m < itemCount; m++) {
                        currentAction = new Item();
                        j = dataIn.readInt();

                        int t = 0;
                        // Templates are scanned only up to the first null, so they must be packed
                        // from index 0.
                        while (t < itemTemplates.length) {
                            if (itemTemplates[t] == null) {
                                break;
                            }
                            if (itemTemplates[t].itemId == j) {
                                this.currentAction.itemId = this.itemTemplates[t].itemId;
                                this.currentAction.kind = this.itemTemplates[t].kind;
                                this.currentAction.group = this.itemTemplates[t].group;
                                this.currentAction.count = this.itemTemplates[t].count;
                                this.currentAction.layer = this.itemTemplates[t].layer;
                                this.currentAction.target = this.itemTemplates[t].target;

                                this.currentAction.spriteId = this.itemTemplates[t].spriteId;
                                this.currentAction.group = this.itemTemplates[t].group;
                                this.currentAction.icon = this.itemTemplates[t].icon;
                                this.currentAction.extraA = this.itemTemplates[t].extraA;
                                this.currentAction.stage = this.itemTemplates[t].stage;
                                this.currentAction.slot = this.itemTemplates[t].slot;

                                currentAction.amount = dataIn.readInt();
                                this.itemSlots[slotIndex] = this.currentAction;

                                slotIndex++;
                                break;
                            }
                            t++;
                        }
                    }
                    // Slots are filled from index 0 without gaps, so the first null marks the end
                    // of the item list.
                    for (slotIndex = 0; slotIndex < itemSlots.length; slotIndex++) {
                        if (itemSlots[slotIndex] == null) {
                            break;
                        }
                        if (sprites[this.itemSlots[slotIndex].spriteId].image == null) {
                            // Item images are loaded on first use from the resource named "/" plus
                            // the sprite id.
                            sprites[this.itemSlots[slotIndex].spriteId].image = Image.createImage("/" + this.itemSlots[slotIndex].spriteId);
                            sprites[this.itemSlots[slotIndex].spriteId].load();
                        }
                    }

                    this.sortItemSlots();
                    this.hudState = 0;

                    // The player fields follow the items: direction, x, y, depth, hp, speed,
                    // state, then mirrored stored as 1 for true.
                    player.direction = dataIn.readInt();
                    player.x = dataIn.readInt();

                    player.y = dataIn.readInt();

                    player.depth = dataIn.readInt();
                    player.hp = dataIn.readInt();

                    player.speed = dataIn.readInt();


                    player.state = dataIn.readInt();
                    // The saved state is read only to keep the stream in step; the player always
                    // resumes in state 0.
                    player.state = 0;
                    player.mirrored = dataIn.readInt() == 1;
                    // Max hp is set to the loaded hp, so the player resumes at full health for
                    // that value.
                    player.maxHp = player.hp;
                    this.playerBox.boxX = player.x;

                    this.playerBox.boxY = player.y;

                    this.playerBox.boxW = player.depth;
                    System.out.println("here dir " + mapId + " " + player.direction);

                    this.initCamera();
                    this.collectActiveEvents();
                    // A count of zero clears every block; otherwise each saved tile pair clears
                    // the removed flag of the block on that tile.
                    int blockCount = dataIn.readInt();
                    if (blockCount == 0) {
                        activeBlocks.removeAllElements();
                    } else {
                        for (j = 0; j < blockCount; ++j) {
                            x = dataIn.readInt();

                            y = dataIn.readInt();

                            for (int k = 0; k < activeBlocks.size(); ++k) {
                                this.activeActor = (Actor) activeBlocks.elementAt(k);
                                if (this.activeActor.tileX == x && this.activeActor.tileY == y) {
                                    this.activeActor.removed = false;
                                    break;
                                }
                            }
                        }
                    }
                    for (j = 0; j < activeBlocks.size(); ++j) {
                        this.activeActor = (Actor) activeBlocks.elementAt(j);
                        // Blocks still flagged as removed are dropped; j steps back so the element
                        // shifted into j is checked too.
                        if (this.activeActor.removed) {
                            activeBlocks.removeElementAt(j);
                            j--;
                        }
                    }

                }
            }
            enumeration.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in loadRmsData--" + ex.toString());
        }
        // These flags are reset even after a failed load, but never for the legacy format.
        if (legacyFormat == false) {
            directionsEnabled = true;
            needReload = false;
            resetPending = false;
            moveMode = 1;
        }
    }

    public void saveVolume() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeInt(actor.sound.musicVolume);
            dataOut.writeInt(actor.sound.sfxVolume);
            byte[] data = byteOut.toByteArray();
            RecordStore store = RecordStore.openRecordStore("soundsave", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            enumeration.reset();
            // Only one record is kept: the first one found is overwritten, otherwise a new one is
            // added.
            if (enumeration.hasNextElement()) {
                store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            enumeration.destroy();
            store.closeRecordStore();


            System.out.println("save volume " + actor.sound.musicVolume + " " + actor.sound.sfxVolume);

        } catch (Exception ex) {
            System.out.println("error in storeData--" + ex.toString());
        }
    }

    public void loadVolume() {
        try {
            RecordStore store = RecordStore.openRecordStore("soundsave", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            // An empty store leaves the current volumes and edit counts unchanged.
            if (enumeration.hasPreviousElement()) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(enumeration.previousRecordId()));
                DataInputStream datain = new DataInputStream(byteIn);
                System.out.println("load volume1 " + actor.sound.musicVolume + " " + actor.sound.sfxVolume);

                actor.sound.musicVolume = datain.readInt();
                actor.sound.sfxVolume = datain.readInt();

                System.out.println("load volume2 " + actor.sound.musicVolume + " " + actor.sound.sfxVolume);
                // Volumes map to edit steps of 5: a volume of 50 gives 10 steps, the same as the
                // fallback below.
                editCountA = (actor.sound.sfxVolume) / 5;
                editCountB = (actor.sound.musicVolume) / 5;
            }
            enumeration.destroy();
            store.closeRecordStore();


        } catch (Exception ex) {
            System.out.println("error in loadRmstime--" + ex.toString());

            actor.sound.musicVolume = 50;
            actor.sound.sfxVolume = 50;
            editCountB = 10;
            editCountA = 10;
        }
    }

    public void saveTexts() {
        // The current slot's date is refreshed before all ten are written.
        dateStrings[currentDateIndex] = getDateString();
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            for (int i = 0; i < dateStrings.length; i++) {
                // writeChars stores 2 bytes per char with no length prefix, so ten 10-char dates
                // make a 200-byte record.
                dataOut.writeChars(dateStrings[i]);
            }
            byte[] data = byteOut.toByteArray();
            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            enumeration.reset();
            if (enumeration.hasNextElement()) {
                store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            enumeration.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in storeData--" + ex.toString());
        }
    }

    public void loadTexts() {
        try {
            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            if (enumeration.hasPreviousElement()) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(enumeration.previousRecordId()));
                DataInputStream datain = new DataInputStream(byteIn);
                for (int i = 0; i < dateStrings.length; i++) {
                    this.dateStrings[i] = "";
                    // Each date is read back as exactly 10 chars, the length of "0000/00/00";
                    // nothing stores a length, so every saved string must keep that length.
                    for (int j = 0; j < 10; j++) {
                        this.dateStrings[i] += datain.readChar();
                    }
                }
            }
            enumeration.destroy();
            store.closeRecordStore();
        } catch (Exception ex) {
            System.out.println("error in loadRmstime--" + ex.toString());
        }
    }

    private void drawPanel(Graphics g, int x, int y, int w, int h, int selected) {
        // An x of 999 means centre horizontally: a width of 176 and a w of 68 give x = 54.
        if (x == 999) {
            x = (screenWidth - w) / 2;
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(x, y, w, h);
        g.setColor(8072200);
        if (selected == 1) {
            g.setColor(16753242);
        }
        g.fillRect(x + 1, y + 1, w - 2, h - 2);
        g.setColor(14063211);
        // This rectangle spans w - 2 pixels, so the border sits just inside the 1-pixel black
        // edge.
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    private void drawLabel(Graphics g, int x, int y, String text, int align, int selected) {
        g.setClip(0, 0, screenWidth, screenHeight);
        // The label gets 10 pixels of padding on each side and 4 above the text.
        int w = font.stringWidth(text) + 20;
        int h = fontHeight2 + 8;
        // Align 1 puts the label's right edge at x; the centring check then sees the shifted x, so
        // the two don't combine.
        if (align == 1) {
            x -= w;
        }
        if (x == 999) {
            x = (screenWidth - w) / 2;
        }
        drawPanel(g, x, y, w, h, selected);
        drawDefaultString(g, text, x + 10, y + 4);
    }

    private void fillBackground(Graphics g) {
        g.setColor(9344768);


        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    private void drawTopImage(Graphics g) {
        if (screenWidth == 240) {
            g.drawImage(imgFrame240, 0, 0, Graphics.TOP | Graphics.LEFT);

        }

    }

    private void drawMenuList(Graphics g) {

        if (screenWidth != 240) {
            g.setClip(0, 0, 176, 208);
            g.setColor(5059866);
            // The highlight bar starts one pixel above the selected row's text.
            g.fillRect((screenWidth - font.stringWidth("My menu") >> 1) - 27, menuIndex * 21 + 42, font.stringWidth("My menu") + 54, fontHeight2 + 2);
            // Rows are 21 pixels apart from y = 43, which gives six rows for the six menu names.
            for (int i = 43; i < 152; i += 21) {
                if ((i - 43) / 21 == menuIndex) {

                    g.setColor(16777215);
                    // Every name starts where "About" would be centred, so all names share one
                    // left edge.
                    g.drawString(menuNames[menuIndex], (screenWidth - font.stringWidth("About")) / 2, i, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.setColor(10587483);
                    g.drawString(menuNames[(i - 43) / 21], (screenWidth - font.stringWidth("About")) / 2, i, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    private void drawStartPanel(Graphics g) {
        drawPanel(g, 13, 29, 150, 154, 0);
        drawMenuItem(g, 3, 0);
    }

    private void drawMenuItem(Graphics g, int index, int selected) {
        // The index argument is used as the y position.
        drawPanel(g, 999, index, 68, fontHeight2 + 8, selected);
        String label = menuLabels2[menuIndex];

        // While active, the first entry shows the last label instead.
        if (active && menuIndex == 0) {
            label = menuLabels2[menuLabels2.length - 1];
        }


        drawDefaultString(g, label, 999, index + 5);


    }

    private void drawBackLabel(Graphics g) {
        // The soft-key labels are drawn only on 176-pixel-wide screens.
        if (screenWidth == 176) {
            g.setClip(0, 0, 176, 220);
            g.setColor(16777215);
            g.drawString("Back",
                    screenWidth - font.stringWidth("Back"), screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawOkLabel(Graphics g) {
        if (screenWidth == 176) {
            g.setClip(0, 0, 176, 220);
            g.setColor(16777215);
            g.drawString("Ok",
                    0, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
        }
    }


    public void updateState2() {
        switch (this.moveMode) {

            case 1:
                updatePlaying();
                break;
            case 0:
                updateIntro();
                break;
            case 3:
                handleUpdate();
                break;
            case 4:
                onTick();
                break;
            case 5:
                handleFire();
                break;
            case 6:
                // Mode 6 falls through to the empty default.
                onBack();

            default:
                break;
        }

        if (this.needsUpdate) {
            // frameDelay is raised here and never lowered in this method.
            this.frameDelay = 8;
        }

        // The camera follows only outside mode 0, when no frame hold, camera move or flash is
        // under way.
        if (!this.holdFrame && this.moveMode != 0 && !this.cameraMoving && this.flashTimer == 0) {
            this.updateCamera();
        }

        this.collectActiveEvents();
        this.updateTimers();
        // Animations are skipped in modes 0 and 3 and while the player is in state 8 or 9.
        if (this.animationStep == 0 && this.blockInput == 0 && this.moveMode != 0 && this.moveMode != 3 && this.player.state != 8 && this.player.state != 9) {
            this.processAnimations();
        }

        if (this.blockInput == 0) {
            this.updateEvents();
        }

        this.sortSprites();
        this.needsUpdate = false;
    }

    public void updatePlaying() {
        // Player updates run only with no cooldown, flash, input block, animation or ending under
        // way, hudState not 19 and depth under 200.
        if ((this.player.cooldown == 0 && this.flashTimer == 0 && this.blockInput == 0 && this.animationStep == 0 && this.hudState != 19 && this.endingPhase == 0) && this.player.depth < 200) {
            this.updateEmptyState();
            // The animation state is left alone while crouching or alerted.
            if (!this.isCrouching && !this.alerted) {
                this.updateAnimationState();
            }

            this.updateActionState();
            this.updateState();
        }

        if (this.blockInput == 1) {

        }

    }

    public void updateIntro() {
        if (player.state == 0) {
            this.hudState = 0;
        }

        setIdleAnimation();
        // The intro hands back to mode 1 once the event has stopped, no animation is running and
        // one of the four action flags is 1; the input flags are cleared on the switch.
        if (this.isEventStopped && this.animationStep == 0 && (this.actionFlagD == 1 || this.actionFlagB == 1 || this.frameCounter == 1 || this.actionFlagA == 1)) {

            this.isEventStopped = false;
            this.moveMode = 1;
            this.resetInputFlags();

        }
    }


}
