import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Inventory and pause-menu screen on a Nokia full-screen canvas. Key flags hold 1 while pressed;
 * items sit in three tabs laid out as a grid three cells wide with nine cells per page.
 */
public class GameCanvas extends FullCanvas {

   /**
    * The grid code below uses the literals 3 and 9 directly, so a change here must be matched
    * there.
    */
   public static final int GRID_SIZE = 3;
   
   protected int previousKey = -99;
   protected int repeatCount = 0;
   Actor2 actor;

   int backupMode;

   boolean hasMatchEntity;
   boolean shouldFlash = true;
   int maxLines = 7;
   Image imgBackground;
   Image imgShadow;
   Image imgButtons;
   Image imgFirst;
   int keyState = 0;
   int keyLeft;
   int keyRight;
   int keyUp;
   int keyDown;
   int keyDPadUp;
   int keyDPadDown;
   int keyDPadLeft;
   int keyDPadRight;
   int keyFire;
   int keyBack;
   int keyStar;
   int keyPound;
   int keySoftLeft;
   int keyTab3;
   int keyTab2;
   int keyTab1;
   int animationTick = 0;
   protected boolean returningToMenu = false;
   public int moveMode = 1;
   public static final int HUD_STATE_ITEM = 6;
   public static final int SPECIAL_ITEM_ID = 13;
   public int hudState;
   int maxHealth = 100;
   public int saveIndex = 16;
   public static Vector objects = new Vector<>();
   /**
    * Both arrays are scanned only up to the first null, so filled entries must form a prefix.
    */
   public Item[] itemSlots = new Item[20];
   public Item[] itemTemplates = new Item[20];
   public Sprite[] sprites;
   int y;
   public static Actor player = new Actor(1, "/Leyi.act");
   public int animationStep = 0;
   public int currentTab;
   public int page;
   public int cursor;
   int itemCountA = 0;
   int itemCountB = 0;
   int itemCountC = 0;
   int pageCount;
   String infoText;
   /**
    * True while the item grid itself has focus; overlays clear it and set it again when closed.
    */
   boolean dirty;
   boolean showMenu;
   boolean quickUseMode;
   boolean showMessage;
   boolean showDescription;
   boolean showDiary;
   int menuChoice;
   String messageText;
   int itemIdA;
   int itemIdB;
   int cellFocus;
   boolean combineFailed;
   String diaryText = "";
   public static final int TEXT_LINE_LENGTH = 25;
   public static final int SAVE_VERSION = 2222;
   /**
    * Ten save slots; this placeholder date marks a slot with no save.
    */
   String[] saveDates = {"0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00",
           "0000/00/00", "0000/00/00", "0000/00/00"};
   public int saveCursor;
   boolean saveRequested;
   boolean saveMenu;
   boolean loadMenu;
   boolean volumeMenu;
   boolean listingSaves;
   int loadState;
   boolean loadDone;
   int quitTimer = 0;
   boolean musicSelected;
   int musicLevel;
   int soundLevel;
   int volumeArrow;
   boolean checkPending;
   boolean usedItem;
   public int[] dataBuffer = new int[200];

   public void handleUpdate() {
      if (player.state == 0) {
         hudState = 0;
      }

      setIdleAnimation();
      
      
      // Only one key is handled per call, in this order: tabs, left, right, up, down, back, then
      // fire or soft-left. A tab switch acts only while the grid has focus and restarts at the
      // first cell of the first page.
      if (keyTab1 == 1) {
         if (dirty) {
            currentTab = 0;
            page = 0;
            cursor = 0;

            // nine items per page
            pageCount = itemCountA/9 + (itemCountA % 9 == 0 ? 0 : 1);
            refreshInfo();
         }

         this.resetInputFlags();

      }
      else if (keyTab2 == 1) {
         if (dirty) {
            currentTab = 1;
            page = 0;
            cursor = 0;


            pageCount = itemCountB/9 + (itemCountB % 9 == 0 ? 0 : 1);
            refreshInfo();
         }

         this.resetInputFlags();
      }
      else if (keyTab3 == 1) {
         if (dirty) {
            currentTab = 2;
            page = 0;
            cursor = 0;


            pageCount = itemCountC/9 + (itemCountC % 9 == 0 ? 0 : 1);
            refreshInfo();
         }

         this.resetInputFlags();
      }
      else if (keyDPadLeft == 1) {
         // left
         if (dirty) {
            cursor--;
            if (cursor < 0) {
               cursor = 0;
            }
            refreshInfo();
         }
         else if (quickUseMode) { //target
            cellFocus--;
            if (cellFocus < 0) {
               cellFocus = 0;
            }
            if (cellFocus == cursor) {
               if (cursor == 0) {
                  cellFocus++;
               }
               else {
                  cellFocus--;
               }
            }

            refreshInfo();

         }

         this.resetInputFlags();
      }
      else if (keyDPadRight == 1) { //right
         if (dirty) {
            cursor++;
            switch (currentTab) {
               case 0:
                  if (cursor > itemCountA-1) {
                     cursor = itemCountA-1;
                  }

                  break;
               case 1:
                  if (cursor > itemCountB-1) {
                     if (itemCountB > 0) {
                        cursor = itemCountB-1;
                     }
                     else {
                        cursor = 0;
                     }
                  }

                  break;
               case 2:
                  if (cursor > itemCountC-1) {
                     if (itemCountC > 0) {
                        cursor = itemCountC-1;
                     }
                     else {
                        cursor = 0;
                     }
                  }

                  break;
            }


            refreshInfo();
         }
         else if (quickUseMode) { //target
            // Clamped to the last item of the tab; landing on the cursor steps past it, or back
            // one cell when the cursor is itself the last item.
            cellFocus++;
            switch (currentTab) {
               case 0:
                  if (cellFocus > itemCountA-1) {
                     cellFocus = itemCountA-1;
                  }
                  if (cellFocus == cursor) {
                     if (cursor == itemCountA-1) {
                        cellFocus--;
                     }
                     else {
                        cellFocus++;
                     }
                  }

                  break;
               case 1:
                  if (cellFocus > itemCountB-1) {
                     cellFocus = itemCountB-1;
                  }
                  if (cellFocus == cursor) {
                     if (cursor == itemCountB-1) {
                        cellFocus--;
                     }
                     else {
                        cellFocus++;
                     }
                  }
                  break;
               case 2:
                  if (cellFocus > itemCountC-1) {
                     cellFocus = itemCountC-1;
                  }
                  if (cellFocus == cursor) {
                     if (cursor == itemCountC-1) {
                        cellFocus--;
                     }
                     else {
                        cellFocus++;
                     }
                  }
                  break;
            }

            refreshInfo();
         }

         this.resetInputFlags();
      }
      else if (keyDPadUp == 1) {
         // up
         if (dirty) {
            // Rows are three cells wide: up subtracts 3 and is undone when it would go negative,
            // so 7 goes to 4 but 1 stays 1.
            cursor = cursor-3;
            if (cursor<0) {
               cursor = cursor+3;
            }
            refreshInfo();
         }
         else if (showMenu) {
            // In the action menu 0 uses, 1 combines and 2 cancels; choice 1 is skipped on every
            // tab but the first, so up from 2 lands on 0 there.
            menuChoice--;
            if (menuChoice < 0) {
               menuChoice = 0;
            }
            if (currentTab != 0) {
               if (menuChoice == 1) {
                  menuChoice = 0;
               }
            }

         }
         else if (quickUseMode) { //target
            // A row step for the target; if it lands on the cursor it jumps a row down when the
            // cursor is in the top row, else a further row up. Example: cursor 1, focus 4: up
            // gives 1, equal to the cursor, so focus goes back to 4.
            cellFocus = cellFocus-3;
            if (cellFocus<0) {
               cellFocus = cellFocus+3;
            }
            if (cellFocus == cursor) {
               if (cursor < 3) {
                  cellFocus = cellFocus+3;
               }
               else {
                  cellFocus = cellFocus-3;
               }
            }

            refreshInfo();


         }
         else if (showDescription) {
            scrollTextUp();
         }
         else if (showDiary) {
            scrollTextUp();
         }

         this.resetInputFlags();
      }
      else if (keyDPadDown == 1) {
         // down
         if (dirty) {
            // Down adds 3 and clamps to the last item, so from cell 4 in a tab of 6 items the
            // cursor goes to 5.
            cursor = cursor+3;
            switch (currentTab) {
               case 0:
                  if (cursor > itemCountA-1) {
                     cursor = itemCountA-1;
                  }

                  break;
               case 1:
                  if (cursor > itemCountB-1) {
                     if (itemCountB > 0) {
                        cursor = itemCountB-1;
                     }
                     else {
                        cursor = 0;
                     }
                  }

                  break;
               case 2:
                  if (cursor > itemCountC-1) {
                     if (itemCountC > 0) {
                        cursor = itemCountC-1;
                     }
                     else {
                        cursor = 0;
                     }
                  }

                  break;
            }

            refreshInfo();
         }
         else if (showMenu) {
            menuChoice++;
            if (menuChoice > 2) {
               menuChoice = 2;
            }
            if (currentTab != 0) {
               if (menuChoice == 1) {
                  menuChoice = 2;
               }
            }

         }
         else if (quickUseMode) {
            // Moves the target a row down, clamps it against itemCountA and, if it then equals the
            // cursor, puts it one cell before the cursor.
            cellFocus = cellFocus+3;
            if (cellFocus > itemCountA-1) {
               cellFocus = itemCountA-1;
            }
            if (cellFocus == cursor) {
               cellFocus = cursor-1;
            }

            refreshInfo();


         }
         else if (showDescription) {
            scrollTextDown();
         }
         else if (showDiary) {
            scrollTextDown();
         }

         this.resetInputFlags();
      }
      else if (keyBack == 1) {
         // Back closes one layer at a time: from the grid it leaves the inventory with moveMode 1
         // and the step counter started, from any overlay it returns to the grid.
         if (dirty) {
            dirty = false;
            moveMode = 1;
            if (animationStep == 0) {
               animationStep = 1;
            }
         }
         else if (showMenu) {
            showMenu = false;
            dirty = true;
            menuChoice = 0;
         }
         else if (quickUseMode) {
            quickUseMode = false;
            dirty = true;
         }
         else if (showMessage) {
            showMessage = false;
            dirty = true;
         }
         else if (showDescription) {
            showDescription = false;
            dirty = true;
         }
         else if (showDiary) {
            showDiary = false;
            dirty = true;
         }

         refreshInfo();
         this.resetInputFlags();
      }
      else if (keyFire == 1 || keySoftLeft == 1) {
         if (dirty) {
            dirty = false;

            // The action menu opens only when the current tab holds items; otherwise dirty is set
            // again so the grid keeps focus.
            switch (currentTab) {
               case 0:
                  if (itemCountA > 0) {
                     showMenu = true;
                     menuChoice = 0;
                     break;
                  }
                  else {
                     dirty = true;
                     break;
                  }
               case 1:
                  if (itemCountB > 0) {
                     showMenu = true;
                     menuChoice = 0;
                     break;
                  }
                  else {
                     dirty = true;
                     break;
                  }
               case 2:
                  if (itemCountC > 0) {
                     showMenu = true;
                     menuChoice = 0;
                     break;
                  }
                  else {
                     dirty = true;
                     break;
                  }
               default:
                  break;
            }

         }
         else if (showMenu) {
            showMenu = false;

            switch (menuChoice) {
               case 0:
                  checkPending = true;
                  useSlot(cursor);
                  break;
               case 1:
                  // Combining needs a second entry in the whole item list. The target starts one
                  // cell right of the cursor, or one left when the cursor is on the last item of
                  // the first tab.
                  if (itemSlots[1] != null) {
                     quickUseMode = true;
                     cellFocus = cursor+1;
                     if (cellFocus == itemCountA) {
                        cellFocus = cursor-1;
                     }
                     break;
                  }
                  else {
                     menuChoice = 0;

                     showMessage = true;
                     combineFailed = true;

                     messageText = "Must have the different above stage prop to be able to combine!";
                     maxLines = 2;
                     y = 0;
                     layoutText(messageText, 120);
                     break;
                  }
               case 2:
                  dirty = true;
                  menuChoice = 0;
                  break;
            }
         }
         else if (quickUseMode) {
            quickUseMode = false;
            showMessage = true;
            combineSlots(cursor, cellFocus);
            System.out.println("here " + cursor + " " + cellFocus + " " + itemIdA + " " + itemIdB);
            // A combination changes the inventory only when combineSlots set a result id, and the
            // pair 13 with 11 is also left untouched. Source items in this tab at either cell are
            // removed first, then each result id found among the templates is added back, with the
            // tab counts adjusted for both steps.
            if (!(itemIdA == -1 && itemIdB == -1) && !(itemIdA == 13 && itemIdB == 11)) {
               int i;
               // The scan stops at the first null, so live entries must form a prefix of
               // itemSlots; nulling entry i here still lets the loop go on, because the next test
               // is on i+1.
               for (i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
                  if (itemSlots[i].category == currentTab && (itemSlots[i].slot == cursor || itemSlots[i].slot == cellFocus)) {
                     switch (itemSlots[i].category) {
                        case 0:
                           --itemCountA;
                           break;
                        case 1:
                           --itemCountB;
                           break;
                        case 2:
                           --itemCountC;
                     }

                     System.out.println("here2 " + itemSlots[i].id);
                     itemSlots[i] = null;
                  }
               }

               // Result A takes the cursor cell and result B the target cell; with the 3+4 recipe
               // id 4 lands at the cursor and id 5 at the target. This loop also stops at the
               // first null, so templates must be packed from index 0.
               for (i = 0; i < itemTemplates.length && itemTemplates[i] != null; i++) {
                  if (itemTemplates[i].id == itemIdA) {
                     itemTemplates[i].slot = cursor;
                     try {
                        // The sprite image is loaded once, on first need, from a resource named
                        // "/" plus the image index; a load failure only prints a line and the item
                        // is still added.
                        if (sprites[itemTemplates[i].imageIndex].image == null) {
                           sprites[itemTemplates[i].imageIndex].image = Image.createImage("/" + itemTemplates[i].imageIndex);
                           sprites[itemTemplates[i].imageIndex].prepare();
                        }
                     }
                     catch (Exception ex) {
                        System.out.println("no item");
                     }

                     switch (itemTemplates[i].category) {
                        case 0:
                           ++itemCountA;
                           break;
                        case 1:
                           ++itemCountB;
                           break;
                        case 2:
                           ++itemCountC;
                     }

                     for (int k = 0; k < itemSlots.length; k++) {
                        if (itemSlots[k] == null) {
                           itemSlots[k] = itemTemplates[i];
                           break;
                        }
                     }
                  }

                  if (itemTemplates[i].id == itemIdB) {
                     itemTemplates[i].slot = cellFocus;
                     try {
                        if (sprites[itemTemplates[i].imageIndex].image == null) {
                           sprites[itemTemplates[i].imageIndex].image = Image.createImage("/" + itemTemplates[i].imageIndex);
                           sprites[itemTemplates[i].imageIndex].prepare();
                        }
                     }
                     catch (Exception ex) {
                        System.out.println("no item");
                     }

                     switch (itemTemplates[i].category) {
                        case 0:
                           ++itemCountA;
                           break;
                        case 1:
                           ++itemCountB;
                           break;
                        case 2:
                           ++itemCountC;
                     }

                     for (int k = 0; k < itemSlots.length; k++) {
                        if (itemSlots[k] == null) {
                           itemSlots[k] = itemTemplates[i];
                           break;
                        }
                     }
                  }
               }

               sortItemSlots();

               logItemIndexes();
            }

            maxLines = 2;
            y = 0;
            layoutText(messageText, 120);
         }
         else if (showMessage) {
            showMessage = false;
            dirty = true;
            refreshInfo();
         }
         else if (showDescription) {
            showDescription = false;
            dirty = true;
            refreshInfo();
         }
         else if (showDiary) {
         }

         this.resetInputFlags();
      }

      // Keeps page in step with the active cell, e.g. cell 10 is on page 1.
      if (dirty) {
         page = cursor/9;
      }
      else if (quickUseMode) {
         page = cellFocus/9;
      }
   }

   public void refreshInfo() {
      // Skipped while a message is shown so its laid-out text is not replaced by an item
      // description.
      if (!showMessage) {

         // Shows the description of the item under the cursor, or under the target in quick-use
         // mode; an empty cell leaves the text empty.
         infoText = "";

         if (!quickUseMode) {
            page = cursor/9;
            for (int i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
               if (itemSlots[i].category == currentTab && itemSlots[i].slot == cursor) {
                  infoText = itemSlots[i].description;
                  System.out.println("here setinfo " + infoText);
                  break;
               }
            }
         }
         else if (quickUseMode) {
            page = cellFocus/9;
            for (int i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
               if (itemSlots[i].category == currentTab && itemSlots[i].slot == cellFocus) {
                  infoText = itemSlots[i].description;
                  break;
               }
            }

         }

         maxLines = 3;
         y = 4;
         layoutText(infoText, 154);
      }

   }

   /**
    * Acts on the item at the given cell of the current tab. checkPending, set by the caller, stays
    * true only when the id has no case below. Ids 1 and 6 leave the inventory with moveMode 1 or
    * 6, the diary ids open a text page, and 39 and 41 restore health and are consumed.
    */
   public void useSlot(int index) {
      int i = 0;

      for (i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
         if (itemSlots[i].category == currentTab && itemSlots[i].slot == index) {
            System.out.println("here use1 " + itemSlots[i].id);
            itemSlots[i].used = true;

            switch (itemSlots[i].id) {
               case 1:
                  checkPending = false;
                  moveMode = 1;
                  if (animationStep == 0) {
                     animationStep = 1;
                  }

                  hudState = 6;
                  setAttackAnimation();
                  break;
               case 6:
                  checkPending = false;
                  moveMode = 6;
                  if (animationStep == 0) {
                     animationStep = 1;
                  }
                  break;
               case 29:
                  diaryText = "On July 6, 1925. The light rain, the day is dusky. \n trades newly the express steamer bumps into the hidden rock, reaches a deadlock, old six are busy at patching the crack, other people come ashore seek for food, the result are only a bleak bonin island, comes away empty. \n finished this page, the third diary also wrote all over. Two years ago, I definitely could not think that I will run into Looney, will become the pirate. I take doctor to join them along with the ship, then borrows Looney's strength, returns to the hometown to revenge. the \n two years ago, I did not know Looney and other five brothers, two years later, I knew, they are the very good partners. \n today is parents' gala, is willing their soul in heaven to rest.";
                  showDiary = true;
                  checkPending = false;
                  break;
               case 30:
                  diaryText = "On November 12, 1925. The death sea area, the mist is very big. after a \n Cato class follows close on the ship, old seven throw the fish to eat to it, the third child crawls to the masthead computation wind direction. The very quick gale blows off the mist, old seven drop out the fishing net, old five operate the rudder, the old six palm sail, Looney and old four jump to the shark carries on the back, takes the harpoon to puncture it. The shark towed the ship to work loose, has toured for several hours, on the water surface is the bloody water by might and main, was finally dead-tired. \n first time tastes the shark fish flesh, originally is such a flavor. We enough have eaten for one month, afterward felt nauseated nearly. We tie up the shark skeleton in the bow, powerful. but \n, \u201ceye of the Dragon King \" the clue pursues here, then did not have the trail.";
                  showDiary = true;
                  checkPending = false;
                  break;
               case 39:
                  // Healing is capped at 100: 85 + 30 gives 115, stored as 100.
                  player.health = player.health + 30;
                  if (player.health > 100) {
                     player.health = 100;
                  }

                  switch (itemSlots[i].category) {
                     case 0:
                        --itemCountA;
                        break;
                     case 1:
                        --itemCountB;
                        break;
                     case 2:
                        --itemCountC;
                  }

                  itemSlots[i] = null;
                  checkPending = false;
                  moveMode = 1;
                  if (animationStep == 0) {
                     animationStep = 1;
                  }
                  break;
               case 41:
                  player.health = player.health + 100;
                  if (player.health > 100) {
                     player.health = 100;
                  }

                  switch (itemSlots[i].category) {
                     case 0:
                        --itemCountA;
                        break;
                     case 1:
                        --itemCountB;
                        break;
                     case 2:
                        --itemCountC;
                  }

                  itemSlots[i] = null;
                  checkPending = false;
                  moveMode = 1;
                  if (animationStep == 0) {
                     animationStep = 1;
                  }
                  break;
               case 60:
                  diaryText = "Giant bird \n pingpong pingpong \n pang pang \n after airborne passes through \n to drop innumerable black feather \n the hoarse singing sound \n ghost to sob \n to sob as if \n to sing endless sad \n closely associated \n lowly pirate's buried treasure \n to introduce him deep place \n front door's minute road fork \n courage to flee toward left side \n toward right side \n jade ring \n stone coffin \n the destiny arrangement \n ship's sail \n already to prepare greedily";
                  showDiary = true;
                  checkPending = false;
                  break;
               default:
            }

            // This layout runs for every matched item, not only diary ones, using diaryText as it
            // stands: up to 7 lines, 136 wide.
            maxLines = 7;
            y = 2;
            layoutText(diaryText, 136);
         }
      }

      // Consuming an item nulls its entry, so the list is sorted again after every use.
      sortItemSlots();

      logItemIndexes();
   }

   // return true if combined
   public boolean combineSlots(int indexA, int indexB) {
      int i;

      int it1 = 0;
      int it2 = 0;

      boolean combined = false;
      
      
       for (i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
         if (itemSlots[i].category == currentTab) {
            if (itemSlots[i].slot == indexA) {
               it1 = itemSlots[i].id;
               System.out.println("mix a " + it1 + " " + itemSlots[i].category);
            }

            if (itemSlots[i].slot == indexB) {
               it2 = itemSlots[i].id;
               System.out.println("mix b " + it2 + " " + itemSlots[i].category);
            }
         }
      }

      int item1 = it1;
      int item2 = it2;

      itemIdA = -1;
      itemIdB = -1;

      System.out.println("mix " + item1 + " " + item2);


      // && binds tighter than ||, so this reads as (3,4) or (4,3).
      if (item1 == 3 && (item2 == 4) || (item1 == 4 && item2 == 3)) {
         itemIdA = 4;
         itemIdB = 5;
         combined = true;
         combineFailed = false;
         messageText = "Nail's rubs cleanly key on rust!";
      }



      if (itemIdA == -1 && itemIdB == -1) {
         messageText = "Two stage prop combination use, has not produced any results!";
         combineFailed = true;
      }

      return combined;
   }

   public void onTick() {
      updateState();
      if (hudState == 0) {
         setIdleAnimation();
      }

   }

   /**
    * Pause menu. backupMode cycles 0..4 with wraparound: 0 resumes, 1 opens save, 2 load, 3
    * volume, 4 the quit confirmation. While that confirmation is up (hasMatchEntity), any
    * direction key toggles shouldFlash, which decides whether fire quits.
    */
   public void handleMenuKey() {
      if (player.state == 0) {
         hudState = 0;
      }

      setIdleAnimation();
      if (!hasMatchEntity) {
         // Up/left and down/right share branches; fire is looked at only when no direction flag is
         // set.
         if (keyDPadUp != 1 && keyDPadLeft != 1) {
            if (keyDPadDown != 1 && keyDPadRight != 1) {
               if (keyFire == 1 || keySoftLeft == 1) {
                  if (saveMenu) {
                     System.out.println("will save2 " + saveIndex);
                     saveRequested = true;
                  }
                  else if (loadMenu) {
                     // A slot still showing the placeholder date holds no save, so loading it is
                     // ignored.
                     if (!saveDates[saveCursor].equals("0000/00/00")) {
                        loadState = 1;
                        loadDone = false;
                     }
                  }
                  else if (volumeMenu) {
                     volumeMenu = false;
                     actor.refreshMusic();
                     saveSettings();
                  }
                  else {
                     switch (backupMode) {
                        case 0:
                           moveMode = 1;
                           break;
                        case 1:
                           saveMenu = true;
                           listingSaves = true;
                           readSaveInfo();
                           listingSaves = false;
                           saveCursor = 0;
                           break;
                        case 2:
                           loadMenu = true;
                           listingSaves = true;
                           readSaveInfo();
                           listingSaves = false;
                           saveCursor = 0;
                           break;
                        case 3:
                           volumeMenu = true;
                           // Current volumes are copied into actor before they are edited.
                           actor.savedMusicVolume = actor.settings.musicVolume;
                           actor.savedSoundVolume = actor.settings.soundVolume;
                           break;
                        case 4:
                           hasMatchEntity = true;
                           quitTimer = 0;
                           break;
                        default:
                           break;
                     }
                  }

                  this.resetInputFlags();
               }
            }
            else {
               if (!saveMenu && !loadMenu) {
                  if (volumeMenu) {
                     volumeArrow = 0;
                     if (keyDPadDown == 1) {
                        musicSelected = !musicSelected;
                        this.resetInputFlags();
                     }
                     else if (keyDPadRight == 1) {
                        if (musicSelected) {
                           // Levels run 0..20 and map to 0..100 by ×5, e.g. level 13 gives 65.
                           // volumeArrow is 2 after a raise, 1 after a lowering and 0 when the
                           // limit was hit.
                           musicLevel++;
                           volumeArrow = 2;
                           if (musicLevel > 20) {
                              musicLevel = 20;
                              volumeArrow = 0;
                           }
                           actor.settings.musicVolume = musicLevel*5;
                           actor.settings.musicChannel = true;
                           actor.settings.applyVolume();
                           actor.refreshMusic();
                        }
                        else {
                           soundLevel++;
                           volumeArrow = 2;
                           if (soundLevel > 20) {
                              soundLevel = 20;
                              volumeArrow = 0;
                           }
                           actor.settings.soundVolume = soundLevel*5;
                           actor.settings.musicChannel = false;
                           actor.settings.applyVolume();
                           actor.settings.playSample();
                        }

                        this.resetInputFlags();
                     }

                     // Sound counts as on while either level is above zero and off only when both
                     // are zero.
                     if (musicLevel > 0 || soundLevel > 0) {
                        actor.settings.soundOn = true;
                     }
                     if (musicLevel == 0 && soundLevel == 0) {
                        actor.settings.soundOn = false;
                     }
                  }
                  else {
                     backupMode++;
                     if (backupMode > 4) {
                        backupMode = 0;
                     }
                  }
               }
               else {
                  // The save list cursor stays within the ten slots 0..9; slot info is read again
                  // on every move, with listingSaves true only during the read.
                  saveCursor++;
                  if (saveCursor > 9) {
                     saveCursor = 9;
                  }
                  listingSaves = true;
                  readSaveInfo();
                  listingSaves = false;
               }

               this.resetInputFlags();
            }
         }
         else {
            if (!saveMenu && !loadMenu) {
               if (volumeMenu) {
                  volumeArrow = 0;
                  if (keyDPadUp == 1) {
                     musicSelected = !musicSelected;
                     this.resetInputFlags();
                  }
                  else if (keyDPadLeft == 1) {
                     if (musicSelected) {
                        musicLevel--;
                        volumeArrow = 1;
                        if (musicLevel < 0) {
                           musicLevel = 0;
                           volumeArrow = 0;
                        }
                        actor.settings.musicVolume = musicLevel*5;
                        actor.settings.musicChannel = true;
                        actor.settings.applyVolume();
                        actor.refreshMusic();
                     }
                     else {
                        soundLevel--;
                        volumeArrow = 1;
                        if (soundLevel < 0) {
                           soundLevel = 0;
                           volumeArrow = 0;
                        }
                        actor.settings.soundVolume = soundLevel*5;
                        actor.settings.musicChannel = false;
                        actor.settings.applyVolume();
                        actor.settings.playSample();
                     }

                     this.resetInputFlags();
                  }

                  if (musicLevel > 0 || soundLevel > 0) {
                     actor.settings.soundOn = true;
                  }
                  if (musicLevel == 0 && soundLevel == 0) {
                     actor.settings.soundOn = false;
                  }
               }
               else {
                  backupMode--;
                  if (backupMode < 0) {
                     backupMode = 4;
                  }
               }
            }
            else {
               saveCursor--;
               if (saveCursor < 0) {
                  saveCursor = 0;
               }
               listingSaves = true;
               readSaveInfo();
               listingSaves = false;
            }

            this.resetInputFlags();
         }
      }
      else if (keyDPadUp != 1 && keyDPadLeft != 1 && keyDPadDown != 1 && keyDPadRight != 1) {
         // quit confirmation
         if (keyBack == 1) {
            shouldFlash = false;
            hasMatchEntity = false;
            this.resetInputFlags();
         }
         else if (keyFire == 1 || keySoftLeft == 1) {
            // Fire quits only when shouldFlash is set, returning moveMode to 1 and raising
            // returningToMenu; otherwise fire just closes the confirmation as Back does.
            if (shouldFlash) {
               previousKey = 3;
               repeatCount = 3;
               shouldFlash = false;
               hasMatchEntity = false;
               moveMode = 1;
               returningToMenu = true;
            }
            else {
               shouldFlash = false;
               hasMatchEntity = false;
            }

            this.resetInputFlags();
         }
      }
      else {
         if (shouldFlash) {
            shouldFlash = false;
         }
         else {
            shouldFlash = true;
         }

         this.resetInputFlags();
      }
   }

   public void onBack() {
      hudState = 0;
      setIdleAnimation();

      if (keyFire == 1 || keyBack == 1 || keySoftLeft == 1 || keyTab2 == 1) {
         moveMode = 1;

         this.resetInputFlags();
      }
   }


   /**
    * keyState is 0 only when every tracked key flag is 0, and 1 while any of them is set.
    */
   public void updateEmptyState() {
      if (keyDPadUp == 0 && keyUp == 0
              && keyDPadDown == 0 && keyDown == 0
              && keyDPadLeft == 0 && keyLeft == 0
              && keyDPadRight == 0 && keyRight == 0
              && keyFire == 0 && keyBack == 0
              && keyStar == 0 && keyPound == 0
              && keySoftLeft == 0
              && keyTab3 == 0
              && keyTab2 == 0
              && keyTab1 == 0) {

         keyState = 0;
      }
      else {
         keyState = 1;
      }

   }
}
