import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas {
 

	  int screenW = getWidth();
	  int screenH = getHeight();
	   public static final int GRID_SIZE=3;

/**
 * The state starts at -3, so the first paint shows the splash screen.
 */
protected int gameState = -3;
		protected int actionCount = 0;
		
		Actor2 actor ;
		        
	  int menuIndex = 0;

		 boolean blinkOn = true;

//		  -----------图片资源-----------

	   
	 
		   Image tileImage;
	
	 Image frameImage2;
         Image buttonImage;

	 Image iconImage;

	 Image cursorImage;

	   Image backImage;

	
	 Image backgroundImage4;
          DataInputStream inputStream;

	/**---get key***/
	 int frameIndex = 0;
	   int leftHeld;
	   int rightHeld;
	   int upHeld;
	   int actionHeld ;
	   int downHeld ;
	   int jumpHeld ;
	   int tickCounter ;
	   int key7Held ;
	   int key9Held ;

	   int key1Held ;
	   int key3Held ;
	 
	   
	   int flagEvent2 ;
	   int actionFlagA ;
	   int flagEvent4 ;
	   int flagEvent6 ;
	   int actionFlagB ;
	   int flagEvent5Open ;
	   int frameCounter ;
 int flagEvent0 ;
	   int key7Hit ;
	   int key9Hit ;

	   int key1Hit ;
	   int key3Hit ;


	   int keyFlag ;
	   int jumpFlag ;
	   int attackFlag ;
	   int actionFlagD ;
	   int eventCounter11 ;
	  
	  
	   int stageThree ;
	   int crouchFlag ;
	   int key5Held ;
		
	  
	  
	
	/**
	 * scoreNames and scoreValues are parallel arrays of seven entries and must stay the same
	 * length.
	 */
	String[] scoreNames = new String[7];	
	int[] scoreValues = new int[7];	
	
	protected boolean paused2 = false;
	protected boolean debugFlag = false;
	
	protected boolean needsRedraw = true;
	/**
	 * 是否挂起
	 */
	protected boolean holdFrame = false;

	
 	
	/*********字体相关*************/
Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);	//字体
   int fontHeight2=font.getHeight(); //字符高度

		  boolean traceLog = false;




	public static final int ACTION_GAP = 10;	
	public static final int LINE_SPACING = 15;
	public static final int MAX_LINES = 17;
	
	/** 键位配置 **/
	public int upKeyCode;
	public int downKeyCode;
	public int leftKeyCode;
	public int rightKeyCode;
	public int key1Code;
	public int key7Code;
	public int key3Code;
	public int key9Code;

	public int currentSlot;
	public int keyPoundCode;
	public int key0Code;
	public int hudOffset;

	public int mapId = 16;
	public int cameraX2;
	public int cameraY2; 
	public int renderCameraX ;
	public int spawnIndex ;
	public int mapHeight ;
	public BoxEntry currentEntity = new BoxEntry();
	public static Vector allEffects = new Vector();
	public static Vector bindings = new Vector();
	public Item[] itemSlots = new Item[20];

     int lineHeight=font.getHeight();

	  	 int spareCounter=0;
	  	  
	  	public Hud currentGroup;

	/****players*********/
	public static Actor player = new Actor(1, "/Leyi.act");
	 public int animTimer = 0; 

	 int itemCountA = 0;
	 int itemCountB = 0;
	 int itemCountC = 0;

	boolean inSubMenu;  
	public static final int BUTTON_GAP = 12;
	public static final int MAX_ITEMS = 25;

	public static final int MAX_SCORE = 38;	
	public static final int MAX_RECORDS = 44;
	public static final int CODE_VALUE = 2222;	
	public static Vector activeBlocks = new Vector();                                                                                                                                           
	        Actor activeActor ;
        
        /**
         * One store name per save slot, indexed by currentDateIndex.
         */
        String[] recordNames ={"01","02","03","04","05","06","07","08","09","10"};
        
        public int currentDateIndex;
        
        short[] screenPixels;
        
        short[] frameTable ;
    

boolean drawOverlay;

 int blockInput;
        
  int popupState;
        
   int endBannerTimer;
	
       int fadeAlpha=0;

         int editCountB;
         
	   public int flashTimer;
	   public int endingPhase=0;
	   
	   
	   
	   int lastTextId=-1;
	   
	   
	   	  
	  int[] activeBoxes = new int[18];
	   	  
  int dirty1 ;
	   	   
  int dlgStart;
	  
   	   boolean dirty2 ;
	  int errorCount=0;
	   	        
	   	        
	  /**
	   * flags is saved in full, so its length fixes part of the save format.
	   */
	  public int[] flags = new int[200];
	   
	   	       
	   	        
  protected void paintPlayField(Graphics g) {
	// The camera position is copied once per frame, so every layer below draws with the same
	// offsets.
	renderCameraX = cameraX2;
	spawnIndex = cameraY2;

	// blockInput 2 hides the world layers. The HUD and overlays below still draw.
	if (blockInput != 2) {
      paintTiles(g);
      paintSprites(g);
      paintClipRegions(g);
            }
  

        drawBlackRects(g);
        drawCursor(g);
        paintHud(g);
        drawTitlePanel(g);
        paintMessageBox(g);
        checkAttempt();
        drawScreen(g);
        if(flashTimer==0){
            paintMenuScreen(g);
        }
        

        drawSwitchMarker(g);


        // This is a one-shot save. The flag is cleared before saving so the save runs once per
        // request, and lastTextId then records which slot was written.
        if (drawOverlay) {
            drawOverlay = false;
             System.out.println("will save1 "+mapId);
            saveProgress();
            lastTextId = currentDateIndex;
        }
        g.setClip(0,0,screenW,screenH);
        g.setColor(0xff0000);
               
        // endBannerTimer counts paint calls while paused2 is set. Frames 0-5 fade in, 6-11 hold,
        // 12-30 show the ended message at full opacity, and after 30 the retry prompt appears.
        if(paused2){
            
            g.setClip(0,0,screenW,screenH);
            fillQuad(g,0,0,screenW,screenH, fadeAlpha);
          
            if(endBannerTimer<6){
                // Alpha sits in the top byte, and each of the first six frames raises it by 0x28:
                // 0, 0x28, and so on up to 0xF0. Once alpha passes 0x7F, >>24 sign-extends to a
                // negative number. The following <<24 drops those upper bits, so the top byte
                // still steps correctly.
                fadeAlpha=fadeAlpha>>24;
                fadeAlpha =fadeAlpha+ 0x28;
                fadeAlpha= fadeAlpha << 24;
          
            }
            else if((endBannerTimer>=12)&&(endBannerTimer<=30)){
                fadeAlpha = (0xff)<<24;
                
                g.setColor(0xff0000);
                g.drawString("The game ended!", ((screenW-font.stringWidth("The game ended!"))>>1), ((screenH-fontHeight2)>>1),20);
                
                
            }
            else if((endBannerTimer>30)){                
                fillQuad(g, (screenW-145)>>1, (screenH-40)>>1, 145, 50, ( (0x50<<24)|0x000000 ));
                
                // The retry prompt is only drawn when the screen is 176 wide. Other widths show
                // just the dark box.
                if(screenW==176){
                    g.setColor(0xffffff);
                    g.drawString("Tries one time again?", ((screenW-font.stringWidth("Tries one time again?"))/2), ((screenH-40)>>1)+5,20);
                    // blinkOn decides which option is lit: 0xFFEEA0 marks the highlighted one and
                    // 0xA18D5B the other.
                    if(blinkOn)  {
                      g.setColor(0xFFEEA0);
                      g.drawString("Yes", (((screenW-145)>>1)+50+29*1), ((screenH-40)>>1)+25,20);
                      g.setColor(0xA18D5B);
                      g.drawString("No",   (((screenW-145)>>1)+50), ((screenH-40)>>1)+25,20);
                      
                    }
                    else {
                    g.setColor(0xA18D5B);
                      g.drawString("Yes", (((screenW-145)>>1)+50+29*1), ((screenH-40)>>1)+25,20);
                    g.setColor(0xFFEEA0);
                      g.drawString("No",   (((screenW-145)>>1)+50), ((screenH-40)>>1)+25,20);
                    }
                }
                
            }
           endBannerTimer++;
        }  
        if(debugFlag){
            
        }
        	  


    }



   
    protected void paintScores(Graphics g) {
     
       menuIndex = 4;

        drawTopImage(g);
        drawStartPanel(g);


        g.setColor(0);
        int labelX = 42;
        int valueX = 115;
        int startY = 40;
        int rowHeight = fontHeight2+5;
        // Rows are fontHeight2+5 apart, starting at y 40. Anchor 20 is TOP|LEFT.
        for (int row = 0; row < scoreNames.length; row++) {
            g.drawString(scoreNames[row], labelX, startY + row * rowHeight, 20);
            g.drawString("" + scoreValues[row], valueX, startY + row * rowHeight, 20);
        }

 drawBackLabel(g);

    }
    
       public void paint(Graphics g) {
           
        if (traceLog){
            System.out.println("paintStatus = " + gameState);
        }
        g.setFont(font);
        // The screen is cleared to black every frame except while actionCount is 3.
        if (actionCount != 3){
            g.setClip(0, 0, screenW, screenH);
            g.setColor(0);
            g.fillRect(0, 0, screenW, screenH);
        }

        if (gameState == -3){
            paintSplash(g);
        } else if (gameState == -2){
            paintBackground(g);
        } else if (gameState == -1){
            paintTitle(g);
        } else if (gameState == 0){
          paintLoadingBar(g);
        } else if (gameState == 2){
          paintMenuButtons(g);
        } else if (gameState == 3){
            paintMyMenu(g);
        } else if (gameState == 12){
            paintSlotScreen(g);
        } else if (gameState == 13){
            paintAbout(g);
        } else if ((gameState == 8) || (gameState == 9)){
           paintHelp(g);
        } else if (gameState == 6){
            paintStyle(g);
        } else if (gameState == 7){
         paintOptionsScreen(g);
        } else if (gameState == 10){
            paintOpening(g);
        } else if (gameState == 11){
         paintScores(g);
        } else if (gameState == 1){
            paintPlayField(g);
        }
        // Overlays are drawn after the state screen so they sit on top. The suspend message is
        // drawn last of all.
        if (actionCount != 0){
            paintTransition(g);
        }
      
if (popupState != 0){
            paintSplash2(g);
        }
        
        if (blockInput != 0){
            paintIntroSequence(g);
        }
        if (endingPhase != 0){
            paintEndingText(g);
        }
        
         if (holdFrame) {
            g.setClip(0, 0, screenW, screenH);
            g.setColor(0xffffff);
            String part1 = "The game suspends";
            String part2 = "Press the OK key to continues";
            g.drawString(part1, (screenW - font.stringWidth(part1))>>1, ((screenH - fontHeight2)>>1)-10,20);
           g.drawString(part2, (screenW - font.stringWidth(part2))>>1, ((screenH - fontHeight2)>>1)+10,20);
            
        }
        
       if (traceLog){
            System.out.println("paintEnd");
        }
        g.setClip(0,0,screenW,screenH);
        g.setColor(0xff0000);

    }
       
            public void keyPressed(int keyCode) {
        	frameIndex = 1;
                // -6 and -7 are the Nokia left and right soft keys. They are tested first, so they
                // win over any mapped code with the same value.
                if(keyCode == -6)
                    actionFlagB=1;
                
                else if(keyCode == -7){
                frameCounter=1;
               
                }

        else if ((keyCode == upKeyCode) ||( keyCode == 50)){
              upHeld = 1;
              flagEvent2=1;
        } else if ((keyCode == downKeyCode)||(keyCode == 56)){
             downHeld = 1;
           actionFlagA=1;
        } else if ((keyCode == leftKeyCode)||(keyCode == 52)){
              leftHeld = 1;
              flagEvent4=1;
        } else if ((keyCode == rightKeyCode)||(keyCode == 54)){
              rightHeld = 1;
              flagEvent6=1;
        } else if ((keyCode == key1Code) || (keyCode == key3Code)) {
            // In player modes 0 and 0xa, keys 1 and 3 only request a jump. In other modes they set
            // per-key held and hit flags.
            if ((player.mode == 0x0) || (player.mode == 0xa))  {            
                    jumpFlag = 1;
            }
            else {
              if (keyCode == key1Code){
                key1Held = 1;
                    key1Hit=1;
              }
              else if (keyCode == key3Code){
                key3Held = 1;
                    key3Hit = 1;
              }
            }
            }
        else if ((keyCode == key7Code) || (keyCode == key9Code))
        {
            // Keys 7 and 9 act as attack only in mode 0. In other modes they set per-key held and
            // hit flags.
            if (player.mode == 0x0){
                  attackFlag = 1;
            }
            else {
                if (keyCode == key7Code){
                    key7Held = 1;
                     key7Hit = 1;
              }
              else if (keyCode == key9Code){
                key9Held = 1;
                     key9Hit = 1;
              }
            }
        }
  
 
        else if ((keyCode == currentSlot) || (keyCode == -5)){
                actionFlagD = 1;
                key5Held=1;
        }
        else if (keyCode == keyPoundCode){
              eventCounter11 = 1;
      
        }
        else if (keyCode == key0Code){
            stageThree = 1;
            
        }
        else if(keyCode == hudOffset) {
            crouchFlag=1;
            
                
        }
        
    }

    public void keyReleased(int keyCode) {
        // Only held flags are cleared on release. One-frame press flags wait for resetInputFlags.
        if ((keyCode == upKeyCode) ||( keyCode == 50)){
              upHeld = 0;
        } else if ((keyCode == downKeyCode)||(keyCode == 56)){
             downHeld = 0;
        } else if ((keyCode == leftKeyCode)||(keyCode == 52)){
              leftHeld = 0;
        } else if ((keyCode == rightKeyCode)||(keyCode == 54)){
              rightHeld = 0;
        } else if ((keyCode == currentSlot) || (keyCode == -5))
        {
            key5Held=0;
        }
        else if (keyCode == key1Code)
            key1Held=0;
        else if (keyCode == key3Code)
            key3Held=0;
        else if (keyCode == key7Code)
            key7Held=0;
        else if (keyCode == key9Code)
            key9Held=0;
          
    }

    public void initKeyMapping() {
        // -1 to -4 are the Nokia arrow key codes.
        upKeyCode = -1;
downKeyCode = -2;
leftKeyCode = -3;
rightKeyCode = -4;
key1Code = KEY_NUM1;
key7Code = KEY_NUM7;
key3Code = KEY_NUM3;
key9Code = KEY_NUM9;
currentSlot = KEY_NUM5;
keyPoundCode = KEY_POUND;
key0Code = KEY_NUM0; 
hudOffset = KEY_STAR;
    
    }
    /**
     * Clears the one-frame press flags. Held flags are left alone, so a key still down stays held.
     */
    public void resetInputFlags() {
        flagEvent2 = 0;
        actionFlagA = 0;
        flagEvent4 = 0;
        flagEvent6 = 0;
        actionFlagB = 0;
        flagEvent5Open = 0;
        frameCounter = 0;
    
 
         key1Hit=0; 
 key3Hit = 0;
 flagEvent0 = 0;
 key7Hit = 0;
 key9Hit = 0;


         jumpFlag = 0;
 attackFlag = 0;
 actionFlagD = 0;
 eventCounter11 = 0;


 stageThree = 0;
 crouchFlag = 0;


}

	 

	  public void showNotify() {
		    this.needsRedraw = true;
		    // Held flags are cleared too, since a release that happened while hidden never reached
		    // keyReleased.
		    resetInputFlags();
		    leftHeld=0;
		    rightHeld=0;
		    upHeld=0;
		    downHeld=0;
		    actionHeld=0;
		    key1Held=0;
	            key3Held=0;
		    tickCounter=0;
		    key7Held=0;
	            key9Held=0;
		    
		  }
		   public void hideNotify()
	  {   
		  pauseGame();
	  }
		   public void pauseGame() {
			   // actor must be set before the canvas can be hidden, or this throws.
			   this.actor.controller.pause();
			   // holdFrame makes paint draw the suspend message on top of everything else.
			   this.holdFrame = true;
		    
		  }


	  

	  public void loadScores() {
		  // Defaults are filled first, so a missing store, or one with no record, shows seven
		  // "----" rows with score 0.
		  for (int i = 0; i < scoreValues.length; i++) {
			  this.scoreValues[i] = 0;
			  this.scoreNames[i] = "----";
		  }
		  try {
			  RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
			  RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			  if (enumeration.hasPreviousElement()) {
				 int id = enumeration.previousRecordId();
				  byte[] data = store.getRecord(id);
				  ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				  DataInputStream dataStream = new DataInputStream(byteStream);
				  // Record format: seven pairs of an int score followed by a UTF name, as written
				  // by saveScores.
				  for (int i = 0; i < this.scoreValues.length; i++) {
					  this.scoreValues[i] = dataStream.readInt();
					  this.scoreNames[i] = dataStream.readUTF();
				  }
			  }
			  enumeration.destroy();
			  store.closeRecordStore();
		  } catch (Exception e) {
			  System.out.println("error in loadRmsData--" + e.toString());
		  }
	  }

	  public void saveScores() {
		  // Sorting before writing keeps the stored table in descending order.
		  sortScores();
		  try {
			  ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			  DataOutputStream dataStream = new DataOutputStream(byteStream);
			  for (int i = 0; i < this.scoreValues.length; i++) {
				  dataStream.writeInt(this.scoreValues[i]);
				  dataStream.writeUTF(this.scoreNames[i]);
			  }
			  byte[] data = byteStream.toByteArray();
			  RecordStore store = RecordStore.openRecordStore("xxxxsave", true);

			  RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			  enumeration.reset();
			  if (enumeration.hasNextElement()) {
				  int id = enumeration.nextRecordId();
				  store.setRecord(id, data, 0, data.length);
			  } else {
				  store.addRecord(data, 0, data.length);
			  }
			  enumeration.destroy();
			  store.closeRecordStore();

		  } catch (Exception e) {
			  System.out.println("error in storeData--" + e.toString());
		  }

	  }

	  public void sortScores() {
		  for (int i = 0; i < this.scoreValues.length - 1; i++) {
			  for (int j = 0; j < this.scoreValues.length - 1 - i; j++) {
				  // Bubble sort, highest first. Names move with their scores, and the strict <
				  // keeps tied entries in their current order.
				  if (this.scoreValues[j] < this.scoreValues[(j + 1)]) {
					   int t1 = this.scoreValues[j];
					   String t2 = this.scoreNames[j];        //按得分从高到低
					  this.scoreValues[j] = this.scoreValues[(j + 1)];
					  this.scoreNames[j] = this.scoreNames[(j + 1)];
					  this.scoreValues[(j + 1)] = t1;
					  this.scoreNames[(j + 1)] = t2;
				  }
			  }
		  }
	  }

	
	 public void upsertEntry(BoxEntry entry) {
        if (!allEffects.isEmpty()) {
            BoxEntry temp = null;
            for (int i = 0; i < allEffects.size(); i++) {
                temp =(BoxEntry) allEffects.elementAt(i);
                // Entries are matched on type and map. A match is updated in place, otherwise the
                // entry is appended.
                if ((entry.type == temp.type) && (entry.map == temp.map)) {
                    temp.id = entry.id;
                    temp.subId = entry.subId;
                    temp.x = entry.x;
                    temp.y = entry.y;
                    temp.counter = entry.counter;
                    temp.dir = entry.dir;
                    temp.value = entry.value;
                    temp.extraValue = entry.extraValue;
                    temp.groupType = entry.groupType;
                    temp.groupId = entry.groupId;
                    return;
                }
                // Reaching the last index without a match appends the entry. The empty case needs
                // its own branch because the loop would not run.
                if (i == allEffects.size() - 1) {
                    allEffects.addElement(entry);
                }
            }
        }
        else {
            allEffects.addElement(entry);
        }
    }

       
        public void saveProgress() {
        saveTexts();

        int mapIdValue = mapId;
        int bindingCount = bindings.size();
        int effectCount = allEffects.size();
        int itemCount = 0;
        for (int i = 0; i < itemSlots.length; i++) {
           
			if (itemSlots[i] != null) {
				itemCount++;
			}
        }
           // frameTable must already be set by capturePixels before saving. This line and the
           // header read its length outside the try, so a null table throws out of this method.
           System.out.println("in save zoomscreen "+frameTable.length);
                
		
        // The header is eight ints in this order. frameTable.length tells a reader how many shorts
        // follow it.
        int[] header = new int[] { mapIdValue, bindingCount, effectCount, itemCount, itemCountA, itemCountB, itemCountC,frameTable.length };
        System.out.println("save pre" + mapIdValue);
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
			
			
            for (int i = 0; i < header.length; i++) {
                dataStream.writeInt(header[i]);
            }
      
                for (int i = 0; i < frameTable.length; i++) {
                    
                    dataStream.writeShort(frameTable[i]);
                }
      
           
            
            // All 200 flags are always written, so this block has a fixed size of 800 bytes.
            for (int i = 0; i <  flags.length; i++) {
              
                dataStream.writeInt(flags[i]);
                if(i==0x33){
                    System.out.println("记录事件 " + flags[i]);
                }
		
			}
			

			
           
            // Each effect takes 13 ints, with groupMap last. The order of these writes is the
            // record format.
            for (int i = 0; i < effectCount; i++) {
              
                
                this.currentEntity = (BoxEntry)allEffects.elementAt(i);
                    dataStream.writeInt(currentEntity.map);
                    dataStream.writeInt(currentEntity.id);
                    dataStream.writeInt(currentEntity.subId);
                    dataStream.writeInt(currentEntity.x);
                   	dataStream.writeInt(currentEntity.y);
                    dataStream.writeInt(currentEntity.type);
                    dataStream.writeInt(currentEntity.counter);
			dataStream.writeInt(currentEntity.dir);
			dataStream.writeInt(currentEntity.value);
			dataStream.writeInt(currentEntity.extraValue);
                        
                        dataStream.writeInt(currentEntity.groupType);
                        dataStream.writeInt(currentEntity.groupId);
                        dataStream.writeInt(currentEntity.groupMap);
         
            }
         
			
			
			
			// Only occupied slots are written, as itemType then quantity. The itemCount in the
			// header says how many pairs follow.
			for (int i = 0; i < itemSlots.length; i++) {
				if (itemSlots[i] != null) {
					dataStream.writeInt(itemSlots[i].itemType);
					dataStream.writeInt(itemSlots[i].quantity);
	
				}
			}

			dataStream.writeInt(player.hp);
			dataStream.writeInt(player.maxHp);
			dataStream.writeInt(player.mp);

			dataStream.writeInt(player.maxMp);
			dataStream.writeInt(player.money);


			dataStream.writeInt(player.level);
			dataStream.writeInt(player.mode);
			if (player.active){
				dataStream.writeInt(1);
			}
			else {
				dataStream.writeInt(0);
			}
		if (activeBlocks.isEmpty()) {
			dataStream.writeInt(0);
		}
		else {
			// Writes the vector size, then a posX/posY pair for each actor whose kind is neither 4
			// nor 8.
			dataStream.writeInt(activeBlocks.size());
			for (int i = 0; i < activeBlocks.size(); i++) {
				activeActor =(Actor) activeBlocks.elementAt(i);
				if((activeActor.kind != 0x4) && (activeActor.kind != 0x8)){

					dataStream.writeInt(activeActor.posX);
					dataStream.writeInt(activeActor.posY);
					
				}
			}
		}

			byte[] data = byteStream.toByteArray();

			// There is one store per slot, named by recordNames[currentDateIndex], so
			// currentDateIndex must be 0 to 9. An index out of range throws, is caught below, and
			// nothing is saved.
			RecordStore store = RecordStore.openRecordStore(recordNames[currentDateIndex], true);

			RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			enumeration.reset();
			// The store keeps a single record: the first one is overwritten if present, otherwise
			// one is added.
			if (enumeration.hasNextElement()) {
				int id = enumeration.nextRecordId();
				store.setRecord(id, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}

			enumeration.destroy();
			store.closeRecordStore();



		}
		catch (Exception e){
              System.out.println("save error " + e.toString());
        }


	}
	
	 public String getDateString() {
        Calendar cal = Calendar.getInstance();
        String dateStr = "";
        int year = cal.get(Calendar.YEAR);
        String month;
        // Calendar.MONTH is zero-based
        if (cal.get(Calendar.MONTH) + 1 > 9)
        { month = ""+(cal.get(Calendar.MONTH) + 1);}
        else {
            month = "0"+(cal.get(Calendar.MONTH) + 1);
            
        }
        String day;
        if(cal.get(Calendar.DAY_OF_MONTH)>9)
		{
			day = ""+cal.get(Calendar.DAY_OF_MONTH);
		}
        else{
            day = "0"+cal.get(Calendar.DAY_OF_MONTH);
        }
	
			 // Month and day are zero-padded to two digits, so month 3 and day 5 become "03" and
			 // "05", joined with slashes after the year.
			 dateStr = ""+year + "/" + month + "/" + day;
     return dateStr;
        
    }
	
	 public void capturePixels(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        screenPixels = new short[screenW * screenH];
        // TYPE_USHORT_4444_ARGB packs each pixel into 16 bits, 4 bits per channel, which is why
        // the buffer is a short array of width times height.
        dg.getPixels(screenPixels, 0, screenW, 0, 0, screenW, screenH, DirectGraphics.TYPE_USHORT_4444_ARGB);
        
                // Only widths 176 and 240 rebuild frameTable. At any other width frameTable keeps
                // its previous contents, or stays null.
                if(screenW==176){
            shrinkPixels4(screenPixels);
        }
        else if(screenW==240){
            shrinkPixels5(screenPixels);
        }
    }
       // Keeps one pixel out of every times x times block of the screen.
       public  void shrinkPixels4(short[] pixels){
       
        int times=4;
        frameTable = new short[pixels.length/(times*times)];
       
        for(int x=0;x<frameTable.length;x++){
            // Worked example at screenW 176: each output row holds 44 cells. For x = 44 the index
            // is 44*4 + 3*176*1 = 704 = 4*176, the first pixel of source row 4, so each cell takes
            // the top-left pixel of its 4x4 block.
            int frameIndex1=x*times+ (times-1)*screenW*(x/(screenW/times));
            frameTable[x]=pixels[frameIndex1];
        }
        
    }
       public void shrinkPixels5(short[] pixels){
        
       
           int times=5;
        frameTable = new short[pixels.length/(times*times)];
       
         for(int x=0;x<frameTable.length;x++){
           // Same mapping with 5x5 blocks. At screenW 240 a row holds 48 cells, and x = 48 gives
           // 240 + 4*240 = 1200, the start of source row 5.
           int frameIndex1=x*times + (times-1)*screenW*(x/(screenW/times));
          
            frameTable[x]=pixels[frameIndex1];
        }
        
         
       } public void loadProgress() {
		try {
			RecordStore store = RecordStore.openRecordStore(recordNames[currentDateIndex], true);

			RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			// Only the leading mapId is read back here. An empty store leaves mapId unchanged.
			if (enumeration.hasPreviousElement()) {
				int id = enumeration.previousRecordId();
				byte[] data = store.getRecord(id);
				ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
				DataInputStream dataStream = new DataInputStream(byteStream);

				this.mapId = dataStream.readInt();
                                System.out.println("load progress map "+this.mapId);
                        }
                        
			enumeration.destroy();
			store.closeRecordStore();




		}
		catch (Exception e){
              System.out.println("error in loadRmsData--" + e.toString());
        }
	   }

}
