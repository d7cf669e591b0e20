import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas {
    public static final int VIEW_SIZE = 3;
    Image backImage;
    Image backgroundImage2;

    // 事件触发标识
    int flagEvent2;
    int actionFlagA;
    int flagEvent4;
    int flagEvent6;
    int flagEvent5Open;
    int flagEvent0;
    int actionFlagD;
    int eventCounter11;
    int crouchFlag;
    int phase = 1;
    int delayFrames = 30;

    public int moveMode = 1;

    public int mapId = 16;
    public Animation currentSprite;
    public AnimationFrame currentFrame;
    public Vector pendingHits = new Vector();
    /**
     * This is static, so the table is shared by every canvas. It is filled from index 0.
     */
    public static BoxEntity activeEvents[] = new BoxEntity[70];
    public AnimPicture effects[] = new AnimPicture[35];
    public Item itemSlots[] = new Item[20];
    public Animation animDefs[];
    public BoxEntity playerBox = new BoxEntity();
    int eventState = 0;
    public static Actor player = new Actor(1, "/Leyi.act");
    public int currentTab;
    boolean isEventStopped;
    public static final int MAX_SCORE = 38;
    public static final int CODE_VALUE = 2222;
    int fadeAlpha = 0;
    boolean isCrouching;
    boolean alerted;
    public int flashTimer;
    // records of six ints: [0] in use, [2] x, [3] y, [4] state
    int[] activeBoxes = new int[18];
    /**
     * Indexed by event id, it holds ids 0 to 199.
     */
    public int[] flags = new int[200];

    public void updateEvents() {
        if (moveMode == 4) {
            for (int i = 0; i < pendingHits.size(); i++) {
                int[] hit = (int[]) pendingHits.elementAt(i);
                if (updatePendingHit(hit[0], hit[1], hit[2], hit[3], hit[4]) == 2) {
                    // Decrementing i after a removal keeps the element that shifted into slot i
                    // from being skipped. A result of 2 from updatePendingHit is what drops a hit.
                    pendingHits.removeElementAt(i);
                    i--;
                }
            }
            // Once the last pending hit finishes, mode returns to 1 and flashTimer restarts at 2.
            if (pendingHits.size() == 0) {
                flashTimer = 2;
                moveMode = 1;
            }
        } else {
            // The arrays here are packed from index 0. The first null slot ends each scan, so a
            // gap hides every entry after it.
            for (int i = 0; i < effects.length && effects[i] != null; i++) {
                // checkCondition runs before the done test and may set consumeItem or eventState
                // even when done is already true.
                if (checkCondition(effects[i]) && !effects[i].done) {
                    if (effects[i].consumeItem) {
                        // With no break, every active slot is deactivated and marked used, not
                        // only the one checkCondition matched.
                        for (int j = 0; j < itemSlots.length && itemSlots[j] != null; j++) {
                            if (itemSlots[j].active) {
                                effects[i].consumeItem = false;
                                itemSlots[j].active = false;
                                itemSlots[j].used = true;
                            }
                        }
                    }
                    // These are cleared before the script runs, so a script line can set them
                    // again and they then hold until the next event fires.
                    isCrouching = false;
                    alerted = false;
                    resetInputFlags();
                    processScriptLine(effects[i], 0);
                    // eventState 1 comes from a successful tryTriggerEvent. Setting it to 2 makes
                    // every later tryTriggerEvent call return false until something resets it.
                    if (eventState == 1) {
                        eventState = 2;
                    }
                    // done keeps the event from firing again until something clears it, as the
                    // auto-advance just below and the chained events do.
                    effects[i].done = true;
                    // events with nothing left to wait for advance at once
                    if (effects[i].nextIndex == 0 && !effects[i].paused && !effects[i].busy
                            && !effects[i].moved) {
                        // flags has 200 entries, so an event reaching this branch needs an eventId
                        // below 200. flags[eventId] then mirrors the new stepCount.
                        effects[i].stepCount++;
                        flags[effects[i].eventId] = effects[i].stepCount;
                        effects[i].done = false;
                    }
                    // This runs after the auto-advance above, so a source event that has just
                    // advanced from 0 no longer has stepCount 0 and does not chain. Otherwise its
                    // first run advances event 52 and sets flags[51] and flags[52]. The pairs
                    // below do the same for other ids but leave flags untouched.
                    if (effects[i].eventId == 50 && effects[i].stepCount == 0) {
                        for (int j = 0; j < effects.length && effects[j] != null; j++) {
                            if (effects[j].eventId == 52) {
                                System.out.println("the black1");
                                effects[j].stepCount++;
                                flags[51] = 1;
                                flags[effects[j].eventId] = effects[j].stepCount;
                                effects[j].done = false;
                                // Only the first in-use record at the chained event's position in
                                // state 5 is moved to state 4, and fadeAlpha is set to -16777216
                                // (0xFF000000).
                                for (int k = 0; k < activeBoxes.length; k += 6) {
                                    if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                            && activeBoxes[k + 3] == effects[j].posY
                                            && activeBoxes[k + 4] == 5) {
                                        fadeAlpha = -16777216;
                                        activeBoxes[k + 4] = 4;
                                        System.out.println("the black2 start");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (effects[i].eventId == 169) {
                        System.out.println(new StringBuffer().append("the black0 ").append(effects[i].stepCount).toString());
                        if (effects[i].stepCount == 0) {
                            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                                if (effects[j].eventId == 1218) {
                                    System.out.println("the black1");
                                    effects[j].stepCount++;
                                    effects[j].done = false;
                                    for (int k = 0; k < activeBoxes.length; k += 6) {
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                                && activeBoxes[k + 3] == effects[j].posY
                                                && activeBoxes[k + 4] == 5) {
                                            fadeAlpha = -16777216;
                                            activeBoxes[k + 4] = 4;
                                            System.out.println("the black2 start");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (effects[i].eventId == 170) {
                        System.out.println(new StringBuffer().append("the black0 ").append(effects[i].stepCount).toString());
                        if (effects[i].stepCount == 0) {
                            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                                if (effects[j].eventId == 1229) {
                                    System.out.println("the black1");
                                    effects[j].stepCount++;
                                    effects[j].done = false;
                                    for (int k = 0; k < activeBoxes.length; k += 6) {
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                                && activeBoxes[k + 3] == effects[j].posY
                                                && activeBoxes[k + 4] == 5) {
                                            fadeAlpha = -16777216;
                                            activeBoxes[k + 4] = 4;
                                            System.out.println("the black2 start");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (effects[i].eventId == 1223) {
                        System.out.println(new StringBuffer().append("the black0 ").append(effects[i].stepCount).toString());
                        if (effects[i].stepCount == 0) {
                            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                                if (effects[j].eventId == 1225) {
                                    System.out.println("the black1");
                                    effects[j].stepCount++;
                                    effects[j].done = false;
                                    for (int k = 0; k < activeBoxes.length; k += 6) {
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                                && activeBoxes[k + 3] == effects[j].posY
                                                && activeBoxes[k + 4] == 5) {
                                            fadeAlpha = -16777216;
                                            activeBoxes[k + 4] = 4;
                                            System.out.println("the black2 start");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (effects[i].eventId == 1224) {
                        System.out.println(new StringBuffer().append("the black0 ").append(effects[i].stepCount).toString());
                        if (effects[i].stepCount == 0) {
                            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                                if (effects[j].eventId == 1226) {
                                    System.out.println("the black1");
                                    effects[j].stepCount++;
                                    effects[j].done = false;
                                    for (int k = 0; k < activeBoxes.length; k += 6) {
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                                && activeBoxes[k + 3] == effects[j].posY
                                                && activeBoxes[k + 4] == 5) {
                                            fadeAlpha = -16777216;
                                            activeBoxes[k + 4] = 4;
                                            System.out.println("the black2 start");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (effects[i].eventId == 1227) {
                        System.out.println(new StringBuffer().append("the black0 ").append(effects[i].stepCount).toString());
                        if (effects[i].stepCount == 0) {
                            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                                if (effects[j].eventId == 1228) {
                                    System.out.println("the black1");
                                    effects[j].stepCount++;
                                    effects[j].done = false;
                                    for (int k = 0; k < activeBoxes.length; k += 6) {
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                                && activeBoxes[k + 3] == effects[j].posY
                                                && activeBoxes[k + 4] == 5) {
                                            fadeAlpha = -16777216;
                                            activeBoxes[k + 4] = 4;
                                            System.out.println("the black2 start");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (effects[i].eventId == 1034) {
                        System.out.println(new StringBuffer().append("the black0 ").append(effects[i].stepCount).toString());
                        if (effects[i].stepCount == 0) {
                            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                                if (effects[j].eventId == 1230) {
                                    System.out.println("the black1");
                                    effects[j].stepCount++;
                                    effects[j].done = false;
                                    for (int k = 0; k < activeBoxes.length; k += 6) {
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].posX
                                                && activeBoxes[k + 3] == effects[j].posY
                                                && activeBoxes[k + 4] == 5) {
                                            fadeAlpha = -16777216;
                                            activeBoxes[k + 4] = 4;
                                            System.out.println("the black2 start");
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (alerted && player.cooldown == 0) {
                alerted = false;
            }
            // Only after the cooldown runs out does a crouch fall back to the first event with id
            // 145, which is advanced and has its script run. Both paths return, ending the update.
            if (isCrouching && player.cooldown == 0) {
                isCrouching = false;
                System.out.println("nothing special");
                if (eventState == 1) {
                    eventState = 2;
                }
                for (int i = 0; i < effects.length; i++) {
                    if (effects[i].eventId == 145) {
                        effects[i].done = false;
                        effects[i].stepCount++;
                        processScriptLine(effects[i], 0);
                        return;
                    }
                }
                return;
            }
        }
    }

    public boolean checkCondition(AnimPicture pic) {
        // flag starts false and only a passing check sets it, so a picture with no checks enabled
        // never fires. Every enabled check must pass, and any failure returns false at once.
        boolean flag = false;
        BoxEntity a;
        if (pic.checkNearActor) {
            if (mapId != pic.mapIdReq) {
                return false;
            }
            a = findActorById(pic.actorId);
            // With checkAlways, checkHit returns true without looking at either box, so only the
            // map id has to match.
            if (!checkHit(playerBox, a, 0, 0, 1, pic.checkAlways)) {
                return false;
            }
            flag = true;
        }
        if (pic.checkAlways) {
        }
        if (pic.checkScene) {
            flag = checkSceneState(pic.sceneState);
            if (!flag) {
                return false;
            }
        }
        if (pic.checkMap) {
            if (mapId != pic.mapRequired) {
                return false;
            }
            flag = true;
        }
        if (pic.checkItemState) {
            int state = 0;
            int offset = 0;
            // Directions 0 to 3 map to states 1, 3, 2 and 4; any other direction leaves state 0.
            // Each listed pair passes only when state minus offset equals its value. For example,
            // direction 1 gives state 3, which passes offset 1 with value 2.
            switch (player.direction) {
                case 0:
                    state = 1;
                    break;

                case 1:
                    state = 3;
                    break;

                case 2:
                    state = 2;
                    break;

                case 3:
                    state = 4;
                    break;

                default:
                    break;
            }
            for (int i = 0; i < pic.itemCount; i++) {
                if (state - pic.itemOffsets[i] != pic.itemValues[i]) {
                    return false;
                }
            }
            flag = true;
        }
        if (pic.checkItemSet) {
            // This counts slots holding any listed id, not distinct ids, so two slots with the
            // same id count twice. An empty list passes.
            int count = 0;
            for (int j = 0; j < itemSlots.length && itemSlots[j] != null; j++) {
                for (int i = 0; i < pic.itemSetCount; i++) {
                    if (itemSlots[j].itemId != pic.itemSet[i]) {
                        continue;
                    }
                    count++;
                    break;
                }
            }
            if (count != pic.itemSetCount) {
                return false;
            }
            flag = true;
        }
        if (pic.checkNoItems) {
            // This fails as soon as any slot holds a listed id. With no items or an empty list it
            // passes.
            boolean exist = true;
            for (int j = 0; exist && j < itemSlots.length && itemSlots[j] != null; j++) {
                for (int i = 0; i < pic.noItemCount; i++) {
                    if (itemSlots[j].itemId == pic.noItems[i]) {
                        exist = false;
                        break;
                    }
                }
            }
            flag = exist;
            if (!flag) {
                return false;
            }
        }
        if (pic.checkUseItem) {
            boolean falg = false;
            for (int j = 0; j < itemSlots.length && itemSlots[j] != null; j++) {
                if (itemSlots[j].itemId == pic.useItemId) {
                    System.out.println(new StringBuffer().append("evt use item ").append(itemSlots[j].itemId).append(" ").append(itemSlots[j].active).toString());
                }
                if (itemSlots[j].itemId != pic.useItemId || !itemSlots[j].active) {
                    continue;
                }
                falg = true;
                // consumeItem stays set even if a later check fails. updateEvents acts on it only
                // once the whole condition passes.
                pic.consumeItem = true;
                System.out.println(new StringBuffer().append(pic.eventId).append(" use item ").append(itemSlots[j].itemId).toString());
                break;
            }
            flag = falg;
            if (!flag) {
                return false;
            }
        }
        if (pic.checkEventEnd) {
            // A true result sets eventState to 1 and, for most conditions, clears input flags.
            // Both stay even if a later check fails.
            flag = tryTriggerEvent(pic.eventCheck);
            if (!flag) {
                return false;
            }
        }
        if (pic.checkEventsDone) {
            // This counts effect entries whose id is listed and whose stepCount is above 0. A
            // listed id with no entry makes the count fall short.
            int count = 0;
            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                for (int i = 0; i < pic.doneCount; i++) {
                    if (effects[j].eventId != pic.doneEvents[i]) {
                        continue;
                    }
                    if (effects[j].stepCount > 0) {
                        count++;
                    }
                    break;
                }
            }
            if (count != pic.doneCount) {
                return false;
            }
            flag = true;
        }
        if (pic.checkEventsPending) {
            // This is the same count, but for listed events still at stepCount 0.
            int count = 0;
            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                for (int i = 0; i < pic.pendingCount; i++) {
                    if (effects[j].eventId != pic.pendingEvents[i]) {
                        continue;
                    }
                    if (effects[j].stepCount == 0) {
                        count++;
                    }
                    break;
                }
            }
            if (count != pic.pendingCount) {
                return false;
            }
            flag = true;
        }
        if (pic.checkPos) {
            int[] res = getSpriteBounds(playerBox);
            if (mapId != pic.mapCheck) {
                return false;
            }
            // Because `+` binds tighter than `>>`, this is the centre (res[0] + res[2]) / 2,
            // tested against half of posX. Example: bounds from 100 to 140 give a centre of 120;
            // targetX 130 with posX 24 passes, since 10 is under 12.
            if (Math.abs(pic.targetX - (res[0] + res[2] >> 1)) >= pic.posX >> 1) {
                return false;
            }
            if (Math.abs(pic.targetY - (res[1] + res[3] >> 1)) >= pic.posY >> 1) {
                return false;
            }
            // The player's base z, res[4], must equal heightReq exactly.
            if (res[4] != pic.heightReq) {
                return false;
            }
            flag = true;
        }
        return flag;
    }

    public boolean tryTriggerEvent(int condition) {
        // While eventState is 2, nothing triggers. Each condition code tests its own flag against
        // 1, and unknown codes return false.
        if (eventState == 2) {
            return false;
        }
        if (condition == 2) {
            if (flagEvent2 == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 8) {
            if (actionFlagA == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 4) {
            if (flagEvent4 == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 6) {
            if (flagEvent6 == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        // Condition 5 depends on moveMode. In mode 1 it needs a crouch with the cooldown over; in
        // mode 0 it needs either open flag and isEventStopped false. Other modes never trigger,
        // and the mode 1 path leaves the input flags as they are.
        if (condition == 5) {
            if (moveMode == 1) {
                if (isCrouching && player.cooldown == 0) {
                    System.out.println(new StringBuffer().append("diaocha ").append(isCrouching).append(" ").append(player.cooldown).toString());
                    eventState = 1;
                    return true;
                }
                return false;
            }
            if (moveMode == 0) {
                if (flagEvent5Open == 1 || actionFlagD == 1) {
                    if (!isEventStopped) {
                        System.out.println("事件中止");
                        eventState = 1;
                        resetInputFlags();
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        if (condition == 0) {
            if (flagEvent0 == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 10) {
            if (crouchFlag == 1) {
                eventState = 1;
                // This is the only trigger flag cleared here; the others are left to
                // resetInputFlags.
                crouchFlag = 0;
                resetInputFlags();
                return true;
            }
            return false;
        }
        // Like the crouch path, this leaves input flags untouched, but it zeroes eventCounter11.
        if (condition == 11) {
            if (alerted && player.cooldown == 0) {
                eventState = 1;
                eventCounter11 = 0;
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean checkSceneState(int sceneState) {
        // Codes 2, 0 and 4 need moveMode 0, 1 and 3 respectively; any other code passes.
        if (sceneState == 2) {
            if (moveMode == 0) {
                return true;
            }
            return false;
        }
        if (sceneState == 0) {
            if (moveMode == 1) {
                return true;
            }
            return false;
        }
        if (sceneState == 4) {
            if (moveMode == 3) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Any unparsable string, null included, is logged and yields 0, the same result as "0".
     */
    public int parseIntOrZero(String s) {
        int value;
        value = 0;
        try {
            value = Integer.parseInt(s);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("error111 ")
                    .append(s).toString());
        }
        return value;

    }

    /**
     * This returns the first match, and null when nothing matches. Scanning stops at the first
     * null slot.
     */
    public BoxEntity findActorById(int actorId) {
        for (int i = 0; i < activeEvents.length && activeEvents[i] != null; i++) {
            if (activeEvents[i].boxId == actorId) {
                return activeEvents[i];
            }
        }
        return null;
    }

    public boolean checkHit(BoxEntity entity, BoxEntity other, int dx, int dy, int dz,
                            boolean checkAlways) {
        boolean result = false;
        // checkAlways returns true before the null test, so null boxes still pass in that case.
        if (checkAlways) {
            result = true;
        } else {
            dx >>= 1;
            dy >>= 1;
            dz >>= 1;
            if (entity == null || other == null) {
                return false;
            }
            // Box indices are used as x0, y0, x1, y1, base z and height.
            int[] box1 = getSpriteBounds(entity);
            // extend the box 20 pixels in the direction the player faces
            switch (player.direction) {
                case 0:
                    box1[1] -= 20;
                    break;

                case 1:
                    box1[3] += 20;
                    break;

                case 2:
                    box1[0] -= 20;
                    break;

                case 3:
                    box1[2] += 20;
                    break;
                default:
                    break;
            }
            if (other.boxType == 1) {
                int[] box2 = getSpriteBounds(other);
                // These ids, or extraId 669, get one more unit of height, so a player whose z
                // equals the top still hits.
                if (other.spriteId == 245 || other.spriteId == 246 ||
                        other.spriteId == 247 || other.spriteId == 579 || other.extraId == 669) {
                    box2[5]++;
                }
                // x and y must overlap strictly. z must lie from the base minus 50 up to, but not
                // including, base plus height. Example: base 0 and height 10 hit for z from -50 to
                // 9.
                if (box1[2] > box2[0] && box1[3] > box2[1] && box1[0] < box2[2] &&
                        box1[1] < box2[3] && box1[4] < box2[4] + box2[5] &&
                        box1[4] + 50 >= box2[4]) {
                    result = true;
                }
            } else if (other.boxType == 2) {
                if (!animDefs[other.spriteId].frameless) {
                    // Each frame owns 32 parts and frames count from 1, so frame 3 reads parts 64
                    // to 95. A null part ends the list, and the first part that overlaps returns
                    // true.
                    int start = (other.frame - 1) << 5;
                    for (int k = 0; k < 32; k++) {
                        currentFrame = animDefs[other.spriteId].frames[start + k];
                        if (currentFrame == null) {
                            return result;
                        }
                        int left = other.baseX + currentFrame.dx + currentFrame.dx2;
                        int top = other.baseY + currentFrame.dy + currentFrame.dy2;
                        int right = left + currentFrame.w;
                        int bottom = top + currentFrame.h;
                        int base = other.baseZ;
                        int height = currentFrame.depth;
                        // These sprite ids get one extra unit of height, so standing exactly on
                        // top still counts.
                        if (other.spriteId == 245 || other.spriteId == 246 ||
                                other.spriteId == 247 || other.spriteId == 579 || other.spriteId == 233
                                || other.spriteId == 655 || other.spriteId == 239 || other.spriteId == 249) {
                            height++;
                        }
                        if (box1[2] > left && box1[3] > top && box1[0] < right &&
                                box1[1] < bottom && box1[4] < base + height &&
                                box1[4] + 50 >= base) {
                            return true;
                        }
                    }
                    return result;
                } else {
                    currentSprite = animDefs[other.spriteId];
                    int left = other.baseX;
                    int top = other.baseY + currentSprite.top;
                    int right = left + currentSprite.width;
                    int bottom = top + currentSprite.height;
                    int base = other.baseZ;
                    int height = currentSprite.top;
                    if (other.spriteId == 245 || other.spriteId == 246 ||
                            other.spriteId == 247 || other.spriteId == 579 || other.spriteId == 233 ||
                            other.spriteId == 655 || other.spriteId == 239 || other.spriteId == 249) {
                        height++;
                    }
                    if (box1[2] > left && box1[3] > top && box1[0] < right &&
                            box1[1] < bottom && box1[4] < base + height &&
                            box1[4] + 50 >= base) {
                        result = true;
                    }
                }
            } else if (other.boxType == 3) {
                int[] box2 = getSpriteBounds(other);
                // Type 3 uses the player's own height box1[5] and inclusive z edges, so boxes that
                // just touch in z still hit.
                if (box1[2] > box2[0] && box1[3] > box2[1] && box1[0] < box2[2] &&
                        box1[1] < box2[3] && box1[4] <= box2[4] + box2[5] &&
                        box1[4] + box1[5] >= box2[4]) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * This is the same test as checkHit's type 3, except the player's top must be strictly above
     * box2[4]. It returns 1 or 0 rather than a boolean.
     */
    public int overlaps(int[] box1, int[] box2) {
        if (box1[2] > box2[0] && box1[0] < box2[2] && box1[3] > box2[1] && box1[1] < box2[3]
                && box1[4] <= box2[4] + box2[5] && box1[4] + box1[5] > box2[4]) {
            return 1;
        }
        return 0;
    }
}
