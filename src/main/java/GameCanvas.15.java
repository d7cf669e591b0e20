import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    /**
     * Read once when the canvas is built; not refreshed if the size changes.
     */
    int sw = getWidth();
    int sh = getHeight();

    public static final int GRID_SIZE = 3;

    // 人物头顶的提示标记
    Image heroMarker;
    Image image_z2;
    // 小地图
    Image miniMapImage;
    // 小地图上的人物图标
    Image miniMapIcon;
    // 对话框边框装饰
    Image borderCorner;
    Image borderOrnament;
    Image borderLeft;
    Image borderLeftLower;
    Image borderTop;
    Image borderTopRight;
    Image borderRight;
    Image borderBottom;

    int vkCode;

    int scenes = 1;

    // 自动 帧数
    int cCount = 0;

    /**
     * Monospace face, bold style, small size.
     */
    Font font = Font.getFont(32, 1, 8);

    public int gameMode = 1;

    /** 当前场景索引 */
    public int sceneIndex = 16;
    /** 当前背景 坐标 */
    public int viewX, viewY;
    /** 判断 是否需要 重新为黑色背景 设置  矩形 框 */
    boolean black_rect = true;
    public Animation anim;
    public AnimationFrame currentFrame;
    /** 事件列表 */
    public static BoxEntity[] events = new BoxEntity[70];
    /** 当前地图动画描述列表 */
    public Animation[] cur_anim;
    public BoxEntity hero_m = new BoxEntity();
    public boolean touchControl;
    boolean control_flage = false;
    public BoxEntity box = null;
    public boolean del = true;

    // 行的数目
    int lineNo = 10;
    // 行的高度
    int lineHeight = font.getHeight();
    /**
     * lineNo and lineHeight must be declared above this line, because field initialisers run in
     * order and this array is sized from lineNo.
     */
    StringBuffer dialogMes[] = new StringBuffer[lineNo];
    /**
     * Shared by all canvases and loaded from the resource named here when the class is first used.
     */
    public static Actor hero = new Actor(1, "/Leyi.act");

    public int allAnim = 0;

    boolean selectedBox;

    int selectImageIndex;

    public static final int SPECIAL_CODE = 2222;

    int al = 0;

    int exittime;

    /** 黑色遮挡矩形：每组 x, y, 宽, 高, 剩余帧数, 保留 */
    int[] blackRects = new int[18];

    // 对话框边框装饰的偏移
    int frameShiftY1;
    int frameShiftY2;
    int frameShiftX1;
    int frameShiftX2;

    boolean showSwitch;

    /** 控制 黑色背景 */
    public void Loding_Black(Graphics g)
    {
        g.setClip(0, 0, sw, sh);
        g.setColor(0);
        for (int j = 0; j < blackRects.length; j += 6)
        {
            // A group whose x is 0 counts as empty, so a rectangle can't start at map x 0. Each of
            // the three groups holds six ints.
            if (blackRects[j] != 0)
            {
                // A counter of 5 fills solid and is not decremented here, so the rectangle stays
                // solid until something else lowers it. Counts 4 to 1 fade for one frame each, and
                // reaching 0 frees the group.
                if (blackRects[j + 4] == 5) {
                    g.fillRect(blackRects[j] - viewX, blackRects[j + 1] - 72 - viewY,
                            blackRects[j + 2], blackRects[j + 3]);
                }
                if (blackRects[j + 4] < 5 && blackRects[j + 4] > 0)
                {
                    System.out.println("draw black " + blackRects[j + 4]);

                    fillQuad(g, blackRects[j] - viewX, blackRects[j + 1] - 72 - viewY, blackRects[j + 2], blackRects[j + 3], al);

                    // Takes the top byte of al as a signed value, lowers it by 50 and shifts it
                    // back, so the low 24 bits end up zero. For example, 0xFF000000 becomes
                    // 0xCD000000 (255 to 205). al is shared by every rectangle drawn in the same
                    // frame.
                    al >>= 0x18;
                    al -= 0x32;
                    al <<= 0x18;
                    blackRects[j + 4]--;
                }

                if (blackRects[j + 4] == 0)
                {
                    blackRects[j] = 0;
                    System.out.println("draw black over");
                }
            }
        }
    }

    /** 在人物头顶绘制上下跳动的标记 */
    public void hero_yinying(Graphics g)
    {
        int n1 = hero.x - 13;
        int n2 = hero.y - 65;

        int n4 = hero.x + 13;
        int n5 = hero.y;
        int loding = hero.height;
        if (touchControl) {
            g.drawImage(heroMarker, n1 + 8 - viewX,
                    n2 - loding - 15 + (cCount % 10 > 5 ? 0 : 2) - viewY, 20);
        }
    }

    /** 场景4中闪烁绘制开关的框 */
    public void Drawsecondframe(Graphics g) {
        if (showSwitch) {
            // The flag clears on every draw, so the caller must set it again each frame to keep
            // the frame visible.
            showSwitch = false;
            g.setColor(10518656);
            switch (sceneIndex) {
            case 4:
                g.setClip(0, 0, sw, sh);
                // The frame is visible for 7 of every 10 frames, which makes it blink.
                if (cCount % 10 < 7) {
                    g.drawRect(251 - viewX, 308 - viewY, 36, 65);
                    g.setColor(10518656);
                    g.fillRoundRect(276 - viewX, 338 - viewY, 5, 5, 5, 5);
                    g.setColor(10518600);
                    g.fillRoundRect(276 - viewX, 338 - viewY, 4, 4, 4, 4);
                }
                break;

            default:
                break;
            }
        }
    }

    /** 绘制小地图及人物在地图上的位置 */
    public void drawMiniMap(Graphics g) {
        if (gameMode == 6 && allAnim == 0) {
            int iconOffset = 0;
            g.setClip(0, 0, sw, sh);
            // (sh - 208) >> 1, because shift binds looser than minus.
            drawMenuFrame(g, 1, (sh - 208 >> 1) + 29);
            if (sceneIndex == 4) {
                g.drawImage(miniMapImage, (sw - miniMapImage.getWidth()) / 2, (sh - 208 >> 1) + 29 + 30, 20);
            } else {
                g.drawImage(miniMapImage, (sw - miniMapImage.getWidth()) / 2, (sh - 208 >> 1) + 29 + 50, 20);
            }
            // World coordinates are scaled by 1/8 onto the mini map. For example, hero.x = 240
            // lands 30 px from the map's left edge. The 7x7 clip shows exactly one icon frame.
            g.setClip((sw - miniMapImage.getWidth()) / 2 + hero.x / 8, (sh - 208 >> 1) + 29 + 45 + hero.y / 8 - 9, 7, 7);
            // 按人物方向选取图标的帧
            switch (hero.direction) {
            case 0:
                iconOffset = 0;
                break;
            case 1:
                iconOffset = -14;
                break;
            case 2:
                iconOffset = -7;
                break;
            case 3:
                iconOffset = -21;
                break;
            default:
                break;
            }
            g.drawImage(miniMapIcon, (sw - miniMapImage.getWidth()) / 2 + hero.x / 8 + iconOffset,
                    (sh - 208 >> 1) + 29 + 45 + hero.y / 8 - 9, 20);
        }
    }

    public void cleanClip(Graphics g) {
        // The full-screen clip is restored only when black_rect is false; the flag is then set
        // back to true.
        if (!black_rect) {
            g.setClip(0, 0, sw, sh);
        }
        black_rect = true;
    }

    /** 按人物方向把箱子放到人物前方 */
    public void placeBoxAtHero(Actor actor) {
        // Direction 0 places the box above the hero, 1 below, 2 to the left and 3 to the right.
        // Only one coordinate changes; the other keeps its old value.
        int[] rect = getRect(hero_m);
        switch (hero.direction) {
        case 0:
            box.y = rect[1] - 44;
            break;
        case 1:
            box.y = rect[3] - 19;
            break;
        case 2:
            box.x = rect[0] - 28;
            break;
        case 3:
            box.x = rect[0] + hero.width;
            break;
        default:
            break;
        }
        // Elevation must be settled before the blocking check, which compares against t[4], the
        // box's elevation.
        computeBoxElevation();
        setFacePerson(actor);
        updateBox(box);
    }

    /** 计算箱子下方最高的支撑面高度 */
    public void computeBoxElevation() {
        int[] houseRange = new int[6];
        int[] spriteRange = new int[6];
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int elevation = 0;
        // Scene 2 has a floor at 72 that the box can never drop below.
        if (sceneIndex == 2) {
            elevation = 72;
        }
        int width = 0;
        int height = 0;
        int[] t = getRect(box);
        int oldElevation = box.elevation;
        // The events list must be packed from index 0, because the scan stops at the first null.
        event: for (int i = 0; i < events.length && events[i] != null; i++) {
            if (events[i] != box) {
                if (events[i].kind == 1) {
                    int[] range = getRect(events[i]);
                    // The overlap is strict, so edges that only touch don't support the box.
                    if (t[2] > range[0] && t[3] > range[1] && t[0] < range[2] && t[1] < range[3]
                            && range[4] + range[5] > elevation && box.elevation >= range[4] + range[5]) {
                        elevation = range[4] + range[5];
                    }
                } else if (events[i].kind == 2) {
                    if (!cur_anim[events[i].animIndex].usesFrames) {
                        // This parses as (group - 1) << 5, so each group owns 32 frame slots. For
                        // example, group 3 scans frames 64 to 95, and the first null slot ends the
                        // scan.
                        int base = events[i].group - 1 << 5;
                        for (int idx = 0; idx < 32; idx++) {
                            currentFrame = cur_anim[events[i].animIndex].frames[base + idx];
                            if (currentFrame == null) {
                                continue event;
                            }
                            int x1 = events[i].x + currentFrame.baseX + currentFrame.offsetX;
                            int y1 = events[i].y + currentFrame.baseY + currentFrame.offsetY;
                            int x2 = x1 + currentFrame.width;
                            int y2 = y1 + currentFrame.height;
                            if (t[2] > x1 && t[3] > y1 && t[0] < x2 && t[1] < y2
                                    && events[i].elevation + currentFrame.elevation > elevation
                                    && box.elevation >= events[i].elevation + currentFrame.elevation) {
                                elevation = events[i].elevation + currentFrame.elevation;
                            }
                        }
                        continue event;
                    }
                    anim = cur_anim[events[i].animIndex];
                    int x1 = events[i].x;
                    int y1 = events[i].y + anim.elevation;
                    int x2 = x1 + anim.width;
                    int y2 = y1 + anim.height;
                    if (t[2] > x1 && t[3] > y1 && t[0] < x2 && t[1] < y2 && events[i].elevation + anim.elevation > elevation
                            && box.elevation >= events[i].elevation + anim.elevation) {
                        elevation = events[i].elevation + anim.elevation;
                    }
                }
            }
        }
        box.elevation = elevation;
        // Any change in the box's height resets the hero to state 0.
        if (oldElevation != box.elevation) {
            hero.state = 0;
        }
    }

    /** 设置和调用 事件 */
    public void setFacePerson(Actor actor)
    {
        // del stays true unless nDsd runs and pushes the box back.
        del = true;
        int blocked = 0;
        int n1 = actor.posX;
        int n2 = actor.posY;
        int n3 = actor.posZ;

        int left = 0, top = 0, right = 0, bottom = 0, depth = 0;
        int[] rect = new int[6];
        int[] t = getRect(box);
        int[] houseRange = new int[6];

        event: for (int i = 0; i < events.length && events[i] != null; i++)
        {
            if (events[i] != box) {
                if (events[i].kind == 1)
                {
                    houseRange = getRect(events[i]);
                    // An overlap means the box's vertical span [t4, t4 + t5] meets the house's
                    // span. The first house hit ends the whole scan.
                    if (t[2] > houseRange[0] && t[3] > houseRange[1] && t[0] < houseRange[2]
                            && t[1] < houseRange[3]
                            && t[4] < houseRange[4] + houseRange[5] && t[4] + t[5] >= houseRange[4])
                    {
                        int size = 1;
                        if (blocked == 0) {
                            nDsd(actor, n1, n2, n3, t[0], t[1],
                                    t[2], t[3], houseRange[0], houseRange[1], houseRange[2], houseRange[3]);
                            int hit = 1;
                        }
                        return;
                    }
                } else if (events[i].kind == 2) {

                    if (!cur_anim[events[i].animIndex].usesFrames) {
                        int base = events[i].group - 1 << 5;
                        for (int idx = 0; idx < 32; idx++)
                        {
                            currentFrame = cur_anim[events[i].animIndex].frames[base + idx];
                            if (currentFrame == null)
                            {
                                continue event;
                            }
                            int x1 = events[i].x
                                    + currentFrame.baseX
                                    + currentFrame.offsetX;
                            int y1 = events[i].y
                                    + currentFrame.baseY
                                    + currentFrame.offsetY;

                            int x2 = x1 + currentFrame.width;
                            int y2 = y1 + currentFrame.height;
                            if (t[2] > x1 && t[3] > y1
                                    && t[0] < x2
                                    && t[1] < y2
                                    && t[4] < events[i].elevation + currentFrame.elevation
                                    && t[4] + t[5] >= events[i].elevation)
                            {
                                System.out.println("box blocked2 " + t[4] + " " + t[5] + " " + houseRange[4] + " " + houseRange[5]);
                                // In scene 41, a frame of height 1 at the box's own base level
                                // doesn't block, and the rest of that event is skipped.
                                if (t[4] == events[i].elevation && currentFrame.elevation == 1 && sceneIndex == 41) {
                                    System.out.println("box blocked3 ");
                                    continue event;
                                }
                                int size1 = 1;
                                // blocked limits the push-back to one per call, even if several
                                // obstacles overlap.
                                if (blocked == 0) {
                                    System.out.println("box blocked4 ");
                                    nDsd(actor, n1, n2, n3, t[0], t[1],
                                            t[2], t[3], x1, y1, x2, y2);
                                    blocked = 1;
                                }
                                continue event;
                            }
                        }
                        continue event;
                    }
                    // 检测精灵动画 碰撞
                    anim = cur_anim[events[i].animIndex];
                    int x1 = events[i].x;
                    int y1 = events[i].y + anim.elevation;
                    int x2 = x1 + anim.width;
                    int y2 = y1 + anim.height;
                    if (t[2] > x1 && t[3] > y1
                            && t[0] < x2
                            && t[1] < y2
                            && t[4] < events[i].elevation + anim.elevation
                            && t[4] + t[5] >= events[i].elevation)
                    {
                        System.out.println("box blocked2222 ");
                        if (t[4] == events[i].elevation && anim.elevation == 1 && sceneIndex == 41) {
                            System.out.println("box blocked3333 ");
                        } else {
                            int size2 = 1;
                            if (blocked == 0) {
                                System.out.println("box blocked44444 ");
                                nDsd(actor, n1, n2, n3, t[0], t[1],
                                        t[2], t[3], x1, y1, x2, y2);
                                blocked = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /** 箱子被挡住时，按推动方向把箱子退回到障碍物之外 */
    public void nDsd(Actor actor, int npcX,
            int npcY, int npcZ, int left, int top, int right, int bottom, int blockLeft,
            int blockTop, int blockRight, int blockBottom) {
        int a = 0, b = 0, c = 0;
        System.out.println("npc " + npcX + " " + npcY);
        System.out.println("box " + left + " " + top + " " + right + " " + bottom);
        if (actor.state == 11) {
            if (npcY > bottom) {
                c = 0;
                System.out.println("box up");
            } else if (npcY < top) {
                c = 1;
                System.out.println("box down");
            } else if (npcX < left) {
                c = 3;
                System.out.println("box left");
            } else if (npcX > right) {
                c = 2;
                System.out.println("box right");
            }
        } else if (actor.state == 12) {
            if (npcY > bottom) {
                c = 1;
                System.out.println("box up");
            } else if (npcY < top) {
                c = 0;
                System.out.println("box down");
            } else if (npcX < left) {
                c = 2;
                System.out.println("box left");
            } else if (npcX > right) {
                c = 3;
                System.out.println("box right");
            }
        }
        // c starts at 0, so if no branch above matches (another state, or the actor is inside the
        // box's extents), the case 0 distance is used.
        switch (c) {
        case 0:
            a = blockBottom - top;
            break;
        case 1:
            a = blockTop - bottom;
            break;
        case 2:
            b = blockRight - left;
            break;
        case 3:
            b = blockLeft - right;
            break;
        default:
            break;
        }
        System.out.println("box blocked5 " + b + " " + a);
        if (actor.pushesX) {
            // The box moves by twice the overlap depth along one axis only, and pushesX takes
            // precedence over pushesY. For example, with state 11 and the actor below the box, a
            // box top of 100 and an obstacle bottom of 110 give a = 10, so box.y grows by 20.
            box.x += b << 1;
        } else if (actor.pushesY) {
            box.y += a << 1;
        }

        del = false;
    }

    /** 根据两矩形的相对位置确定被挡住的一侧及需要退回的距离 */
    public void resolveBlock(Actor actor, int left, int top, int right, int bottom, int fromLeft,
            int fromTop, int fromRight, int fromBottom, int blockLeft, int blockTop, int blockRight,
            int blockBottom) {
        // Shrinking the rectangle by 5 px on each side means a near-touch within that margin
        // doesn't pick a side.
        left += 5;
        top += 5;
        right -= 5;
        bottom -= 5;
        // The tests run in order and later ones win: left beats top, top beats bottom, and bottom
        // beats right. If none holds, blockSide keeps its earlier value.
        if (right < blockLeft) {
            actor.blockSide = 3;
        }
        if (bottom < blockTop) {
            actor.blockSide = 1;
        }
        if (top > blockBottom) {
            actor.blockSide = 0;
        }
        if (left > blockRight) {
            actor.blockSide = 2;
        }
        // Only one of blockDx and blockDy is written; the other keeps whatever it held before.
        switch (actor.blockSide) {
        case 0:
            actor.blockDy = blockBottom - fromTop;
            break;
        case 1:
            actor.blockDy = blockTop - fromBottom;
            break;
        case 2:
            actor.blockDx = blockRight - fromLeft;
            break;
        case 3:
            actor.blockDx = blockLeft - fromRight;
            break;
        default:
            break;
        }
    }

    /** 画对话框底框 */
    public void drawDialogFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The frame is 176 px wide and centred. Fills of 176, 174 and 172 px give two 1 px rims.
        // The anchor 20 is TOP | LEFT.
        g.fillRoundRect(sw - 176 >> 1, y - 10, 176, 80, 2, 2);
        g.setColor(8676413);
        g.fillRoundRect((sw - 176 >> 1) + 1, y - 10 + 1, 174, 78, 2, 2);
        g.setColor(10518600);
        g.fillRoundRect((sw - 176 >> 1) + 2, y - 10 + 2, 172, 76, 2, 2);
        g.drawImage(borderLeft, sw - 176 >> 1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderLeftLower, sw - 176 >> 1, y + 30 + frameShiftY2, 20);
        g.drawImage(borderTop, (sw - 176 >> 1) + 20 + frameShiftX1, y - 10, 20);
        g.drawImage(borderTopRight, (sw - 176 >> 1) + 120 + frameShiftX2, y - 10, 20);
        g.drawImage(borderRight, (sw - 176 >> 1) + 176 - 8, y + 10 + frameShiftY2, 20);
        g.drawImage(borderBottom, (sw - 176 >> 1) + 90 + frameShiftX1, y - 10 + 80 - 8, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 120 + frameShiftX2, y + 30 + frameShiftY2, 20);
        g.drawImage(borderCorner, (sw - 176 >> 1) + 176 - 16, y - 10 + 80 - 16, 20);
    }

    /** 画两行高的底框 */
    public void drawTwoLineFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The height is two lines plus 20 px of padding. For example, a 14 px font gives 48.
        g.fillRoundRect(sw - 176 >> 1, y - 10, 176, (lineHeight << 1) + 20, 3, 3);
        g.setColor(8676413);
        g.fillRoundRect((sw - 176 >> 1) + 1, y - 10 + 1, 174, (lineHeight << 1) + 20 - 2, 3, 3);
        g.setColor(10518600);
        g.fillRoundRect((sw - 176 >> 1) + 2, y - 10 + 2, 172, (lineHeight << 1) + 20 - 4, 3, 3);
        g.drawImage(borderLeft, sw - 176 >> 1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderTop, (sw - 176 >> 1) + 20 + frameShiftX1, y - 10, 20);
        g.drawImage(borderTopRight, (sw - 176 >> 1) + 120 + frameShiftX2, y - 10, 20);
        g.drawImage(borderRight, (sw - 176 >> 1) + 176 - 8, y + 10 + frameShiftY2, 20);
        g.drawImage(borderBottom, (sw - 176 >> 1) + 90 + frameShiftX1, y - 10 + (lineHeight << 1) + 20 - 8, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 120 + frameShiftX2, y + 10, 20);
        g.drawImage(borderCorner, (sw - 176 >> 1) + 176 - 16, y - 10 + (lineHeight << 1) + 20 - 16, 20);
    }

    /** 画三行高的底框 */
    public void drawThreeLineFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The height is three lines plus 20 px of padding.
        g.fillRoundRect(sw - 176 >> 1, y - 10, 176, lineHeight * 3 + 20, 3, 3);
        g.setColor(8676413);
        g.fillRoundRect((sw - 176 >> 1) + 1, y - 10 + 1, 174, lineHeight * 3 + 20 - 2, 3, 3);
        g.setColor(10518600);
        g.fillRoundRect((sw - 176 >> 1) + 2, y - 10 + 2, 172, lineHeight * 3 + 20 - 4, 3, 3);
        g.drawImage(borderLeft, sw - 176 >> 1, y + 10 + frameShiftY1, 20);
        g.drawImage(borderTop, (sw - 176 >> 1) + 20 + frameShiftX1, y - 10, 20);
        g.drawImage(borderTopRight, (sw - 176 >> 1) + 120 + frameShiftX2, y - 10, 20);
        g.drawImage(borderRight, (sw - 176 >> 1) + 176 - 8, y + 10 + frameShiftY2, 20);
        g.drawImage(borderBottom, (sw - 176 >> 1) + 90 + frameShiftX1, y - 10 + lineHeight * 3 + 20 - 8, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 120 + frameShiftX2, y + 15, 20);
        g.drawImage(borderCorner, (sw - 176 >> 1) + 176 - 16, y - 10 + lineHeight * 3 + 20 - 16, 20);
    }

    /** 画小地图用的大底框 */
    public void drawMenuFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The frame is a fixed 179 px tall, whatever the font.
        g.fillRoundRect(sw - 176 >> 1, y, 176, 179, 3, 3);
        g.setColor(8676413);
        g.fillRoundRect((sw - 176 >> 1) + 1, y + 1, 174, 177, 3, 3);
        g.setColor(10518600);
        g.fillRoundRect((sw - 176 >> 1) + 2, y + 2, 172, 175, 3, 3);
        g.drawImage(borderLeft, sw - 176 >> 1, y + 30 + frameShiftY1, 20);
        g.drawImage(borderLeftLower, sw - 176 >> 1, y + 100 + frameShiftY2, 20);
        g.drawImage(borderTop, (sw - 176 >> 1) + 20 + frameShiftX1, y, 20);
        g.drawImage(borderTopRight, (sw - 176 >> 1) + 120 + frameShiftX2, y, 20);
        g.drawImage(borderRight, (sw - 176 >> 1) + 176 - 8, y + 90 + frameShiftY1, 20);
        g.drawImage(borderBottom, (sw - 176 >> 1) + 90 + frameShiftX1, y + 179 - 8, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (sw - 176 >> 1) + 120 + frameShiftX2, y + 100, 20);
        g.drawImage(borderCorner, (sw - 176 >> 1) + 176 - 16, y + 179 - 16, 20);
    }

    /** 画对话框及其中的文字 */
    public void drawDialog(Graphics g) {
        if (gameMode == 0) {
            if (selectedBox) {
                if (allAnim == 0) {
                    g.setClip(0, 0, sw, sh);
                    // The text is indented by half the width of one CJK character from the 176 px
                    // frame's left edge.
                    drawDialogFrame(g, (sw - 176 >> 1) + (font.charWidth('\u554a') >> 1) - 2, sh - (lineHeight * 3 + 10));
                    g.setColor(0);
                    drawSelectBox(g, (sw - 208 >> 1) + 5, sh - 208 + 8);
                }
            } else if (control_flage) {
                g.setClip(0, 0, sw, sh);
                int x = (sw - 176 >> 1) + (font.charWidth('\u554a') >> 1) - 2;
                // This parses as (sh - 2 * lineHeight) >> 1, which centres two lines vertically.
                // For example, sh = 208 and lineHeight = 14 give y = 90.
                int y = sh - (lineHeight << 1) >> 1;
                drawTwoLineFrame(g, x, y);
                g.setColor(0);
                for (int i = 0; i < lineNo; i++) {
                    // Null lines are skipped, but each line keeps its slot, so gaps leave blank
                    // rows.
                    if (dialogMes[i] != null) {
                        g.drawString(dialogMes[i].toString(), x, y + i * lineHeight, 20);
                    }
                }
            } else {
                g.setClip(0, 0, sw, sh);
                int x = (sw - 176 >> 1) + (font.charWidth('\u554a') >> 1) - 2;
                // Three lines plus 10 px sit at the bottom of the screen.
                int y = sh - (lineHeight * 3 + 10);
                drawDialogFrame(g, x, y);
                g.setColor(0);
                for (int i = 0; i < lineNo; i++) {
                    if (dialogMes[i] != null) {
                        g.drawString(dialogMes[i].toString(), x, y + i * lineHeight, 20);
                    }
                }
            }
        }
    }
}
