import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
    // --- Fields ---
    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();
    Image imgBackground;
    Image tileImage;
    public static final int STATE_IDLE = 1;
    public int moveMode = STATE_IDLE;
    public int hudState;

    Image backgroundImage;
    Image backgroundImage4;
    DataInputStream inputStream; // Input stream for reading resources

    public static final int GRID_SIZE = 3;

    public static final int MAX_LINES = 17;
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    int jumpSpeed = 4;
    int marginX = 0;
    int lineWidth = 150;
    int charWidth = font.charWidth('a');
    int fontHeight = font.getHeight();

    public int cameraX2;
    public int cameraY2;

    public int mapWidth;
    public int mapHeight;

    // --- Entities ---
    public static BoxEntity[] allEvents;
    public Sprite[] sprites;
    int picCount;

    boolean dialogFlag = false;
    boolean cameraMoving = false; // Flag for automatic camera panning

    int dialogPage = 0;
    String dialogText = "";

    StringBuffer[] lines = new StringBuffer[lineBufferCount];
    // Hud-related objects
    public Hud currentGroup;
    public Frame currentFrame2;
    public ClipRegion currentClip;

    /**
     * Static, so every canvas shares one player whose position hero events move.
     */
    public static Actor player = new Actor(1, "/Leyi.act");

    public static final int MAX_ITEMS = 25;
    public static final int MAX_SCORE = 38;
    public static final int CODE_VALUE = 2222;

    short[] frameTable;

    public int flashTimer;

    /**
     * splitDialogue lets these characters stay at a line end past the width limit.
     */
    char[] punctuation = {
        '，', '。', '？', '！', '”', '：', '；', '（', '）'
    };

    int delayCounter;
    int errorCount = 0;
    int fullWidthChar;
    int lineMaxWidth;
    int overflowX;

    /**
     * Moves the event with the given id toward the target, at most speed (capped at 5) per axis.
     * Without such an event the camera pans toward the target instead.
     * Returns 2 once nothing is left to move, else 0.
     */
    public int moveCamera(int eventId, int speed, int targetX, int targetY, int targetZ) {
        System.out.println("param:" + eventId + " " + targetX + " " + targetY + " " + targetZ);
        int result = 0;
        int dx, dy, dz;
        int currentX, currentY, currentZ;
        int originDir = 0;
        int originHor = 0;
        int originVer = 0;
        BoxEntity target = null;

        int temp;
        int eventIndex = -1;

        // 遍历事件池，找到 id 匹配的事件
        for (int i = 0; i < allEvents.length; i++) {
            if (allEvents[i] == null) {
                break;
            }
            if (allEvents[i].id == eventId) {
                target = allEvents[i];
                eventIndex = i;
                break;
            }
        }

        // ========== 目标事件存在 ==========
        if (target != null) {

            // The per-axis step is capped at 5. With speed 8 the event moves at most 5 per call.
            int step = speed;
            if (step > 5) {
                step = 5;
            }
            int targetZ2 = 0;
            int targetZ3 = 0;
            int targetZ4 = 0;

            // 获取目标当前位置
            int pos[] = readPosition(target);
            currentX = pos[0];
            currentY = pos[1];
            currentZ = pos[2];

            // ========== 计算偏移量并限制步长 ==========
            if (currentX != targetX) {
                if (Math.abs(currentX - targetX) >= step) {
                    dx = (currentX > targetX) ? -step : step;
                } else {
                    dx = (currentX > targetX)
                            ? -Math.abs(currentX - targetX)
                            : Math.abs(currentX - targetX);
                }
            } else {
                dx = 0;
            }

            if (currentY != targetY) {
                if (Math.abs(currentY - targetY) >= step) {
                    dy = (currentY > targetY) ? -step : step;
                } else {
                    dy = (currentY > targetY)
                            ? -Math.abs(currentY - targetY)
                            : Math.abs(currentY - targetY);
                }
            } else {
                dy = 0;
            }

            if (currentZ != targetZ) {
                if (Math.abs(currentZ - targetZ) >= step) {
                    dz = (currentZ > targetZ) ? -step : step;
                } else {
                    dz = (currentZ > targetZ)
                            ? -Math.abs(currentZ - targetZ)
                            : Math.abs(currentZ - targetZ);
                }
            } else {
                dz = 0;
            }

            if (dx == 0 && dy == 0 && dz == 0) {
                return 2;
            }

            // x moves first, and y moves only when dx is 0. z moves whenever dy is 0, so with dx
            // 3, dy 0 and dz -2, x and z both change in one call.
            if (target.type == 1) {
                target.x += dx;
                if (dx == 0) {
                    target.y += dy;
                }
                if (dy == 0) {
                    target.z += dz;
                }

            } else if (target.type == 2) {
                target.x += dx;
                if (dx == 0) {
                    target.y += dy;
                }
                if (dy == 0) {
                    target.z += dz;
                }

            } // --- 主角移动事件 ---
            else if (target.type == 3) {
                // A hero event moves the player, not its own fields, and only in state 4.
                // readPosition measures progress from the same player coordinates.
                if (target.state == 4) {
                    System.out.println("主角迈步");

                    hudState = 14;

                    // Horizontal direction takes precedence, matching x moving before y.
                    if (dx < 0) {
                        player.direction = 2; // 左
                    } else if (dx > 0) {
                        player.direction = 3; // 右
                    } else if (dy < 0) {
                        player.direction = 0; // 上
                    } else if (dy > 0) {
                        player.direction = 1; // 下
                    }
                    player.x += dx;
                    if (dx == 0) {
                        player.y += dy;
                    }
                    if (dy == 0) {
                        player.z += dz;
                    }
                }
            }

        } else // ========== 目标事件不存在，执行摄像机移动 ==========
        {
            // The switch to the idle animation happens once, on the first camera call after a hero
            // step set hudState to 14.
            if (hudState != 0) {
                hudState = 0;
                System.out.println("事件中站立");
                setIdleAnimation();
            }

            int heroX = targetX; // Target X
            int heroY = targetY; // Target Y
            int cameraSpeed = speed; // Pan speed

            int panX; // Temporary camera X offset

            // targetX and targetY are compared directly with the camera origin. In this branch
            // speed is not capped at 5 and targetZ is not used.
            panX = heroX - cameraX2;
            // A pan is zeroed when the camera already sits on that map edge, so a target beyond
            // the edge still ends with 2 instead of never arriving.
            if (panX > 0) {
                if (cameraX2 == mapWidth - screenWidth) {
                    panX = 0;
                }
            } else if (panX < 0) {
                if (cameraX2 == 0) {
                    panX = 0;
                }
            }

            int panY; // Temporary camera Y offset

            panY = heroY - cameraY2;
            if (panY > 0) {
                if (cameraY2 == mapHeight - screenHeight) {
                    panY = 0;
                }
            } else if (panY < 0) {
                if (cameraY2 == 0) {
                    panY = 0;
                }
            }

            // Clamp pan distance to avoid overshooting target
            if (panX != 0) {
                // The pan keeps its sign and shrinks to at most cameraSpeed. -7 at speed 3 becomes
                // -3; -2 stays -2.
                panX = panX / Math.abs(panX) * Math.min(cameraSpeed, Math.abs(panX));
            }
            if (panY != 0) {
                panY = panY / Math.abs(panY) * Math.min(cameraSpeed, Math.abs(panY));
            }

            System.out.println("镜头移动kuai完毕 " + panX + " " + panY);

            if (panX == 0 && panY == 0) // 如果偏移为0，移动完成
            {
                System.out.println("镜头移动完毕");
                cameraMoving = false;
                return 2;
            } else {
                // Apply pan speed
                if (panX != 0) {
                    cameraX2 += (panX / Math.abs(panX) * Math.min(cameraSpeed, Math.abs(panX)));
                } else if (panY != 0) {
                    cameraY2 += (panY / Math.abs(panY) * Math.min(cameraSpeed, Math.abs(panY)));
                }

                // Limit camera position to map bounds
                if (cameraX2 < 0) {
                    cameraX2 = 0;
                    temp = 0;
                } else if (cameraX2 > (mapWidth - screenWidth)) {
                    cameraX2 = (mapWidth - screenWidth);
                    temp = 0;
                }

                // Limit camera position to map bounds
                if (cameraY2 < 0) {
                    cameraY2 = 0;
                    temp = 0;
                } else if (cameraY2 > (mapHeight - screenHeight)) {
                    cameraY2 = (mapHeight - screenHeight);
                    temp = 0;
                }
            }
        }
        // 0 means movement is still in progress and the caller should call again.
        return result;
    }

    /** Returns the event's position as x, y, z; the player's position for a hero event. */
    public int[] readPosition(BoxEntity entity) {
        // Any other type, or a type 3 event not in state 4, reports 0, 0, 0.
        int[] pos = new int[3];
        if (entity.type == 1) {
            pos[0] = entity.x;
            pos[1] = entity.y;
            pos[2] = entity.z;
        } else if (entity.type == 2) {
            pos[0] = entity.x;
            pos[1] = entity.y;
            pos[2] = entity.z;
        } else if (entity.type == 3 && entity.state == 4) {
            pos[0] = player.x;
            pos[1] = player.y;
            pos[2] = player.z;
        }
        return pos;
    }

    public boolean checkPlaying(String soundName, String filename) {
        boolean playing = false;
        return playing;
    }

    public boolean isPunctuation(char c) {
        boolean is = false;
        for (int i = 0; i < punctuation.length; i++) {
            if (c == punctuation[i]) {
                is = true;
                break;
            }
        }
        return is;
    }

    /** Takes the next dialogue segment and wraps its text into lines; the overflow goes back into dialogText. */
    public void splitDialogue() {
        // The search starts at 1 so a segment that begins with '<' is not cut at its own tag. The
        // next '<' starts the next segment; with none, the whole text is one segment.
        int index = dialogText.indexOf("<", 1);
        if (index == -1) {
            index = dialogText.length();
        }
        // index is 0 only when dialogText is empty, since indexOf from 1 gives 1 or more, or -1,
        // which becomes the length. An empty text ends the dialogue in the else branch.
        if (index > 0) {
            dialogPage++;
            String arg = dialogText.substring(0, index);
            System.out.println("here in split1 " + arg);
            dialogText = dialogText.substring(index);
            System.out.println("here in split2 " + dialogText);
            int r = arg.indexOf(":");
            int s = arg.indexOf(">");
            System.out.println("here in split21 " + r + " " + s);
            // head is everything up to and including the first '>'. Without a '>', s is -1, head
            // is empty and the whole segment is body text.
            String head = arg.substring(0, s + 1);
            System.out.println("here in split3 " + head);
            arg = arg.substring(s + 1);
            System.out.println("here in split4 " + arg);
            // The line buffers are reused and emptied for each page.
            for (int k = 0; k < lines.length; k++) {
                if (lines[k] == null) {
                    lines[k] = new StringBuffer();
                } else {
                    lines[k].delete(0, lines[k].length());
                }
            }

            System.out.println("here in split5 字符宽 " + charWidth + " " + fontHeight);
            int x = 0; // 计算行宽
            int n = 0;
            int i = 0;
            // The line width is 176 minus one wide character. For example, a width of 12 for char
            // 0x554a gives 164.
            lineWidth = 176 - font.charWidth((char) 0x554a);

            int charCount = lineWidth / charWidth;
            // jumpSpeed is reused as the page's line limit: 3 lines normally, 2 when dialogFlag is
            // set.
            if (!dialogFlag) {
                jumpSpeed = 3;
            } else {
                jumpSpeed = 2;
            }
            fullWidthChar = font.charWidth((char) 0x554a);
            lineMaxWidth = lineWidth;
            arg.trim();

            for (; i < arg.length(); i++) {

                System.out.println("行宽 " + lineWidth + " 最大行数 " + jumpSpeed);
                char ch = arg.charAt(i);

                // Newlines in the text are dropped; breaks come only from the width check.
                if (ch == '\n') {
                    System.out.println("对话有回车");
                    continue;
                }
                x += font.charWidth(ch);

                // On overflow, a slip of more than a third of a wide character wraps any
                // non-punctuation character. Punctuation stays at the line end unless the line
                // overflows even without it. With a 12-wide character the tolerance is 4.
                if (x > lineWidth - marginX) {
                    overflowX = x;
                    if (x - lineWidth > (font.charWidth((char) 0x554a) / 3)) {
                        if (isPunctuation(ch)) {
                            int realX = x - font.charWidth(ch);
                            // 计算实际宽度
                            if (realX - lineWidth + marginX > 0) {
                                System.out.println("实际行宽1 " + x);
                                x = font.charWidth(ch);
                                n += 1;
                            }
                        } else {
                            System.out.println("实际行宽2 " + x);
                            x = font.charWidth(ch);
                            n += 1;
                        }
                    } else {
                        if (isPunctuation(ch)) {
                            int realX = x - font.charWidth(ch);
                            // 计算实际宽度

                            if (realX - lineWidth + marginX > 0) {
                                System.out.println("实际行宽1 " + x);
                                x = font.charWidth(ch);
                                n += 1;
                            }
                        } else {
                            int nextIndex = i;
                            nextIndex++;
                            // Break before a character that is followed by punctuation
                            if (nextIndex != arg.length()) {
                                char nextCh = arg.charAt(nextIndex);
                                if (isPunctuation(nextCh)) {
                                    x = font.charWidth(ch);
                                    n += 1;
                                }
                            }
                        }
                    }
                    // Once n reaches the limit, character i is not appended. It and everything
                    // after it carry over to the next page, so lines needs at least jumpSpeed
                    // buffers.
                    if (n >= jumpSpeed) {
                        break;
                    }
                }
                lines[n].append(ch);
            }

            System.out.println("here in split6 ");
            // The remainder is put back at the front of dialogText with the same head. The next
            // page keeps this segment's tag.
            if (i < arg.length()) {
                arg = arg.substring(i);
                arg = head + arg;
                dialogText = arg + dialogText;
            }

            System.out.println("here in split7 " + dialogText);
        } else {
            flashTimer = 2;
            moveMode = 1;
        }
    }

    // --- 剧情相关函数 ---
    /* 加载英雄图片 */
    public void loadHero(Actor hero, Image bitmapPic) {

        // The image must be set and prepared before frames are read and the state refreshed.
        hero.spriteImage = bitmapPic;

        hero.prepareImage();

        readSpriteFrames(hero);

        updateHeroState(hero);
    }

    /* Sets the hero's rectangles around its position, by frame type */
    public void layoutHero(Actor hero) {

        // Type 2 centres a 200 by 200 outer box and a 100 by 100 inner box on x and y - z. Type 4
        // centres a 140 by 140 inner box on x and y, ignoring z. Other types are left unchanged.
        switch (hero.frameType) {

            case 2:
                hero.outerX = hero.x - 100;
                hero.outerY = hero.y - hero.z - 100;
                hero.outerWidth = 200;
                hero.outerHeight = 200;

                hero.innerX = hero.x - 50;
                hero.innerY = hero.y - hero.z - 50;
                hero.innerWidth = 100;
                hero.innerHeight = 100;

                break;

            case 4:
                hero.innerX = hero.x - 70;
                hero.innerY = hero.y - 70;
                hero.innerWidth = 140;
                hero.innerHeight = 140;

                break;

            default:
                break;
        }
    }

    /*  设置人物 action and dialog images */
    public void setHeroImages(Actor hero, Image bitmapPicIcon, Image bitmapPic, Image lhead, Image rhead, Image lact,
            Image ract) {
        try {
            // If the base image fails to load, the error is ignored and the hero keeps its
            // previous baseImage.
            hero.baseImage = Image.createImage("/Leyi.png");
        } catch (Exception e) {
        }

        hero.picImage = bitmapPic;
        hero.leftHeadImage = lhead;
        hero.rightHeadImage = rhead;
        hero.leftActImage = lact;
        hero.rightActImage = ract;

        hero.applyImages();

        loadAllSprites(hero);

        initHero(hero);
    }

    /* 读frame */
    public void readSpriteFrames(Actor hero) {
        int motion = -1, dir = -1;
        short type = -1, revise = -1;

        inputStream = new DataInputStream(this.getClass().getResourceAsStream(hero.actPath));
        if (inputStream != null) {
            try {
                // The header is 10 bytes: 2 skipped, the record count as a short, then 6 more
                // skipped.
                inputStream.skip(2);
                int hudAmount = inputStream.readShort(); // record count

                inputStream.skip(6);
                // k advances by 16 only as a counter, so the loop runs once per record, hudAmount
                // times in all.
                for (int k = 0; k < hudAmount * 16; k += 16) { // one record per step
                    // Each record opens with two length-prefixed blocks, a short length followed
                    // by that many bytes, which are skipped.
                    inputStream.skip(inputStream.readShort());
                    inputStream.skip(inputStream.readShort());

                    type = inputStream.readShort(); // group id

                    // Records must come grouped by group id. A new Hud starts only when the id
                    // differs from the previous record's, so an id that reappears after another
                    // group gets a second Hud, and its frames go to the first Hud with that id.
                    if (motion != type) {
                        currentGroup = new Hud();
                        currentGroup.id = type;
                        hero.groups.addElement(currentGroup);
                        motion = type;
                    }

                    revise = inputStream.readShort(); // frame id

                    // The frame id is compared only with the previous record. A repeat means this
                    // record is one more clip of the same frame, and the frame fields are not read
                    // again.
                    if (dir != revise) {
                        currentFrame2 = new Frame();
                        currentClip = new ClipRegion();

                        currentFrame2.groupId = type;
                        currentFrame2.frameId = revise;

                        currentClip.groupId = type;
                        currentClip.frameId = revise;

                        // After the group and frame ids come 30 bytes: tile, 2 skipped, tileX,
                        // tileY, screenX, screenY, width, height, four frame shorts, imageId,
                        // refX, refY.
                        currentClip.tile = inputStream.readShort();
                        inputStream.skip(2);

                        currentClip.tileX = inputStream.readShort();
                        currentClip.tileY = inputStream.readShort();

                        currentClip.screenX = inputStream.readShort();
                        currentClip.screenY = inputStream.readShort();

                        currentClip.width = inputStream.readShort();
                        currentClip.height = inputStream.readShort();

                        currentFrame2.width = inputStream.readShort();
                        currentFrame2.height = inputStream.readShort();
                        currentFrame2.childX = inputStream.readShort();
                        currentFrame2.childY = inputStream.readShort();

                        currentClip.imageId = inputStream.readShort();

                        currentFrame2.refX = inputStream.readShort();
                        currentFrame2.refY = inputStream.readShort();

                        for (int i = 0; i < hero.groups.size(); i++) {
                            currentGroup = (Hud) hero.groups.elementAt(i);

                            if (currentGroup.id == currentFrame2.groupId) {
                                currentGroup.frames.addElement(currentFrame2);

                                break;
                            }
                        }

                        // The break stops only the search inside one group, so every group holding
                        // a frame with the same group and frame id gets this clip.
                        for (int i = 0; i < hero.groups.size(); i++) {
                            currentGroup = (Hud) hero.groups.elementAt(i);

                            for (int j = 0; j < currentGroup.frames.size(); j++) {
                                currentFrame2 = (Frame) currentGroup.frames.elementAt(j);

                                if ((currentFrame2.groupId == currentClip.groupId) && (currentFrame2.frameId == currentClip.frameId)) {
                                    currentFrame2.clips.addElement(currentClip);

                                    break;
                                }
                            }
                        }

                        dir = revise;
                    } else {
                        currentClip = new ClipRegion();

                        currentClip.groupId = type;
                        currentClip.frameId = revise;

                        currentClip.tile = inputStream.readShort();
                        inputStream.skip(2);

                        currentClip.tileX = inputStream.readShort();
                        currentClip.tileY = inputStream.readShort();

                        currentClip.screenX = inputStream.readShort();
                        currentClip.screenY = inputStream.readShort();

                        currentClip.width = inputStream.readShort();
                        currentClip.height = inputStream.readShort();

                        // A repeat record still carries the frame's width, height, childX and
                        // childY. Skipping them here, plus refX and refY below, keeps every record
                        // the same size.
                        inputStream.skip(8); // frame values already read

                        currentClip.imageId = inputStream.readShort();

                        inputStream.skip(4);

                        for (int i = 0; i < hero.groups.size(); i++) {
                            currentGroup = (Hud) hero.groups.elementAt(i);

                            for (int j = 0; j < currentGroup.frames.size(); j++) {
                                currentFrame2 = (Frame) currentGroup.frames.elementAt(j);

                                if ((currentFrame2.groupId == currentClip.groupId) && (currentFrame2.frameId == currentClip.frameId)) {
                                    currentFrame2.clips.addElement(currentClip);

                                    break;
                                }
                            }
                        }
                    }
                }

                inputStream.close();
            } catch (IOException e) {
                // An IOException, including end of stream on a short file, stops the read; groups
                // and frames already added are kept.
                e.printStackTrace();
            }
        } else {
            System.out.println("open DataInputStream fail------");
        }
    }

    /* 读动画 */
    public void loadAllSprites(Actor hero) {
        // Slots 0 to 5 map to idle, walk, attack, hit, magic and use-item files. Their lists are
        // static on Actor, shared by all actors, and only ever appended to.
        for (int i = 0; i < hero.animationCount; i++) {
            String fileName = "";
            Vector tks = null;

            // The group and frame trackers reset for each file, so grouping never spans two files.
            int motion = -1, dir = -1;
            short type = -1, revise = -1;

            switch (i) {
                case 0:
                    fileName = hero.idleFile;
                    tks = Actor.idleAnims;

                    break;

                case 1:
                    fileName = hero.walkFile;
                    tks = Actor.walkAnims;

                    break;

                case 2:
                    fileName = hero.attackFile;
                    tks = Actor.attackAnims;

                    break;

                case 3:
                    fileName = hero.hitFile;
                    tks = Actor.hitAnims;

                    break;

                case 4:
                    fileName = hero.magicFile;
                    tks = Actor.magicAnims;

                    break;

                case 5:
                    fileName = hero.useItemFile;
                    tks = Actor.useItemAnims;

                    break;

                default:
                    break;
            }

            inputStream = new DataInputStream(this.getClass().getResourceAsStream(fileName));
            if (inputStream != null) {
                try {
                    inputStream.skip(2);
                    int hudAmount = inputStream.readShort(); // record count

                    inputStream.skip(6);
                    for (int k = 0; k < hudAmount * 16; k += 16) { // one record per step
                        inputStream.skip(inputStream.readShort());
                        inputStream.skip(inputStream.readShort());

                        type = inputStream.readShort(); // group id

                        if (motion != type) {
                            currentGroup = new Hud();
                            currentGroup.id = type;
                            tks.addElement(currentGroup);
                            motion = type;
                        }

                        revise = inputStream.readShort(); // frame id

                        if (dir != revise) {
                            currentFrame2 = new Frame();
                            currentClip = new ClipRegion();

                            currentFrame2.groupId = type;
                            currentFrame2.frameId = revise;

                            currentClip.groupId = type;
                            currentClip.frameId = revise;

                            currentClip.tile = inputStream.readShort();
                            inputStream.skip(2);

                            currentClip.tileX = inputStream.readShort();
                            currentClip.tileY = inputStream.readShort();

                            currentClip.screenX = inputStream.readShort();
                            currentClip.screenY = inputStream.readShort();

                            currentClip.width = inputStream.readShort();
                            currentClip.height = inputStream.readShort();

                            currentFrame2.width = inputStream.readShort();
                            currentFrame2.height = inputStream.readShort();
                            currentFrame2.childX = inputStream.readShort();
                            currentFrame2.childY = inputStream.readShort();

                            currentClip.imageId = inputStream.readShort();

                            currentFrame2.refX = inputStream.readShort();
                            currentFrame2.refY = inputStream.readShort();

                            for (int j = 0; j < tks.size(); j++) {
                                currentGroup = (Hud) tks.elementAt(j);

                                if (currentGroup.id == currentFrame2.groupId) {
                                    currentGroup.frames.addElement(currentFrame2);

                                    break;
                                }
                            }

                            for (int j = 0; j < tks.size(); j++) {
                                currentGroup = (Hud) tks.elementAt(j);

                                for (int m = 0; m < currentGroup.frames.size(); m++) {
                                    currentFrame2 = (Frame) currentGroup.frames.elementAt(m);

                                    if ((currentFrame2.groupId == currentClip.groupId)
                                            && (currentFrame2.frameId == currentClip.frameId)) {
                                        currentFrame2.clips.addElement(currentClip);

                                        break;
                                    }
                                }
                            }

                            dir = revise;
                        } else {
                            currentClip = new ClipRegion();

                            currentClip.groupId = type;
                            currentClip.frameId = revise;

                            currentClip.tile = inputStream.readShort();
                            inputStream.skip(2);

                            currentClip.tileX = inputStream.readShort();
                            currentClip.tileY = inputStream.readShort();

                            currentClip.screenX = inputStream.readShort();
                            currentClip.screenY = inputStream.readShort();

                            currentClip.width = inputStream.readShort();
                            currentClip.height = inputStream.readShort();

                            inputStream.skip(8); // frame values already read

                            currentClip.imageId = inputStream.readShort();

                            inputStream.skip(4);

                            for (int j = 0; j < tks.size(); j++) {
                                currentGroup = (Hud) tks.elementAt(j);

                                for (int m = 0; m < currentGroup.frames.size(); m++) {
                                    currentFrame2 = (Frame) currentGroup.frames.elementAt(m);

                                    if ((currentFrame2.groupId == currentClip.groupId)
                                            && (currentFrame2.frameId == currentClip.frameId)) {
                                        currentFrame2.clips.addElement(currentClip);

                                        break;
                                    }
                                }
                            }
                        }
                    }

                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("open DataInputStream fail------");
            }
        }
        System.out.println("leyi size " + Actor.idleAnims.size() + " " + Actor.walkAnims.size() + " "
                + Actor.attackAnims.size() + " " + Actor.hitAnims.size() + " " + Actor.magicAnims.size() + " "
                + Actor.useItemAnims.size());
    }

    /* 更新人物状态 */
    public void updateHeroState(Actor hero) {
        hero.refreshState();
    }

    /* 初始化人物基本状态 */
    public void initHero(Actor hero) {
        hero.resetState();
    }

    /**
     * 从文件读入图片表信息
     *
     * 读“Pic”文件
     */
    public void loadPicTable() {
        try {
            InputStream input = this.getClass().getResourceAsStream("/Pic");

            DataInputStream dis = new DataInputStream(input);

            if (dis != null) {
                // The file stores the highest label, so the array holds that many plus one and
                // labels run from 0 to the stored value.
                picCount = dis.readInt() + 1;
                sprites = new Sprite[picCount];

                for (int k = 0; k < sprites.length; k++) {
                    sprites[k] = new Sprite();
                }
                // Reads entries until the end of the stream ends the loop with an exception
                while (true) {

                    //读取标号,用以确定为第几张图片
                    int label = dis.readInt();
                    // A label outside the array throws and, like end of stream, ends the read.
                    // Earlier entries are kept.
                    sprites[label].size = dis.readInt();
                    sprites[label].imageId = dis.readInt();
                    sprites[label].useTile = dis.readBoolean();
                    if (sprites[label].useTile) {
                        sprites[label].tileId = dis.readInt();
                        sprites[label].tileX = dis.readInt();
                        sprites[label].tileY = dis.readInt();
                        sprites[label].tileWidth = dis.readInt();
                        sprites[label].tileHeight = dis.readInt();
                    }

                    sprites[label].hasRefresh = dis.readBoolean();
                    if (sprites[label].hasRefresh) {
                        sprites[label].refreshX = dis.readInt();
                        sprites[label].refreshY = dis.readInt();
                        sprites[label].refreshWidth = dis.readInt();
                        sprites[label].refreshHeight = dis.readInt();
                    }

                }
            } else {
                System.out.println("读取文件失败");
            }

            dis.close();
        } catch (Exception e) {
            System.out.println("readPic " + e.toString());
        }
        System.out.println("sizePic " + picCount + " " + sprites.length);
    }
}
