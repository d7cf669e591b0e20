import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {

    int screenWidth = getWidth();
    public static final int MODE_THROUGH_HIT = 1;
    public static final int GRID_SIZE = 3;
    int cooldown = 0;
    Image backgroundImage;
    Image backgroundImage2;
    int scrMoveX;
    int scrMoveY;
    int frameIndex;
    int frameCounter;
    int attackCooldown = 30;
    public int moveMode = 1;
    int fontHeight = font.getHeight();
    public int mapId = 16;
    public int spawnIndex;
    public int mapWidth;
    public static Vector allEffects = new Vector();
    public Sprite[] sprites;
    int pendingAction = 2;
    public BoxEntity blocker;
    public boolean canEscape = true;
    int delayFrames = 30;
    boolean paused;
    public static Actor player = new Actor(1, "/Leyi.act");
    public int attackTimer = 0;
    public int animTimer = 0;
    public int currentTab;
    boolean dirty;
    int handleMask;
    public static final int MODE_PUSHING = 11;
    public static final int MAX_ITEMS = 25;
    public static final int MAX_SCORE = 38;
    public static final int CODE_VALUE = 2222;
    public static final int CIRCLE_STEPS = 50;
    public static final int LEVEL_MAX = 52;
    public static Vector activeBlocks = new Vector();
    Actor batSprite;
    Actor activeActor;
    int blockInput;
    boolean attacking;

    public Image getSpriteImage(int index) {
        return sprites[index].image;
    }

    public void respawnPlayer() {

        // active is cleared before moveActor so this step runs with the player inactive.
        updatePlayerFlags();

        player.active = false;
        moveActor(player);
    }

    /**
     * Advances one animation step and moves the actor by the frame offset plus its speeds. The
     * order matters: tentative placement, box push, block collision, then the committed move.
     */
    public void moveActor(Actor subject) {

        int xDisp = 0;
        int yDisp = 0;

        // Speeds are cleared every call, so only what updateJumpPhysics sets during this call
        // reaches the position below.
        subject.speedZ = 0;
        subject.speedY = 0;
        subject.speedX = 0;
        subject.pauseTicks = 0;

        subject.sequence = (Hud) subject.sequences.elementAt(subject.animIndex);

        // Only a running sequence of the current box and pending action keeps its step. At the
        // last frame that frame is saved as loopFrame and the step wraps to 0; any other case
        // restarts at frame 0.
        if (subject.sequence.id == subject.box.id
                && subject.action == pendingAction) {
            if (subject.step == subject.sequence.frames.size() - 1) {
                subject.loopFrame = (Frame) subject.sequence.frames.elementAt(subject.step);
                subject.step = 0;
            }
        } else {
            subject.step = 0;
        }

        // Cooldown 1 is set when an enemy is struck in updateEnemyAi. It is released two frames
        // before the sequence ends, and that lets the AI move the actor on from the dying state.
        if (subject.cooldown == 1 && subject.step == subject.sequence.frames.size() - 2) {
            subject.cooldown = 0;
        }

        subject.currentFrame = (Frame) subject.sequence.frames.elementAt(subject.step);

        if (subject.sequence.id == subject.box.id
                && subject.action == pendingAction) {

            int frameX = subject.currentFrame.x;
            int frameY = subject.currentFrame.y;

            // A frame with fromStart 0 is measured from loopFrame, the last frame of the previous
            // pass. This keeps the offset accumulating across loops instead of jumping back to the
            // sequence start.
            if (subject.currentFrame.fromStart == 0) {
                frameX = subject.loopFrame.x;
                frameY = subject.loopFrame.y;
            }

            // Displacement is relative to baseFrame. A frame at x 12 with baseFrame x 10 moves the
            // actor 2 pixels right.
            xDisp = frameX - subject.baseFrame.x;
            yDisp = frameY - subject.baseFrame.y;
        }
        // For these four animations in action 5, the frame offset is replaced by attackTimer along
        // the facing: 0 up, 1 down, 2 left, 3 right.
        if ((subject.animIndex == 37 || subject.animIndex == 43 || subject.animIndex == 39 || subject.animIndex == 41)
                && subject.action == 5) {

            System.out.println("Plane displacement" + attackTimer);

            switch (subject.direction) {

                case 0:
                    yDisp = -attackTimer;
                    break;

                case 1:
                    yDisp = attackTimer;
                    break;

                case 2:
                    xDisp = -attackTimer;
                    break;

                case 3:
                    xDisp = attackTimer;
                    break;
                default:
                    break;
            }
        }

        // The zone test reads the player's position, not the subject's, so every actor moved while
        // the player stands in this rectangle gets the reduced vertical step.
        if (mapId == 16
                && player.posX > 218 && player.posX < 376
                && player.posY > 305 && player.posY < 366) {
            if (yDisp != 0) {
                // Halves the magnitude and keeps the sign, rounding toward zero: 5 becomes 2, -5
                // becomes -2, and 1 or -1 becomes 0.
                yDisp = yDisp / Math.abs(yDisp) * (Math.abs(yDisp) >> 1);
            }

            System.out.println("Deceleration" + yDisp);
        } else if (mapId == 57
                && player.posX > 188 && player.posX < 335
                && player.posY > 280 && player.posY < 338) {
            if (xDisp != 0) {
                // Takes one pixel off the magnitude and keeps the sign: 3 becomes 2, -3 becomes
                // -2, and 1 or -1 becomes 0.
                xDisp = xDisp / Math.abs(xDisp) * (Math.abs(xDisp) - 1);
            }

            System.out.println("Deceleration" + xDisp);
        }

        if (blockInput == 0 && moveMode == 1) {
            updateJumpPhysics(subject);
        }

        // Placement with the tentative position comes first so that the box push and block
        // collision can clear canMoveX and canMoveY before the offset is committed.
        placeActor(subject, subject.canMoveX ? subject.posX + xDisp : subject.posX,
                subject.canMoveY ? subject.posY + yDisp : subject.posY);
        if (subject.mode == 11) {
            pushSelectedBox(subject);
        }
        collideWithBlocks(subject);
        // In mode 12 with canEscape false, the animation offset is dropped and the actor is
        // instead aligned to the blocker box below.
        if (subject.mode != 12 || canEscape) {
            if (subject.canMoveX) {
                subject.posX += xDisp;
            }

            if (subject.canMoveY) {
                subject.posY += yDisp;
            }

        }

        // Speeds are applied after the offset, so jump physics adds to the animation movement
        // rather than replacing it.
        subject.height += subject.speedZ;
        subject.posX += subject.speedX;
        subject.posY += subject.speedY;

        placeActor(subject, subject.posX, subject.posY);

        // Mode 12 pushes after the final placement, while mode 11 pushes before collision, so the
        // two modes see different positions.
        if (subject.mode == 12) {
            pushSelectedBox(subject);
        }

        if (subject.mode == 12 && !canEscape) {
            alignPlayerToBox(blocker);
        }
    }

    public void updateStage(BoxEntity box) {
        // AI runs before animation so the animation chosen this frame matches the state just
        // decided.
        updateEnemyAi(box);//敌人AI

        animateEnemies(box);//动画更新
    }

    /**
     * Tests whether the enemy stands in the player's strike area for the current facing. Both
     * sides are compared on screen y, that is posY minus height. Facing up needs the enemy 40 to
     * 70 pixels above and within 20 sideways. Facing down accepts within 20 both ways. Left and
     * right need 10 to 30 pixels to that side and 10 to 50 above.
     */
    public boolean inAttackZone(Actor enemy) {
        boolean hit = false;
        switch (player.direction) {
            //上
            case 0:
                if (enemy.posX >= player.posX - 20 && enemy.posX <= player.posX + 20
                        && enemy.posY - enemy.height >= player.posY - player.height - 70
                        && enemy.posY - enemy.height <= player.posY - player.height - 40) {
                    hit = true;
                }
                break;
            //下
            case 1:
                if (enemy.posX >= player.posX - 20 && enemy.posX <= player.posX + 20
                        && enemy.posY - enemy.height >= player.posY - player.height - 20
                        && enemy.posY - enemy.height <= player.posY - player.height + 20) {
                    hit = true;
                }
                break;
            //左
            case 2:
                if (enemy.posX >= player.posX - 30 && enemy.posX <= player.posX - 10
                        && enemy.posY - enemy.height >= player.posY - player.height - 50
                        && enemy.posY - enemy.height <= player.posY - player.height - 10) {
                    hit = true;
                }

                break;
            //右
            case 3:
                if (enemy.posX >= player.posX + 10 && enemy.posX <= player.posX + 30
                        && enemy.posY - enemy.height >= player.posY - player.height - 50
                        && enemy.posY - enemy.height <= player.posY - player.height - 10) {
                    hit = true;
                }

                break;
            default:
                break;
        }
        return hit;
    }

    public void updateEnemyAi(BoxEntity box) {

        for (int i = 0; i < activeBlocks.size(); i++) {

            activeActor = (Actor) activeBlocks.elementAt(i);

            // Actors with a nonzero cooldown are skipped entirely until moveActor clears it near
            // the end of their animation.
            if (activeActor.group == box.id && activeActor.cooldown == 0) {

                // A struck actor goes from state 4 to 8 on the first pass after its cooldown ends.
                if (activeActor.aiState == 4) {
                    System.out.println("dying 2");
                    box.state = 2;
                    activeActor.aiState = 8;
                }

                // The return right after removeElementAt keeps the loop from skipping the element
                // that slid into index i. Kind 6 stays in the list in state 8 and is drawn with
                // its dead animation.
                if (activeActor.aiState == 8) {
                    if (activeActor.kind != 6) {
                        activeBlocks.removeElementAt(i);
                        box.state = 1;
                    }

                    return;
                }

            }

            if (activeActor.kind == 6 || moveMode == 1) {
                if (activeActor.group == box.id && activeActor.cooldown == 0) {

                    // A hit puts the actor in state 4 with cooldown 1, which freezes its AI until
                    // the dying animation nearly ends.
                    if (attacking && inAttackZone(activeActor)) {
                        activeActor.aiState = 4;
                        activeActor.cooldown = 1;
                    }

                    switch (activeActor.kind) {

                        case 1:
                            switch (activeActor.aiState) {

                                case 0:
                                    if (checkAttackHit(activeActor)) {
                                        System.out.println("snake attack");
                                        activeActor.aiState = 2;
                                        box.state = 2;
                                        // Damage and the switch to mode 5 only happen in player
                                        // modes 0, 1, 3, 10, 11 and 12. In other modes the snake
                                        // still enters state 2.
                                        if ((player.mode == 0 || player.mode == 1 || player.mode == 3
                                                || player.mode == 10 || player.mode == 11 || player.mode == 12)) {
                                            reduceHealth(10);
                                            animTimer = 1;
                                            player.mode = 5;
                                        }
                                    }
                                    break;

                                case 2:
                                    if (activeActor.cooldown == 0) {
                                        activeActor.aiState = 0;
                                        box.state = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 2:
                            // The attack sequence ends at step 7, and then the actor returns home
                            // in state 6.
                            if (activeActor.aiState == 2
                                    && activeActor.step == 7) {
                                activeActor.aiState = 6;
                            }

                            if (canHitPlayer(activeActor)) {
                                // Chasing starts only if the actor is neither attacking nor
                                // returning, so an attack or a return in progress runs to
                                // completion.
                                if (activeActor.aiState != 2
                                        && activeActor.aiState != 6) {
                                    activeActor.aiState = 5;
                                }
                            } else if (inHitBox(activeActor)) {

                                if (activeActor.aiState == 6) {
                                    if (!activeActor.hasTarget) {
                                        activeActor.aiState = 1;
                                    }

                                }

                                // Wandering alternates between idle state 0 and walking state 1.
                                // Each switch waits for both timers to reach 0. It then sets the
                                // new timer to 5..19, from millis modulo 15 plus 5, and a
                                // direction of 0..3.
                                if (activeActor.aiState == 0) {
                                    if (activeActor.idleTimer == 0
                                            && activeActor.moveTimer == 0) {
                                        activeActor.aiState = 1;
                                        activeActor.moveTimer = (int) (System.currentTimeMillis() % 15 + 5);
                                        activeActor.direction = (int) (System.currentTimeMillis() % 4);
                                    }

                                } else if (activeActor.aiState == 1) {
                                    if (activeActor.idleTimer == 0
                                            && activeActor.moveTimer == 0) {
                                        activeActor.aiState = 0;
                                        activeActor.idleTimer = (int) (System.currentTimeMillis() % 15 + 5);
                                        activeActor.direction = (int) (System.currentTimeMillis() % 4);
                                    }
                                }
                            } else {
                                // Outside its home box the actor turns back along the opposite
                                // direction, up with down and left with right, and is marked as
                                // returning.
                                if (activeActor.aiState != 6
                                        && activeActor.aiState != 5) {
                                    activeActor.aiState = 6;
                                    switch (activeActor.direction) {

                                        case 0:
                                            activeActor.direction = 1;
                                            break;
                                        case 1:

                                            activeActor.direction = 0;
                                            break;
                                        case 2:
                                            activeActor.direction = 3;
                                            break;
                                        case 3:
                                            activeActor.direction = 2;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            break;
                        case 4:
                            switch (activeActor.aiState) {
                                case 0:
                                    if (canHitPlayer(activeActor)) {
                                        activeActor.aiState = 5;
                                        box.state = 2;
                                    }
                                    break;
                                case 2:
                                    if (activeActor.cooldown == 0) {
                                        activeActor.aiState = 6;
                                        box.state = 2;
                                    }
                                    break;
                                case 5:
                                    // After two hits on the way the chase is abandoned and the
                                    // actor flies back.
                                    if (activeActor.hitCount == 2) {
                                        System.out.println("敌人 碰撞 回去");
                                        activeActor.aiState = 6;
                                        box.state = 2;
                                        activeActor.hitCount = 0;
                                    }

                                    if (checkAttackHit(activeActor)) {
                                        activeActor.aiState = 2;
                                        box.state = 2;
                                        // Player modes 5 through 9 take no damage. pendingHits is
                                        // cleared only when damage lands.
                                        if (!(player.mode >= 5 && player.mode <= 9)) {
                                            reduceHealth(10);
                                            player.pendingHits = 0;
                                            animTimer = 1;
                                            player.mode = 5;
                                        }
                                    } else if (player.height - activeActor.height > 30) {
                                        System.out.println("敌人 够不到 回去 " + player.height + " " + activeActor.height);
                                        activeActor.aiState = 6;
                                        box.state = 2;
                                    }
                                    break;
                                case 6:
                                    if (reachedTarget(activeActor)) {
                                        activeActor.aiState = 0;
                                        box.state = 0;
                                    }

                                    break;
                            }
                            break;
                        case 5:
                            switch (activeActor.aiState) {

                                case 1:
                                    box.state = 2;
                                    break;

                            }
                            break;
                        case 6:
                            switch (activeActor.aiState) {

                            }
                            break;
                        default:
                            break;

                    }
                }

            }

        }
    }

    /**
     * Uses exact equality on all three coordinates, so movers must snap onto the target. The
     * 2-pixel steps in animateEnemies do this: from 105 toward 100 the x goes 103, 101, then 100.
     */
    public boolean reachedTarget(Actor subject) {
        boolean bReturn = false;
        if (subject.posX == subject.targetX
                && subject.posY == subject.targetY
                && subject.height == subject.targetHeight) {
            bReturn = true;
        }
        return bReturn;
    }


    public void animateEnemies(BoxEntity box) {

        for (int i = 0; i < activeBlocks.size(); i++) {
            activeActor = (Actor) activeBlocks.elementAt(i);

            if (activeActor.kind == 6 || moveMode == 1) {

                if (activeActor.group == box.id) {

                    switch (activeActor.kind) {
                        case 1:
                            switch (activeActor.aiState) {
                                case 0:
                                    //设置动画
                                    setIdleAnim(activeActor);
                                    break;
                                case 2:
                                    setAttackAnim(activeActor);
                                    break;
                                case 4:
                                    System.out.println("dying 5");
                                    setDyingAnim(activeActor);
                                    break;
                                default:
                                    break;
                            }
                            break;

                        case 2:

                            switch (activeActor.aiState) {

                                case 0:
                                    setIdleAnim(activeActor);
                                    break;
                                case 1:
                                    setAnimByDirection(activeActor);
                                    break;
                                case 2:
                                    setAttackAnim(activeActor);
                                    break;
                                case 4:
                                    System.out.println("dying 3");
                                    setDyingAnim(activeActor);
                                    break;
                                case 5:
                                    // The chase is dropped only when heights differ and the player
                                    // is in mode 0. At equal height the actor turns toward the
                                    // player.
                                    if (player.height != activeActor.height && player.mode == 0) {
                                        activeActor.aiState = 0;
                                    }

                                    if (player.height == activeActor.height) {
                                        faceToward(activeActor, player.posX, player.posY);
                                    }

                                    setAnimByDirection(activeActor);

                                    if (checkAttackHit(activeActor)) {
                                        activeActor.aiState = 2;
                                    }
                                    break;
                                case 6:
                                    // A returning actor heads for the centre of its home box, for
                                    // example box x 40 and width 60 gives a target x of 70.
                                    faceToward(activeActor, activeActor.boxX + activeActor.boxW / 2, activeActor.boxY + activeActor.boxH / 2);
                                    setAnimByDirection(activeActor);
                                    break;
                                case 7:

                                    // State 7 holds the actor in place until waitTimer reaches 0
                                    // and then resumes the chase.
                                    if (activeActor.waitTimer == 0) {
                                        activeActor.aiState = 5;
                                    }

                                    setAnimByDirection(activeActor);

                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            switch (activeActor.aiState) {

                                case 0:
                                    setIdleAnim(activeActor);
                                    break;
                                case 2:
                                    setAttackAnim(activeActor);
                                    break;
                                case 4:
                                    System.out.println("dying 4");
                                    setDyingAnim(activeActor);
                                    break;
                                case 6:
                                    // Moves up to 2 pixels per axis each frame and snaps when
                                    // within 2, so diagonal travel is as fast as straight travel
                                    // on each axis.
                                    if (Math.abs(activeActor.posX - activeActor.targetX) > 2) {
                                        activeActor.posX += activeActor.posX > activeActor.targetX ? -2 : 2;
                                    } else {
                                        activeActor.posX = activeActor.targetX;
                                    }

                                    if (Math.abs(activeActor.posY - activeActor.targetY) > 2) {
                                        activeActor.posY += activeActor.posY > activeActor.targetY ? -2 : 2;
                                    } else {
                                        activeActor.posY = activeActor.targetY;
                                    }

                                    setAnimByDirection(activeActor);

                                    break;
                                case 5:
                                    if (Math.abs(activeActor.posX - player.posX) > 2) {
                                        activeActor.posX += activeActor.posX > player.posX ? -2 : 2;
                                    } else {
                                        activeActor.posX = player.posX;
                                    }

                                    if (Math.abs(activeActor.posY - player.posY) > 2) {
                                        activeActor.posY += activeActor.posY > player.posY ? -2 : 2;
                                    } else {
                                        activeActor.posY = player.posY;
                                    }

                                    setAnimByDirection(activeActor);
                                    break;
                                default:
                                    break;

                            }
                            break;
                        case 5:
                            switch (activeActor.aiState) {
                                case 0:
                                    setIdleAnim(activeActor);
                                    break;
                                case 1:
                                    setAnimByDirection(activeActor);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 6:
                            switch (activeActor.aiState) {
                                case 0:
                                    setIdleAnim(activeActor);
                                    break;
                                case 1:
                                    setAnimByDirection(activeActor);
                                    break;
                                case 8:
                                    setDeadAnim(activeActor);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sets the facing toward the target with a 20-pixel dead zone. The horizontal axis is tested
     * first and wins. For an actor at (100,100) and a target at (125,200), 100 < 105 gives
     * direction 3 even though the vertical gap is larger. Within 20 on both axes the direction is
     * unchanged.
     */
    public void faceToward(Actor actor, int targetX, int targetY) {

        if (actor.posX < targetX - 20) {
            actor.direction = 3;
        } else if (actor.posX > targetX + 20) {
            actor.direction = 2;
        } else if (actor.posY < targetY - 20) {
            actor.direction = 1;
        } else if (actor.posY > targetY + 20) {
            actor.direction = 0;
        }
    }

    /**
     * Maps direction 0..3 to each kind's walking animation index. Kind 4 has one index for all
     * directions. A direction outside 0..3 or an unlisted kind leaves animIndex unchanged.
     */
    public void setAnimByDirection(Actor actor) {
        if (actor.kind == 2) {
            switch (actor.direction) {
                case 0:
                    actor.animIndex = 1;
                    break;
                case 1:
                    actor.animIndex = 0;
                    break;
                case 2:
                    actor.animIndex = 7;
                    break;
                case 3:
                    actor.animIndex = 2;
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 5) {
            switch (actor.direction) {
                case 0:
                    actor.animIndex = 13;
                    break;
                case 1:
                    actor.animIndex = 12;
                    break;
                case 2:
                    actor.animIndex = 14;
                    break;
                case 3:
                    actor.animIndex = 15;
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 6) {
            switch (actor.direction) {
                case 0:
                    actor.animIndex = 5;
                    break;
                case 1:
                    actor.animIndex = 1;
                    break;
                case 2:
                    actor.animIndex = 3;
                    break;
                case 3:
                    actor.animIndex = 9;
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 4) {
            actor.animIndex = 0;
        }
    }

    public void setDeadAnim(Actor actor) {
        if (actor.kind == 6) {
            actor.animIndex = 7;
        }
    }

    /**
     * Kind 4 uses one idle index regardless of facing.
     */
    public void setIdleAnim(Actor actor) {
        switch (actor.kind) {
            case 1:

                switch (actor.direction) {
                    case 0:
                        actor.animIndex = 2;
                        break;
                    case 1:
                        actor.animIndex = 0;
                        break;
                    case 2:
                        actor.animIndex = 6;
                        break;
                    case 3:
                        actor.animIndex = 4;
                        break;
                    default:
                        break;
                }

                break;
            case 2:

                switch (actor.direction) {
                    case 0:
                        actor.animIndex = 15;
                        break;
                    case 1:
                        actor.animIndex = 14;
                        break;
                    case 2:
                        actor.animIndex = 17;
                        break;
                    case 3:
                        actor.animIndex = 16;
                        break;
                    default:
                        break;
                }

                break;
            case 4:

                actor.animIndex = 2;

                break;
            case 5:

                switch (actor.direction) {
                    case 0:
                        actor.animIndex = 9;
                        break;
                    case 1:
                        actor.animIndex = 6;
                        break;
                    case 2:
                        actor.animIndex = 0;
                        break;
                    case 3:
                        actor.animIndex = 3;
                        break;
                    default:
                        break;
                }

                break;
            case 6:

                switch (actor.direction) {
                    case 0:
                        actor.animIndex = 4;
                        break;
                    case 1:
                        actor.animIndex = 0;
                        break;
                    case 2:
                        actor.animIndex = 2;
                        break;
                    case 3:
                        actor.animIndex = 8;
                        break;
                    default:
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Kinds 1 and 2 reach a cross-shaped area: a band within 10 sideways and 30 along y, or a band
     * within 30 sideways and 15 along y. The sub-tests that set the facing split this cross into
     * four arms. Facing is only set while cooldown is 0.
     */
    public boolean checkAttackHit(Actor enemy) {
        boolean isHit = false;
        switch (enemy.kind) {

            case 1:
            case 2:
                if (player.posX > enemy.posX - 10 && player.posX < enemy.posX + 10
                        && player.posY > enemy.posY - 30 && player.posY < enemy.posY + 30
                        || player.posX > enemy.posX - 30 && player.posX < enemy.posX + 30
                        && player.posY > enemy.posY - 15 && player.posY < enemy.posY + 15) {

                    System.out.println("attack");
                    if (enemy.cooldown == 0) {
                        if (player.posX >= enemy.posX - 10
                                && player.posX <= enemy.posX + 10
                                && player.posY > enemy.posY - 30
                                && player.posY < enemy.posY) {
                            activeActor.direction = 0;
                        }

                        if (player.posX >= enemy.posX - 10
                                && player.posX <= enemy.posX + 10
                                && player.posY >= enemy.posY
                                && player.posY < enemy.posY + 30) {
                            activeActor.direction = 1;
                        }

                        if (player.posX > enemy.posX - 30
                                && player.posX < enemy.posX - 10
                                && player.posY > enemy.posY - 15
                                && player.posY < enemy.posY + 15) {
                            activeActor.direction = 2;
                        }

                        if (player.posX > enemy.posX + 10
                                && player.posX < enemy.posX + 30
                                && player.posY > enemy.posY - 15
                                && player.posY < enemy.posY + 15) {
                            activeActor.direction = 3;
                        }

                    }

                    isHit = true;
                }

                break;

            case 4:

                // The bat compares screen y, posY minus height, and hits when it is within 10
                // sideways and up to 60 above the player.
                if (enemy.posX > player.posX - 10 && enemy.posX < player.posX + 10
                        && enemy.posY - enemy.height > player.posY - player.height - 60
                        && enemy.posY - enemy.height < player.posY - player.height) {

                    System.out.println("bat attack");

                    isHit = true;
                }

                break;
            default:
                break;
        }

        return isHit;
    }


    public void setAttackAnim(Actor actor) {
        switch (actor.kind) {
            case 1:
                switch (actor.direction) {
                    case 0:
                        actor.animIndex = 3;
                        break;
                    case 1:
                        actor.animIndex = 1;
                        break;
                    case 2:
                        actor.animIndex = 7;
                        break;
                    case 3:
                        actor.animIndex = 5;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (actor.direction) {
                    case 0:
                        actor.animIndex = 6;
                        break;
                    case 1:
                        actor.animIndex = 5;
                        break;
                    case 2:
                        actor.animIndex = 8;
                        break;
                    case 3:
                        actor.animIndex = 9;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                actor.animIndex = 8;
                break;
            default:
                break;
        }
    }

    public void setDyingAnim(Actor actor) {
        switch (actor.kind) {
            case 1:
                actor.animIndex = 9;
                break;
            case 2:
                switch (actor.direction) {

                    case 0:
                        actor.animIndex = 11;
                        break;
                    case 1:
                        actor.animIndex = 10;
                        break;
                    case 2:
                        actor.animIndex = 12;
                        break;
                    case 3:
                        actor.animIndex = 13;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                actor.animIndex = 6;
                break;
            default:
                break;
        }
    }

    /**
     * Only player modes 0, 1, 3, 10, 11 and 12 can be hit. Kind 2 needs equal height and the
     * player's screen position inside the actor's hit rectangle. Kind 4 needs the actor's height
     * between the player's height and height plus reach, and it tests the ground position posY.
     */
    public boolean canHitPlayer(Actor actor) {
        boolean hit = false;
        if (player.mode == 0 || player.mode == 1 || player.mode == 3
                || player.mode == 10 || player.mode == 11 || player.mode == 12) {
            switch (actor.kind) {
                case 2:
                    if (player.height == actor.height
                            && player.posX > actor.hitLeft
                            && player.posX < actor.hitLeft + actor.hitWidth
                            && player.posY - player.height > actor.hitTop
                            && player.posY - player.height < actor.hitTop + actor.hitHeight) {
                        hit = true;
                    }

                    break;
                case 4:
                    if (actor.height >= player.height
                            && actor.height <= player.height + player.reach
                            && player.posX > actor.hitLeft
                            && player.posX < actor.hitLeft + actor.hitWidth
                            && player.posY > actor.hitTop
                            && player.posY < actor.hitTop + actor.hitHeight) {
                        hit = true;
                    }

                    break;
                default:
                    break;
            }
        }

        return hit;
    }

    /**
     * Tests the actor's screen position against its home box with strict bounds, so a point on an
     * edge counts as outside.
     */
    public boolean inHitBox(Actor subject) {
        boolean inside = false;
        if (subject.posX > subject.boxX
                && subject.posX < subject.boxX + subject.boxW
                && subject.posY - subject.height > subject.boxY
                && subject.posY - subject.height < subject.boxY + subject.boxH) {
            return true;
        }

        return inside;
    }

    public void processStage(BoxEntity box) {
        applyStateFlags(box);

        advanceActors(box);
    }

}
