import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas
{

    /**
     * Must run after loadAnimationFrames. Frames are taken from animationFrames, which this method
     * empties at the end, so a second call without reloading frames builds definitions with no
     * frames.
     */
    public void loadAnimations()
    {
        animations.removeAllElements();
        try
        {
            InputStream is = getClass().getResourceAsStream("/Animation");
            DataInputStream dis = new DataInputStream(is);
            if(dis != null)
            {
                // reads records until the stream runs out and throws
                do
                {
                    select = new Animation();
                    select.id = dis.readInt();
                    select.type = dis.readInt();
                    select.speed = dis.readInt();
                    select.rowCount = dis.readInt();
                    select.delay = dis.readInt();
                    select.layer = dis.readInt();
                    select.loop = dis.readBoolean();
                    select.offsetX = dis.readInt();
                    select.offsetY = dis.readInt();
                    select.depth = dis.readInt();
                    // Records are read back to back with no count. The end-of-stream exception
                    // ends the loop, and a record cut short at the end is never added.
                    animations.addElement(select);
                } while(true);
            } else
            {
                System.out.println("\u8BFB\u53D6\u6587\u4EF6\u5931\u8D25");
                dis.close();
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("readJAni ").append(e.toString()).toString());
        }
        int maxLength = 0;
        for(int i = 0; i < animations.size(); i++)
        {
            Animation select = (Animation)animations.elementAt(i);
            if(select.id > maxLength)
                maxLength = select.id;
        }

        maxLength++;
        System.out.println((new StringBuffer()).append("ani size ").append(maxLength).toString());
        // The table is indexed by animation id, so its length is the highest id plus one. Ids 0, 3
        // and 7 give 8 entries, and ids with no record keep a freshly built Animation. With no
        // records at all it still has one entry. A negative id would throw when its definition is
        // filled in.
        animDefs = new Animation[maxLength];
        for(int i = 0; i < animDefs.length; i++)
            animDefs[i] = new Animation();

        animationCount = maxLength;
        for(int i = 0; i < animations.size(); i++)
        {
            Animation select = (Animation)animations.elementAt(i);
            animDefs[select.id].type = select.type;
            animDefs[select.id].speed = select.speed;
            animDefs[select.id].rowCount = select.rowCount;
            animDefs[select.id].delay = select.delay;
            // each row holds up to 32 frames
            animDefs[select.id].frames = new AnimationFrame[select.rowCount << 5];
            animDefs[select.id].layer = select.layer;
            animDefs[select.id].loop = select.loop;
            animDefs[select.id].offsetX = select.offsetX;
            animDefs[select.id].offsetY = select.offsetY;
            animDefs[select.id].depth = select.depth;
            for(int nxt = 0; nxt < animationFrames.size(); nxt++)
            {
                currentFrame = (AnimationFrame)animationFrames.elementAt(nxt);
                // A frame goes to slot (row - 1) * 32 + index, so rows count from 1 and index must
                // stay within 0..31. Row 2, index 3 lands in slot 35. A slot outside the array
                // throws, and this loop is not inside the try, so the exception leaves the method.
                if(select.id == currentFrame.animationId)
                    animDefs[select.id].frames[((currentFrame.row - 1) << 5) + currentFrame.index] = currentFrame;
            }

            // move the frames of every row to the front of that row
            int nxt = 0;
            // Within each block of 32 the kept frames slide down in their original order. A row
            // holding frames at slots 32, 35 and 40 ends with them at 32, 33 and 34, and the rest
            // of the row null.
            for(int j = 0; j < animDefs[select.id].frames.length; j++)
            {
                if(j % 32 == 0)
                    nxt = j;
                if(animDefs[select.id].frames[j] != null)
                {
                    if(nxt != j)
                    {
                        animDefs[select.id].frames[nxt] = animDefs[select.id].frames[j];
                        animDefs[select.id].frames[j] = null;
                    }
                    nxt++;
                }
            }

        }

        // The raw lists are dropped once copied into animDefs, leaving only the indexed table.
        animations.removeAllElements();
        animationFrames.removeAllElements();
        System.gc();
    }

    public void loadAnimationFrames()
    {
        animationFrames.removeAllElements();
        try
        {
            InputStream is = getClass().getResourceAsStream("/AnimationFrame");
            DataInputStream dis = new DataInputStream(is);
            if(dis != null)
            {
                do
                {
                    currentFrame = new AnimationFrame();
                    currentFrame.id = dis.readInt();
                    currentFrame.animationId = dis.readInt();
                    currentFrame.index = dis.readInt();
                    currentFrame.row = dis.readInt();
                    currentFrame.pictureId = dis.readInt();
                    currentFrame.offsetX = dis.readInt();
                    currentFrame.offsetY = dis.readInt();
                    currentFrame.clipX = dis.readInt();
                    currentFrame.clipY = dis.readInt();
                    currentFrame.clipWidth = dis.readInt();
                    currentFrame.clipHeight = dis.readInt();
                    currentFrame.transform = dis.readInt();
                    currentFrame.duration = dis.readInt();
                    currentFrame.layer = dis.readInt();
                    currentFrame.moveX = dis.readInt();
                    currentFrame.moveY = dis.readInt();
                    currentFrame.soundId = dis.readInt();
                    currentFrame.flip = dis.readInt();
                    currentFrame.effectId = dis.readInt();
                    // Only frames whose picture id is at most 724, or exactly 828, are kept. The
                    // others are still read in full, so the next record starts at the right byte.
                    if(currentFrame.pictureId <= 724 || currentFrame.pictureId == 828)
                        animationFrames.addElement(currentFrame);
                    if(currentFrame.pictureId == 501)
                        System.out.println((new StringBuffer()).append("ldldld ").append(currentFrame.clipX).append(" ").append(currentFrame.clipY).toString());
                } while(true);
            } else
            {
                System.out.println("\u8BFB\u53D6\u6587\u4EF6\u5931\u8D25");
                dis.close();
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("readJPic ").append(e.toString()).toString());
            System.out.println((new StringBuffer()).append("aniframe size:").append(animationFrames.size()).toString());
        }
    }

    public void loadNpcs()
    {
        try
        {
            InputStream is = getClass().getResourceAsStream("/Npc");
            DataInputStream dis = new DataInputStream(is);
            if(dis != null)
            {
                do
                {
                    npc = new Npc();
                    npc.id = dis.readInt();
                    // The name length is one signed byte, so at most 127 characters are read. A
                    // value of 128 or more reads as negative and no characters are read.
                    int strLength = dis.readByte();
                    for(int i = 0; i < strLength; i++)
                        npc.name = (new StringBuffer()).append(npc.name).append(dis.readChar()).toString();

                    npc.type = dis.readInt();
                    npc.x = dis.readInt();
                    npc.y = dis.readInt();
                    npc.direction = dis.readInt();
                    npc.animationId = dis.readInt();
                    npc.eventId = dis.readInt();
                    npc.state = dis.readInt();
                    // npcs is not cleared here, so each call appends to the records already
                    // loaded.
                    npcs.addElement(npc);
                } while(true);
            } else
            {
                System.out.println("\u8BFB\u53D6\u6587\u4EF6\u5931\u8D25");
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("readJNpc ").append(e.toString()).toString());
        }
    }

    // parses the tagged conditions of an event script into the event's fields
    public AnimPicture parseEvent(AnimPicture actcon)
    {
        String confind = actcon.script;
        int intdata = -1;
        int intdata2 = -1;
        int intdata3 = -1;
        // Each tag is ';', '[', two characters and ']', which is why the value starts 5 characters
        // after the match. The three-character tags below use 6. Here the value is "type,id;".
        intdata = actcon.script.indexOf(";[\u5C5E\u4E8E]");
        if(intdata != -1)
        {
            intdata2 = actcon.script.indexOf(",", intdata);
            intdata3 = actcon.script.indexOf(";", intdata2);
            if(intdata2 != -1 && intdata3 != -1)
            {
                actcon.hasOwner = true;
                actcon.ownerType = parseIntOrZero(confind.substring(intdata + 5, intdata2));
                actcon.ownerId = parseIntOrZero(confind.substring(intdata2 + 1, intdata3));
            }
        }
        intdata = actcon.script.indexOf(";[\u72B6\u6001]");
        if(intdata != -1)
        {
            intdata3 = actcon.script.indexOf(";", intdata + 5);
            if(intdata3 != -1)
            {
                String datstat = actcon.script.substring(intdata + 5, intdata3);
                actcon.hasStatus = true;
                // Status text must match exactly. Unmatched text still sets hasStatus but leaves
                // status as it was.
                if(datstat.equals("Plays carries on normally"))
                    actcon.status = 0;
                else
                if(datstat.equals("Game menu contact surface"))
                    actcon.status = 1;
                else
                if(datstat.equals("Game dialog contact surface"))
                    actcon.status = 2;
                else
                if(datstat.equals("Game fight contact surface"))
                    actcon.status = 3;
                else
                if(datstat.equals("Game stage prop contact surface"))
                    actcon.status = 4;
                else
                if(datstat.equals("Game store contact surface"))
                    actcon.status = 5;
                else
                if(datstat.equals("Plays the free angle of view"))
                    actcon.status = 6;
                else
                if(datstat.equals("The game follows the angle of view"))
                    actcon.status = 7;
                else
                if(datstat.equals("The game ended"))
                    actcon.status = 8;
                else
                if(datstat.equals("In menu"))
                    actcon.status = 9;
            }
        }
        intdata = actcon.script.indexOf(";[\u573A\u666F]");
        if(intdata != -1)
        {
            intdata3 = actcon.script.indexOf(";", intdata + 5);
            if(intdata != -1 && intdata3 != -1)
            {
                actcon.hasScene = true;
                actcon.sceneId = parseIntOrZero(actcon.script.substring(intdata + 5, intdata3));
            }
        }
        for(String condition = actcon.script; condition.length() > 0;)
        {
            intdata = condition.indexOf(";[\u5C5E\u6027]");
            // comparison: 1 for '>', 0 for '=', -1 for '<'
            intdata2 = 1;
            // The operator is searched for in the order '>', '=', '<', starting at the tag.
            // intdata2 records which one was found.
            intdata3 = condition.indexOf(">", intdata);
            if(intdata3 == -1)
            {
                intdata3 = condition.indexOf("=", intdata);
                intdata2 = 0;
            }
            if(intdata3 == -1)
            {
                intdata3 = condition.indexOf("<", intdata);
                intdata2 = -1;
            }
            if(intdata == -1)
                break;
            int intdata4 = condition.indexOf(";", intdata + 5);
            if(intdata3 != -1 && intdata4 != -1)
            {
                intdata += 5;
                condition.substring(intdata, intdata3);
                parseIntOrZero(condition.substring(intdata3 + 1, intdata4));
                actcon.hasAttributes = true;
                int temp[] = new int[actcon.attributeCount];
                int temp2[] = new int[actcon.attributeCount];
                int temp3[] = new int[actcon.attributeCount];
                if(actcon.attributeIds == null)
                {
                    temp = new int[1];
                    temp2 = new int[1];
                    temp3 = new int[1];
                    actcon.attributeIds = new int[1];
                    actcon.attributeValues = new int[1];
                    actcon.attributeCompare = new int[1];
                } else
                {
                    for(int nxt = 0; nxt < actcon.attributeCount; nxt++)
                    {
                        temp[nxt] = actcon.attributeIds[nxt];
                        temp2[nxt] = actcon.attributeValues[nxt];
                        temp3[nxt] = actcon.attributeCompare[nxt];
                    }

                    actcon.attributeIds = new int[actcon.attributeCount + 1];
                    actcon.attributeValues = new int[actcon.attributeCount + 1];
                    actcon.attributeCompare = new int[actcon.attributeCount + 1];
                }
                for(int nxt = 0; nxt < actcon.attributeCount; nxt++)
                {
                    actcon.attributeIds[nxt] = temp[nxt];
                    actcon.attributeValues[nxt] = temp2[nxt];
                    actcon.attributeCompare[nxt] = temp3[nxt];
                }

                // The three arrays stay parallel and grow by one per condition. A tag followed by
                // "3>10;" adds id 3, comparison 1 and value 10.
                actcon.attributeIds[actcon.attributeCount] = parseIntOrZero(condition.substring(intdata, intdata3));
                actcon.attributeCompare[actcon.attributeCount] = intdata2;
                actcon.attributeValues[actcon.attributeCount] = parseIntOrZero(condition.substring(intdata3 + 1, intdata4));
                actcon.attributeCount++;
            }
            // Cuts the script after this condition's ';', so the next search finds the following
            // tag of the same kind.
            condition = condition.substring(intdata4 + 1);
        }

        for(String condition = actcon.script; condition.length() > 0;)
        {
            intdata = condition.indexOf(";[\u62E5\u6709]");
            int intdata4 = condition.indexOf(";", intdata + 5);
            if(intdata == -1 || intdata4 == -1)
                break;
            intdata += 5;
            actcon.hasOwned = true;
            int temp[] = new int[actcon.ownedCount];
            if(actcon.ownedItems == null)
            {
                temp = new int[1];
                actcon.ownedItems = new int[1];
            } else
            {
                for(int nxt = 0; nxt < actcon.ownedCount; nxt++)
                    temp[nxt] = actcon.ownedItems[nxt];

                actcon.ownedItems = new int[actcon.ownedCount + 1];
            }
            for(int nxt = 0; nxt < actcon.ownedCount; nxt++)
                actcon.ownedItems[nxt] = temp[nxt];

            actcon.ownedItems[actcon.ownedCount] = parseIntOrZero(condition.substring(intdata, intdata4));
            actcon.ownedCount++;
            condition = condition.substring(intdata4 + 1);
        }

        for(String condition = actcon.script; condition.length() > 0;)
        {
            intdata = condition.indexOf(";[\u672A\u83B7\u5F97]");
            int intdata4 = condition.indexOf(";", intdata + 6);
            if(intdata == -1 || intdata4 == -1)
                break;
            intdata += 6;
            actcon.hasNotObtained = true;
            int temp[] = new int[actcon.notObtainedCount];
            if(actcon.notObtainedItems == null)
            {
                temp = new int[1];
                actcon.notObtainedItems = new int[1];
            } else
            {
                for(int nxt = 0; nxt < actcon.notObtainedCount; nxt++)
                    temp[nxt] = actcon.notObtainedItems[nxt];

                actcon.notObtainedItems = new int[actcon.notObtainedCount + 1];
            }
            for(int nxt = 0; nxt < actcon.notObtainedCount; nxt++)
                actcon.notObtainedItems[nxt] = temp[nxt];

            actcon.notObtainedItems[actcon.notObtainedCount] = parseIntOrZero(condition.substring(intdata, intdata4));
            actcon.notObtainedCount++;
            condition = condition.substring(intdata4 + 1);
        }

        intdata = actcon.script.indexOf(";[\u4F7F\u7528]");
        intdata2 = actcon.script.indexOf(";", intdata + 5);
        if(intdata != -1 && intdata2 != -1)
        {
            intdata += 5;
            actcon.hasUse = true;
            actcon.useItem = parseIntOrZero(actcon.script.substring(intdata, intdata2));
        }
        intdata = actcon.script.indexOf(";[\u51FB\u4E2D]");
        intdata2 = actcon.script.indexOf(";", intdata + 5);
        if(intdata != -1 && intdata2 != -1)
        {
            intdata += 5;
            actcon.hasHit = true;
            actcon.hitTarget = parseIntOrZero(actcon.script.substring(intdata, intdata2));
        }
        intdata = actcon.script.indexOf(";[\u6309\u952E]");
        intdata2 = actcon.script.indexOf(";", intdata + 5);
        if(intdata != -1 && intdata2 != -1)
        {
            intdata += 5;
            actcon.hasKey = true;
            String actdatakey = actcon.script.substring(intdata, intdata2);
            // Keys map to codes 0..13. "Fire" shares code 5 with "5", and unmatched text leaves
            // key as it was.
            if(actdatakey.equals("0"))
                actcon.key = 0;
            else
            if(actdatakey.equals("1"))
                actcon.key = 1;
            else
            if(actdatakey.equals("Up"))
                actcon.key = 2;
            else
            if(actdatakey.equals("3"))
                actcon.key = 3;
            else
            if(actdatakey.equals("Left"))
                actcon.key = 4;
            else
            if(actdatakey.equals("5"))
                actcon.key = 5;
            else
            if(actdatakey.equals("Right"))
                actcon.key = 6;
            else
            if(actdatakey.equals("7"))
                actcon.key = 7;
            else
            if(actdatakey.equals("Down"))
                actcon.key = 8;
            else
            if(actdatakey.equals("9"))
                actcon.key = 9;
            else
            if(actdatakey.equals("*"))
                actcon.key = 10;
            else
            if(actdatakey.equals("#"))
                actcon.key = 11;
            else
            if(actdatakey.equals("Fire"))
                actcon.key = 5;
            else
            if(actdatakey.equals("\u5DE6\u8F6F\u952E"))
                actcon.key = 12;
            else
            if(actdatakey.equals("\u53F3\u8F6F\u952E"))
                actcon.key = 13;
        }
        for(String condition = actcon.script; condition.length() > 0;)
        {
            intdata = condition.indexOf(";[\u5B8C\u6210]");
            int intdata4 = condition.indexOf(";", intdata + 5);
            if(intdata == -1 || intdata4 == -1)
                break;
            intdata += 5;
            actcon.hasCompleted = true;
            int temp[] = new int[actcon.completedCount];
            if(actcon.completedEvents == null)
            {
                temp = new int[1];
                actcon.completedEvents = new int[1];
            } else
            {
                for(int nxt = 0; nxt < actcon.completedCount; nxt++)
                    temp[nxt] = actcon.completedEvents[nxt];

                actcon.completedEvents = new int[actcon.completedCount + 1];
            }
            for(int nxt = 0; nxt < actcon.completedCount; nxt++)
                actcon.completedEvents[nxt] = temp[nxt];

            actcon.completedEvents[actcon.completedCount] = parseIntOrZero(condition.substring(intdata, intdata4));
            actcon.completedCount++;
            condition = condition.substring(intdata4 + 1);
        }

        for(String condition = actcon.script; condition.length() > 0;)
        {
            intdata = condition.indexOf(";[\u672A\u5B8C\u6210]");
            int intdata4 = condition.indexOf(";", intdata + 6);
            if(intdata == -1 || intdata4 == -1)
                break;
            intdata += 6;
            actcon.hasIncomplete = true;
            int temp[] = new int[actcon.incompleteCount];
            if(actcon.incompleteEvents == null)
            {
                temp = new int[1];
                actcon.incompleteEvents = new int[1];
            } else
            {
                for(int nxt = 0; nxt < actcon.incompleteCount; nxt++)
                    temp[nxt] = actcon.incompleteEvents[nxt];

                actcon.incompleteEvents = new int[actcon.incompleteCount + 1];
            }
            for(int nxt = 0; nxt < actcon.incompleteCount; nxt++)
                actcon.incompleteEvents[nxt] = temp[nxt];

            actcon.incompleteEvents[actcon.incompleteCount] = parseIntOrZero(condition.substring(intdata, intdata4));
            actcon.incompleteCount++;
            condition = condition.substring(intdata4 + 1);
        }

        // The location reads as "scene:x,y,layer,width,height;". For example "2:40,60,1,16,16;"
        // gives scene 2, x 40, y 60, layer 1 and a 16 by 16 area.
        intdata = actcon.script.indexOf(";[\u5730\u70B9]");
        intdata2 = actcon.script.indexOf(":", intdata);
        int intdata4 = actcon.script.indexOf(",", intdata2);
        int intdata5 = actcon.script.indexOf(",", intdata4 + 1);
        int intdata6 = actcon.script.indexOf(",", intdata5 + 1);
        int intdata7 = actcon.script.indexOf(",", intdata6 + 1);
        intdata3 = actcon.script.indexOf(";", intdata7);
        if(intdata != -1 && intdata4 != -1 && intdata5 != -1 && intdata6 != -1 && intdata7 != -1 && intdata3 != -1)
        {
            intdata += 5;
            actcon.hasLocation = true;
            actcon.locationScene = parseIntOrZero(actcon.script.substring(intdata, intdata2));
            actcon.locationX = parseIntOrZero(actcon.script.substring(intdata2 + 1, intdata4));
            actcon.locationY = parseIntOrZero(actcon.script.substring(intdata4 + 1, intdata5));
            actcon.locationLayer = parseIntOrZero(actcon.script.substring(intdata5 + 1, intdata6));
            actcon.locationWidth = parseIntOrZero(actcon.script.substring(intdata6 + 1, intdata7));
            actcon.locationHeight = parseIntOrZero(actcon.script.substring(intdata7 + 1, intdata3));
        }
        return actcon;
    }

    public void loadEvents()
    {
        // keep the states of the events loaded so far
        for(int nxt = 0; nxt < bindings.size(); nxt++)
        {
            piecTmp = (AnimPicture)bindings.elementAt(nxt);
            // Event ids index flags directly, so they must lie within 0..199. This saves each
            // current state before the list is dropped, and must come before removeAllElements.
            flags[piecTmp.id] = piecTmp.state;
        }

        bindings.removeAllElements();
        System.gc();
        try
        {
            InputStream is = getClass().getResourceAsStream("/Event");
            DataInputStream dis = new DataInputStream(is);
            if(dis != null)
            {
                do
                {
                    piecTmp = new AnimPicture();
                    piecTmp.id = dis.readInt();
                    piecTmp.mapId = dis.readInt();
                    // The length counts characters, and each one is read as two bytes.
                    int strLength = dis.readInt();
                    for(int i = 0; i < strLength; i++)
                        piecTmp.script = (new StringBuffer()).append(piecTmp.script).append(dis.readChar()).toString();

                    // Events with a negative map id are kept on every map.
                    if(piecTmp.mapId == mapId || piecTmp.mapId < 0)
                    {
                        piecTmp = parseEvent(piecTmp);
                        // Restores the state saved for this id, so a reload keeps progress. An id
                        // never seen before gets whatever flags holds, which starts at 0.
                        piecTmp.state = flags[piecTmp.id];
                        bindings.addElement(piecTmp);
                    }
                } while(true);
            } else
            {
                System.out.println("\u8BFB\u53D6\u6587\u4EF6\u5931\u8D25");
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("readJEvent ").append(e.toString()).toString());
        }
    }

    public void updateCollisionBoxes(int mapId)
    {
        for(int i = 0; i < activeBoxes.length; i++)
            activeBoxes[i] = 0;

        int effectCount = 0;
        for(int i = 0; i < effects.length; i++)
            effects[i] = null;

        for(int nxt = 0; nxt < bindings.size(); nxt++)
        {
            piecTmp = (AnimPicture)bindings.elementAt(nxt);
            // The parameter mapId hides the field of the same name, so the caller chooses the map.
            if(piecTmp.mapId != mapId && piecTmp.mapId >= 0)
                continue;
            // A box is considered only when the first owned item is 1 and the event state is 0.
            if(piecTmp.hasOwned && piecTmp.ownedItems[0] == 1)
            {
                System.out.println((new StringBuffer()).append("tei gao ").append(piecTmp.state).toString());
                if(piecTmp.state == 0)
                {
                    // boxes are stored as x, y, width, height, 5, event id
                    for(int i = 0; i < activeBoxes.length; i += 6)
                    {
                        System.out.println((new StringBuffer()).append("tei gao 1212 ").append(i).toString());
                        // An event already holding a box is not added again. activeBoxes is
                        // cleared at the start of every call, so this check only covers boxes
                        // added during this call.
                        if(piecTmp.id == activeBoxes[i + 5])
                            break;
                        if(i == activeBoxes.length - 6)
                        {
                            System.out.println("tei gao 2222 ");
                            // Only reached on the last box, so a new box is added only when no box
                            // carries this event id. It goes into the first slot whose id field is
                            // 0, which means an event with id 0 looks like a free slot. With all
                            // three slots taken, nothing is added.
                            for(int j = 0; j < activeBoxes.length; j += 6)
                                if(activeBoxes[j + 5] == 0)
                                {
                                    // The stored box is centred on the location. x 100 with width
                                    // 20 gives a left edge of 90.
                                    activeBoxes[j] = piecTmp.locationX - piecTmp.locationWidth / 2;
                                    activeBoxes[j + 1] = piecTmp.locationY - piecTmp.locationHeight / 2;
                                    activeBoxes[j + 2] = piecTmp.locationWidth;
                                    activeBoxes[j + 3] = piecTmp.locationHeight;
                                    activeBoxes[j + 4] = 5;
                                    activeBoxes[j + 5] = piecTmp.id;
                                    System.out.println((new StringBuffer()).append("tie gao11 ").append(activeBoxes[i]).toString());
                                    break;
                                }
                        }
                    }

                }
            }
            // Every event on this map, or with a negative map id, is listed here. More than 35 of
            // them overflows effects.
            effects[effectCount] = piecTmp;
            effectCount++;
        }
    }

    public void clearSpriteCache()
    {
        for(int i = 0; i < sprites.length; i++)
        {
            // Sprites 38 and 43 keep their pixels. Every entry of sprites must be non-null, or
            // this loop throws.
            if(i != 38 && i != 43)
                sprites[i].pixels = null;

        }

        img = null;
        System.gc();
    }

    public static final int GRID_SIZE = 3;
    Image img;
    int frameIndex = 0;
    int frameCounter;
    int phase = 1;
    boolean loaded = false;
    public static final int ACTION_GAP = 10;
    public static final int MAX_STEPS = 4;
    public static final int ANY_STAGE = -3;
    public int mapId = 16;
    public Animation select;
    public AnimationFrame currentFrame;
    public AnimPicture piecTmp;
    public Npc npc;
    public Vector animations = new Vector();
    public Vector animationFrames = new Vector();
    /**
     * Static, so the loaded events are shared by every GameCanvas.
     */
    public static Vector bindings = new Vector();
    public Vector npcs = new Vector();
    /**
     * Holds at most 35 events per map.
     */
    public AnimPicture effects[] = new AnimPicture[35];
    public Sprite sprites[];
    public Animation animDefs[];
    int animationCount;
    int x;
    public static final int CODE_VALUE = 2222;
    /**
     * Three boxes of six ints each: x, y, width, height, 5 and event id.
     */
    int activeBoxes[] = new int[18];
    int frameTick;
    int counter = 0;
    /**
     * Saved event states indexed by event id, which bounds event ids to 0..199.
     */
    public int flags[] = new int[200];

}
