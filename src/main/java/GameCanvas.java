import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas{
	
	/**
	 * Read once during field initialization, before the constructor body runs, so later size
	 * changes are not seen. The 176 checks in the loaders compare against this value.
	 */
	int screenWidth = getWidth();
	int screenHeight = getHeight();

	public static final int SCENE_NONE = -3;
	public static final int SCENE_BACK = -2;
	public static final int SCENE_EXIT = -1;
	public static final int SCENE_TITLE = 0;
	public static final int SCENE_GAME = 1;
	public static final int SCENE_OPTIONS = 2;
	public static final int SCENE_HELP = 3;
	public static final int SCENE_LOAD = 6;
	public static final int SCENE_SAVE = 7;
	public static final int SCENE_GAMEOVER = 8;
	public static final int SCENE_RANK = 9;
	public static final int SCENE_ABOUT = 10;
	public static final int SCENE_PAUSE = 11;
	public static final int SCENE_CREDITS = 12;
	public static final int SCENE_LOADING = 13;
	public static final int SCENE_END = 99;
	/**
	 * NO_VALUE (-99) is no screen, so nextScreen holds it while no change of screen is pending.
	 */
	public static final int NO_VALUE = -99;
	protected int currentScreen = SCENE_NONE;
	protected int nextScreen = NO_VALUE;
	protected int transitionPhase = 0;

	protected int sceneCounter = 0;

	/**
	 * 8 selects the ARGB fade, the only transition that advances transitionPhase by itself.
	 */
	protected int transitionType = 8;

	
	Game core;
	
	GameLoop gameLoop;
	
	Display display;

	int mainMenuIndex = 0;
	
	boolean yesSelected = true;
	
	String panelTitles[] = {"Start", "声音设置", "关卡设置", "刷屏设置", "Game rank", "Help", "寻宝行动", "Quit", "Continues"};
	
	int selectedSide = 0;
	int currentStyle = 0;

	/**
	 * Capacity is 100, so lineCount must stay at or below it.
	 */
	String[] pageLines = new String[100];
	String currentLine = null;
	int lineCount = 0;
	int firstLine = 0;
	int linesPerPage = 7;
	
	Image logoImage;
	Image mboxImage;
	Image frameImage;
	Image titleImage;
	Image footerImage;
	Image panelImage;
	Image selectedImage;
	Image sideImage;
	Image arrowImage;
	Image pageArrowImage;
	Image imgBackground;
	Image menuBgImage;
	Image numberImage;
	Image panelBgImage;
	Image tileImage;
	Image menuLogoImage;
	Image sidebarImage;
	Image pressKeyImage;
	Image softkeyImage;
	Image softkeyHighlight;
	Image optionImage;
	Image cursorImage;
	Image dialogBgImage;
	Image hpBarImage;
	Image selectorImage;
	Image cellImage;
	Image statusImage;
	Image itemTabImage;
	Image itemCursorImage;
	Image frameImage2;
	Image itemArrowImage;
	Image dialogImage;
	Image borderImage;
	Image imageStand;
	Image walkImage;
	Image flyImage;
	Image dieImage;
	Image buttonImage;
	Image iconImage;
	Image cardImage;
	Image imageHurt;
	Image diaImage;
	Image batImage;
	Image showLeyiImage;
	Image bgImage;
	Image bookImage;
	Image bookCursorImage;
	Image bannerImage;
	Image combineSuccessImage;
	Image combineFailImage;
	Image slotArrowImage;
	Image scrollThumbImage;
	Image heroImage1;
	Image heroImage2;
	Image heroImage3;
	Image heroImage4;
	Image heroImage5;
	Image heroImage6;
	Image loadingTextImage;
	Image cursorImage4;
	Image itemLabelImage;
	Image textFrameCLeftImage;
	Image textFrameCRightImage;
	Image textFrameLeftImage;
	Image textFrameRightImage;
	Image detailFrameImage;
	Image leyiWordImage;
	Image frameImage3;
	Image extraFrameImage;
	Image switchIconImage;
	Image volumeKnobImage;
	Image volumeBarImage;
	Image optionArrowImage;
	Image optionButtonImage;
	Image loadingFrameImage;
	Image selectImage;
	Image soundSwitchImage;
	Image hudIconsImage;
	Image coinDigitsImage;
	Image miniMapImage;
	Image pointerImage;
	Image npcMapImage;
	Image imgFrame240;
	Image shadowImage;
	Image backgroundImage;
	Image scrollBarImage;
	Image backgroundImage4;
	Image imageLand;
	Image borderCorner;
	Image borderOrnament;
	Image borderLeft;
	Image dialogFrame2;
	Image borderTop;
	Image borderTopRight;
	Image borderRight;
	Image borderBottom;

	DataInputStream dis;
	byte[][] bytes;

	String helpText = "English translate by translator01 (Anon).Thanks to Example Studio 'Example Workshop' support! The making illusion game, we are working joyfully! Visits www.studio.example to understand that are more. \n like has any comment and the suggestion, also please contact with us! \n official net: www.studio.example \n guest clothing: 0000-0000000\n mailboxes: contact@studio.example\n\n The operation showed that \n according to the direction key left and right or 4, 6 controls about the lead to move, top and bottom or 2, 8 control the lead to reciprocate. \n according to 1 or 3 controls the lead to jump forward. Carry on the investigation according to the determination or 5. in the \n scene's box may impel or haul. Aims at them then enters on rollers condition according to OK or 5, according to the direction key on rollers goal, presses OK then to withdraw from on rollers condition again. the \n left soft key opens the stage prop table, may carry on the stage prop operation in here. Direction key choice stage prop, *, #, 0 cut stage prop category. after \n designates the stage prop, or 5 springs the stage prop menu according to OK, may 'the use' the stage prop, may also with another stage prop combination.";
	String creditsText = "\n\n\n\n\n producer \n Alan Baker \n\n project Manager \n Brian Cole \n\n plans \n Carl Dunn the \n\n execution to plan \n David Evans the \n\n script to edit \n David Evans \n\n programmer \n Eric Ford \n\n technical support \n Frank Green \n\n conceptual design \n George Hill \n\n map design \n Henry Irwin \n\n2D graph \n Henry Irwin \n Ivan Jones \n Jack King \n Kevin Lane \n\n animation \n Kevin Lane \n David Evans the \n\n sound effect to synthesize \n Leo Moore \n\n to test Manager \n Mark Nash \n\n to test \n Neil Owen\n Mark Nash \n Oscar Page \n\n";
	int creditsOffset = 0;
	int textX;
	int textY;
	int textWidth;
	int textHeight;
	int boxX;
	int boxY;
	int boxWidth;
	int boxHeight;
	int dialogX;
	int dialogY;
	int dialogWidth;
	int dialogHeight;
	int dialogLeft;
	int dialogTop;
	int dialogRight;
	int dialogBottom;
	int dialogStep;
	int cursorX;
	int cursorY;
	int cursorRow;
	int cursorColumn;
	int itemIndex;
	int itemCount;
	int itemPage;
	int itemPageCount;
	int itemType;
	int itemTarget;
	int shopIndex;
	int shopCount;
	int shopPage;
	int priceValue;
	int moneyValue;
	int scoreValue;
	int levelValue;
	int stepCount;
	int frameCount;
	int tickCount;
	int delayCount;
	int waitCount;
	int flashCount;
	int shakeCount;
	int fadeLevel;
	int fadeStep;
	int rankIndex = 0;
	int currentLevel = 1;
	int refreshDelay = 30;
	int soundState = 0;
	int musicState = 0;
	int optionIndex = 0;
	int optionValue = 0;
	protected boolean isPaused = false;
	protected boolean isLoading = false;
	protected boolean isSaving = false;
	protected boolean isTalking = false;
	protected boolean isFirstRun = true;
	protected boolean isShopOpen = false;
	protected boolean isMenuOpen = false;
	/**
	 * The font is monospace face (32), bold style (1), small size (8). fontHeight, charWidth,
	 * charHeight and dialogLineHeight are initialized from it, so it must stay declared above
	 * them; otherwise font is still null when they run.
	 */
	Font font = Font.getFont(32, 1, 8);
	int fontHeight = font.getHeight();
	boolean keyPressedFlag = false;
	boolean keyReleasedFlag = false;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_SHOW = 1;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_LOAD = 4;
	public static final int STATE_SAVE = 5;
	public static final int STATE_WAIT = 6;
	public int currentState = 1;
	public int previousState;
	public int nextState;
	public int stateTimer = 10;
	public int stateCounter;
	public int playerX;
	public int playerY;
	public int playerDirection;
	public static final int ACT_STAND = 0;
	public static final int ACT_WALK = 1;
	public static final int ACT_RUN = 2;
	public static final int ACT_JUMP = 3;
	public static final int ACT_FALL = 4;
	public static final int ACT_PUSH = 5;
	public static final int ACT_PULL = 6;
	public static final int ACT_CLIMB = 7;
	public static final int ACT_ROLL = 8;
	public static final int ACT_HURT = 9;
	public static final int ACT_DIE = 10;
	public static final int ACT_TALK = 11;
	public static final int ACT_USE = 12;
	public static final int ACT_PICK = 13;
	public static final int ACT_WAIT = 14;
	public static final int ACT_TURN = 15;
	public static final int ACT_LAND = 16;
	public int playerAction;
	public static final int SCRIPT_NPC_ANIMATION = 0;
	public static final int SCRIPT_POSITION = 1;
	public static final int SCRIPT_DIALOG = 2;
	public static final int SCRIPT_PAGE_PREV = 3;
	public static final int SCRIPT_PAGE_NEXT = 4;
	public static final int SCRIPT_CAMERA_FOLLOW = 5;
	public static final int SCRIPT_BATTLE = 6;
	public static final int SCRIPT_ATTRIBUTE = 7;
	public static final int SCRIPT_GAME_MENU = 8;
	public static final int SCRIPT_ITEM_MENU = 9;
	public static final int SCRIPT_SHOP_MENU = 10;
	public static final int SCRIPT_ANIMATION = 11;
	public static final int SCRIPT_ADD_ITEM = 12;
	public static final int SCRIPT_REMOVE_ITEM = 13;
	public static final int SCRIPT_PLAY_SOUND = 14;
	public static final int SCRIPT_WAIT = 15;
	public static final int SCRIPT_JUMP = 16;
	public static final int SCRIPT_END = 17;
	public static final int SCRIPT_FLAG = 18;
	public static final int SCRIPT_CHECK = 19;
	public int scriptIndex;
	public int scriptCount;
	public int scriptTarget;
	public int scriptValue;
	public int scriptX;
	public int scriptY;
	public int scriptTimer;
	public int scriptDelay;
	public int shadowX;
	public int shadowY;
	public int cameraTargetX;
	public int cameraTargetY;
	public int viewLeft;
	public int viewTop;
	public int viewRight;
	public int viewBottom;
	/**
	 * Arrow codes are negative. Digit, star and pound codes are the character codes: KEY_NUM5 is
	 * '5' (53), KEY_STAR is '*' (42) and KEY_POUND is '#' (35).
	 */
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_RIGHT_ARROW = -4;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;
	int walkSpeed = 1;
	int soundIndex = 0;
	int textAreaWidth = 150;
	int textAreaHeight = 30;
	int textMargin = 4;
	int creditSpeed = 1;
	int scrollStep = 1;
	int maxHp = 100;
	int textOffsetX = 0;
	int textOffsetY = 0;
	int boxLimit = 150;
	int lineSpacing = 4;
	int charWidth = font.charWidth('a');
	int charHeight = font.getHeight();
	public int tileSize = 16;
	public int mapOffsetX;
	public int mapOffsetY;
	public int mapColumns;
	public int mapRows;
	public int mapScroll;
	public boolean mapMoving;
	public int viewColumns = 5;
	public int viewRows = 5;
	public int scrollX;
	public int scrollY;
	public int targetX;
	public int targetY;
	boolean mapDirty = true;
	public Hud hud;
	/**
	 * Static, like eventList, spriteTemplates, recordList and player. These are shared by
	 * every GameCanvas and outlive any one of them.
	 */
	public static Vector spriteList = new Vector();
	public Vector propList = new Vector();
	public Vector enemyList = new Vector();
	public static Vector eventList = new Vector();
	public Vector dialogList = new Vector();
	public Vector messageList = new Vector();
	public static BoxEntity[] spriteTemplates;
	public int[] triggerFlags;
	public static final int MAX_MAP_LAYERS = 11;
	public static final int MAX_TRIGGERS = 7;
	public static final int MAX_EFFECTS = 4;
	public static final int MAX_EVENTS = 19;
	public static final int MAX_HUDS = 2;
	int moveX;
	int moveY;
	int moveStep;
	int moveTimer;
	int moveTarget;
	public BoxEntity followSprite = new BoxEntity();
	public boolean following;
	boolean inputLocked = false;
	int inputKey;
	boolean keyHeld = false;
	int jumpHeight = 0;
	int jumpTimer = 0;
	int pushTimer = 0;
	int pullTimer = 0;
	int moveSpeed = 2;
	public int eventIndex;
	String eventText = "";
	public static final int JUMP_STEPS = 4;
	public static final int PUSH_STEPS = 5;
	public static final int COMMAND_COUNT = 15;
	public BoxEntity talkSprite;
	public boolean canMove = true;
	public boolean eventRunning = false;
	/**
	 * Entry i names the SCRIPT_ constant with value i, from 0 to SCRIPT_PLAY_SOUND (14). That
	 * makes 15 entries, as COMMAND_COUNT says. SCRIPT_WAIT (15) and above have no entry here.
	 */
	String[] commandNames = {"改变Npc动画", "改变坐标", "对话", "前翻页",
			"后翻页", "视角跟随", "进入战斗", "修改属性",
			"弹出/关闭游戏菜单", "弹出/关闭道具界面",
			"弹出/关闭商店菜单", "改变动画", "获得道具",
			"删除道具", "播放声音"};
	int commandIndex = 0;
	String dialogText = "";
	int dialogScroll = 0;
	int dialogBoxWidth = 150;
	int dialogTextWidth = 150;
	int dialogBoxHeight = 30;
	int lineNo = 10;
	int dialogPadding = 6;
	int dialogLineHeight = font.getHeight();
	/**
	 * Sized from lineNo at construction: 10 entries, all null until filled. Changing
	 * lineNo later does not resize it.
	 */
	StringBuffer[] lines = new StringBuffer[lineNo];
	int dialogLineCount;
	boolean dialogFinished;
	int dialogPage = 0;
	public Item item;
	/**
	 * Created when the class loads, before any constructor runs.
	 */
	public static Actor player = new Actor(1, "/Leyi.act");
	public static final int MAX_ITEM_STACK = 15;
	public static final int ITEM_ROWS = 9;
	public int itemCursor = 0;
	public int itemScroll = 0;
	public int itemLimit = 15;
	public int itemCategory = 0;
	public int itemVisibleRows = 5;
	public int itemSelection = 0;
	public static final int MAX_COMBINE = 20;
	public int combineIndex = 0;
	public int combineFirst;
	public int combineSecond;
	public int combineResult;
	int menuCursor = 0;
	int menuScroll = 0;
	int menuFlash = 0;
	int popupIndex;
	String popupText;
	boolean popupVisible;
	boolean popupConfirm;
	boolean shopVisible;
	boolean itemVisible;
	boolean gameMenuVisible;
	boolean soundOn;
	int popupTimer;
	String hintText;
	int hintX;
	int hintY;
	int hintTimer;
	boolean hintVisible;
	String statusText = "";
	public static final int PAGE_MAIN_MENU = 8;
	public static final int PAGE_CONFIRM_EXIT = 11;
	public static final int PAGE_LOAD_MENU = 9;
	public static final int PAGE_ABOUT_MENU = 10;
	public static final int PAGE_LOGO = 0;
	public static final int PAGE_COMPANY = 1;
	public static final int PAGE_SOUND_SETTINGS = 2;
	public static final int PAGE_SOUND_CONFIRM = 3;
	public static final int PAGE_SHOW_LEYI = 4;
	public static final int PAGE_INTRO = 5;
	public static final int PAGE_STORY = 6;
	public static final int PAGE_TITLE = 7;
	public static final int PAGE_HELP = 12;
	public static final int PAGE_CREDITS = 14;
	public static final int PAGE_ABOUT = 13;
	public static final int PAGE_EXCHANGE_RESULT = 21;
	public static final int PAGE_EXCHANGE_FAIL = 23;
	public static final int PAGE_EXCHANGE = 22;
	public static final int PAGE_WORLD_LOADING = 15;
	public static final int PAGE_WORLD_PRESS_KEY = 17;
	public static final int PAGE_WORLD = 16;
	public static final int PAGE_TEST_DRIVE = 18;
	public static final int PAGE_RANK = 20;
	public static final int PAGE_TEST_RESULT = 19;
	public static final int PAGE_SHOP = 24;
	public static final int PAGE_SHOP_CONFIRM = 25;
	public static final int PAGE_ITEMS = 26;
	public static final int PAGE_ITEM_MENU = 27;
	public static final int PAGE_GAME_RUNNING = 37;
	public static final int PAGE_GAME = 36;
	public static final int PAGE_GAME_DIALOG = 43;
	public static final int PAGE_GAME_ITEMS = 42;
	public static final int PAGE_GAME_PAUSED = 39;
	public static final int PAGE_GAME_MAP = 38;
	public static final int PAGE_GAME_SAVE = 41;
	public static final int PAGE_GAME_MENU = 40;
	/**
	 * PAGE_PLAY, PAGE_PLAY_ITEMS, PAGE_PLAY_MAP and PAGE_PLAY_MENU share values with PAGE_GAME,
	 * PAGE_GAME_ITEMS, PAGE_GAME_MAP and PAGE_GAME_MENU. One switch cannot use both names of a
	 * pair as case labels.
	 */
	public static final int PAGE_PLAY = 36;
	public static final int PAGE_PLAY_ITEMS = 42;
	public static final int PAGE_PLAY_MAP = 38;
	public static final int PAGE_PLAY_MENU = 40;
	public static final int PAGE_GAME_OVER = 44;
	public static final int PAGE_GAME_CLEAR = 47;
	public static final int PAGE_GAME_RETRY = 45;
	public static final int PAGE_GAME_END = 46;
	public static final int PAGE_BATTLE = 48;
	public static final int PAGE_BATTLE_RESULT = 49;
	public static final int PAGE_EXTRA_OPEN = 2222;
	public static final int PAGE_EXTRA_CLOSE = 2223;
	public static final int PAGE_TREASURE = 54;
	public static final int PAGE_TREASURE_RESULT = 55;
	public static final int PAGE_EXTRA_ENTER = 2226;
	public static final int PAGE_EXTRA_LEAVE = 2227;
	public static final int PAGE_RECORD_LOAD = 50;
	public static final int PAGE_RECORD_SAVE = 51;
	public static final int PAGE_RECORD_DELETE = 22222;
	public static final int PAGE_RECORD_CLEAR = 22211;
	public static final int PAGE_RECORD_LIST = 52;
	public static final int PAGE_RECORD_INFO = 53;
	public static final int PAGE_RECORD_CONFIRM = 22214;
	public static final int PAGE_RECORD_CANCEL = 22215;
	public static Vector recordList = new Vector();
	Actor menuActor;
	Actor cursorActor;
	public int recordIndex;
	short[] recordValues;
	short[] recordFlags;
	boolean saveExists;
	boolean loadDone;
	boolean saveDone;
	boolean recordChanged;
	boolean recordEmpty;
	int transitionX;
	int transitionY;
	int transitionStep;
	boolean transitionActive;
	int transitionCounter = 0;
	/**
	 * -16777216 is 0xFF000000, opaque black in ARGB.
	 */
	int fadeColor = -16777216;
	int backgroundColor = -16777216;
	int shakeX;
	int shakeY;
	int shakeTimer;
	boolean shaking;
	int battleX;
	int battleY;
	int battleTurn;
	int battleDamage;
	int battleTimer;
	boolean battleWon;
	boolean battleLost;
	int battleRounds = 3;
	int battleLimit = 9;
	boolean soundEnabled;
	boolean musicEnabled;
	boolean vibrationEnabled;
	int soundId;
	int musicId;
	int volume;
	public int scoreTotal;
	public int bestScore;
	public int loadingLimit = 80;
	public int loadingProgress = 0;
	boolean loadingDone;
	int selectedRecord = -1;
	int[] optionValues = new int[18];
	/**
	 * Holds the full-width comma, the ideographic full stop, full-width ? ! : ; ( ) and the right
	 * double quote, written as Unicode escapes.
	 */
	char[] punctuationChars = {'\uff0c', '\u3002', '\uff1f', '\uff01', '\u201d', '\uff1a', '\uff1b', '\uff08', '\uff09'};
	int wrapStart;
	int wrapEnd;
	int wrapWidth;
	int wrapLine;
	boolean wrapDone;
	int loadingStep = 0;
	int introLength = 395;
	int introSpeed = 20;
	int introOffset = 0;
	int titleIndex;
	int titleCursorY;
	int titleBlink;
	public int[] gameFlags = new int[200];
	int pauseX;
	int pauseY;
	int pauseWidth;
	int pauseHeight;
	int pauseIndex;
	int pauseScroll;
	// GameLoop's main loop runs while this is set; it clears it when the MIDlet exits.
	boolean running = true;
	boolean stopped = false;
	boolean done;
	boolean fading;
	int speed;
	int loadStage;
	String mapText;
	int renderCount;
	int frameFlag;
	int drawCount;

	/**
	 * Data and images are loaded and the game set up before actor is created and started.
	 */
	public GameCanvas(Game core, Display display) {
		this.core = core;
		this.display = display;
		loadSlotDates();
		loadStartupImages();
		initKeyMapping();
		gameLoop = new GameLoop(this, core);
		gameLoop.start();
	}
	
	public void showCanvas() {display.setCurrent(this);}	

	//Picture principal loading
	public void loadStartupImages()
	{
		// One try covers every load. If one file fails, the images after it stay null and the
		// constructor carries on.
		try
		{
			logoImage		= Image.createImage("/monternet.png");
			mboxImage= Image.createImage("/mbox.png");
			frameImage		= Image.createImage("/flash.png");
			titleImage		= Image.createImage("/xinreli.png");
			footerImage		= Image.createImage("/simlife.png");
			loadingTextImage 	= Image.createImage("/loading.png");
			loadingFrameImage	 	= Image.createImage("/loadingframe.png");

			soundSwitchImage = Image.createImage("/soundswitch.png");		
			
			selectImage = Image.createImage("/shifou.png");

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	 // Releases the title pictures and loads the pictures of the given stage
	 public void loadStageImages(int tick) {
	     // Title images are dropped on every call, whatever the stage, including stages with no
	     // branch below such as 18.
	     releaseTitleImages();
	     try {
	       // loadingStep is set before any image loads, so it holds the new step even if a load below
	       // throws. Images loaded before the failure stay set.
	       loadingStep = tick;
	       // The steps are the loading bar's ticks, 1 to 52, each loading its group of data and pictures.
	       if (loadingStep == 2) {
	         loadPicTable();
	         loadNpcs();
	         // Without braces this test guards only the next statement; volumeKnobImage and the images
	         // after it load at every screen width.
	         if(screenWidth == 176)
	        	 switchIconImage = Image.createImage("/soundmusic.png");
	         volumeKnobImage = Image.createImage("/soundmouse.png");
	         volumeBarImage = Image.createImage("/soundbar.png");
	         optionArrowImage = Image.createImage("/soundcursor.png");
	         optionButtonImage = Image.createImage("/minmax.png");

	       } else if (loadingStep == 4)
	       {
	         showLeyiImage = Image.createImage("/showleyi.png");
	       } else if (loadingStep == 8)
	       {
	         menuLogoImage = Image.createImage("/menulogo.png");
	         slotArrowImage = Image.createImage("/loadcursor.png");
	         scrollThumbImage = Image.createImage("/loadbar.png");

	       } else if (loadingStep == 16) {
	         loadAnimationFrames();

	         pageArrowImage = Image.createImage("/updown.png");
	         // Only pressKeyImage depends on the width; softkeyImage always loads.
	         if(screenWidth == 176)
	        	 pressKeyImage = Image.createImage("/presskey.png");
	         softkeyImage = Image.createImage("/2007.png");
	         if(screenWidth == 176)
	    	 {
	    	 }
	       } else if (loadingStep == 18) {
	        
	       } else if (loadingStep == 22)
	       {
		         if(screenWidth == 176)
		    	 {

		    	 }

	         selectorImage = Image.createImage("/itemchoose.png");
	         combineSuccessImage = Image.createImage("/iconsuc.png");
	         combineFailImage = Image.createImage("/iconfail.png");

	       }
	       else if(loadingStep == 26)
	       {
	    	   loadAnimations();	    	   
	    	   loadItemTable();   	     

	    	   itemTabImage = Image.createImage("/itemtab.png");
	    	   itemCursorImage = Image.createImage("/itemcursor.png");
	    	   itemArrowImage = Image.createImage("/itemupdown.png");
	    	   buttonImage = Image.createImage("/generalcursor.png");

	       }
	       else if (loadingStep == 29)
	       {
	         numberImage = Image.createImage("/number.png");
	       }
	     }
	     catch (IOException ex)
	     {
	       ex.printStackTrace();
	     }
	   }

	    public void releaseGameImages() 
	    {
	      System.out.println("Eliminates certain game picture");

	      // Clearing hudIconsImage is what lets loadGameImages load again.
	      this.hudIconsImage = null;
	      this.coinDigitsImage = null;
	      this.pointerImage = null;
	      this.npcMapImage = null;
	      this.shadowImage = null;
	      this.backgroundImage = null;
	      this.scrollBarImage = null;
	      this.backgroundImage4 = null;
	      this.borderCorner = null;
	      this.borderOrnament = null;
	      this.borderLeft = null;
	      this.dialogFrame2 = null;
	      this.borderTop = null;
	      this.borderTopRight = null;
	      this.borderRight = null;
	      this.borderBottom = null;

	      heroImage1 = null;
	      heroImage2 = null;
	      heroImage3 = null;
	      heroImage4 = null;           
	      heroImage5 = null;
	      heroImage6 = null;
	      
	      // This is only a hint to the collector; an image is reclaimed only once no reference to
	      // it remains.
	      System.gc();
	    }

	    public void loadGameImages() 
	    {
	      System.out.println("Reads certain game picture");
	      // hudIconsImage is the loaded marker. Nothing loads while it is non-null, so
	      // releaseGameImages must null it before another load can happen.
	      if (hudIconsImage == null)
	      {
	        try
	        {

	           hudIconsImage = Image.createImage("/hp.png");
	           coinDigitsImage = Image.createImage("/userkey.png");
	           pointerImage = Image.createImage("/mapnpc.png");        
	          shadowImage = Image.createImage("/shadow.png");



	          backgroundImage = Image.createImage("/itemtab2.png");
	          scrollBarImage = Image.createImage("/itemupdown2.png");
	          borderCorner = Image.createImage("/talk.png"); 
	          borderOrnament = Image.createImage("/dlgspot.png"); 
		      borderLeft = Image.createImage("/dlg1.png");
		      dialogFrame2 = Image.createImage("/dlg2.png");
		      borderTop = Image.createImage("/dlg3.png");
		      borderTopRight = Image.createImage("/dlg4.png");	      
		      borderRight = Image.createImage("/dlg5.png");
		      borderBottom = Image.createImage("/dlg6.png");		    
		      
		      if (player.loadedImage == null) {
		          setHeroImages(player, heroImage1, heroImage2, heroImage3, heroImage4, heroImage5, heroImage6);	          
		          heroImage1 = null;
		          
		        }
	          System.out.println("读取某些游戏图片1111");
	        }
	        catch (Exception ex) {
	          System.out.println("Read certain pictures to make a mistake!!!!!");
	        }
	      }
	    }

	  	    // Reloads what releaseMenuImages drops, when a game returns to the menus.
	  	    public void loadMenuImages()
	  	    {
	  	      try
	  	      {
	  	        menuLogoImage = Image.createImage("/menulogo.png");
	  	        if (screenWidth == 176)
	  	          pressKeyImage = Image.createImage("/presskey.png");
	  	        softkeyImage = Image.createImage("/2007.png");
	  	      }
	  	      catch (Exception ex)
	  	      {
	  	        System.out.println("Read certain pictures to make a mistake!!!!!");
	  	      }
	  	    }

	  	    // Entering play from the menus or a load: the game's images replace the menu's.
	  	    public void applyGameState()
	  	    {
	  	      releaseMenuImages();
	  	      loadGameImages();
	  	    }

	  	    public void resetAnimation()
	  	    {
	  	      setIdleAnimation();
	  	    }

	  	    // The yes/no choice of a dialogue, from /shifou.png.
	  	    public void drawSelectBox(Graphics g, int x, int y)
	  	    {
	  	      g.drawImage(selectImage, x, y, 20);
	  	    }

	  	    public void releaseMenuImages() 
	  	    {
	  	      // menuLogoImage comes from stage 8; pressKeyImage and softkeyImage come from
	  	      // stage 16.
	  	      tileImage = null;
	  	      menuLogoImage = null;
	  	      pressKeyImage = null;
	  	      softkeyImage = null;
	  	      imgFrame240 = null;
	  	      System.gc();
	  	    }

	    public void checkScreenWidth() {
	      try
	      {
	        if (screenWidth == 176)
	        {   }
	      }
	      catch (Exception localException)
	      {
	      }
	    }
	    
	   	//Release the title
	    public void releaseTitleImages() {
	      // Only the first five images from loadStartupImages are released here. loadingTextImage, loadingFrameImage,
	      // soundSwitchImage and selectImage stay loaded, and unlike the other release methods
	      // there is no System.gc() call.
	      this.logoImage = null;
	      this.mboxImage = null;
	      this.frameImage = null;
	      this.titleImage = null;
	      this.footerImage = null;
	    }

	    // Header: width byte, 2 skipped bytes, height byte, 4 skipped bytes, then the tiles column by column
	    public void readTileData(DataInputStream dis)
	    {
	      // The stream is kept in this.dis even when it is null.
	      this.dis = dis;
	      if (dis == null) {
	        System.out.println("open DataInputStream fail------");
	      } else {
	        try {
	          this.mapWidth = ((byte)dis.read());//map width
	          dis.skip(2L);
	          this.mapHeight = ((byte)dis.read());//map height
	          dis.skip(4L);

	          // Width and height are read as signed bytes, so only 0 to 127 work. A header byte of
	          // 200 becomes -56, and this allocation then throws NegativeArraySizeException, which
	          // the IOException handler does not catch. A zero gives an empty map.
	          this.bytes = new byte[this.mapWidth][this.mapHeight];

	          // Tiles are stored column by column. For width 3 and height 2, the bytes after the
	          // 8-byte header are (0,0),(0,1),(1,0),(1,1),(2,0),(2,1), 14 bytes in all. read()
	          // returns -1 at end of stream, so a short file leaves -1 tiles rather than throwing.
	          for (int i = 0; i < this.mapWidth; i++) {
	            for (int j = 0; j < this.mapHeight; j++)
	              this.bytes[i][j] = ((byte)dis.read());
	          }
	          // The stream is closed here only after every tile was read, so callers must not read
	          // from it afterwards.
	          dis.close();
	        }
	        catch (IOException ex) {
	          ex.printStackTrace();
	        }
	      }
	    }
	    
	    /**
	     * Moves by one whole page. When already on the first page it returns false and changes
	     * nothing.
	     */
	    public boolean scrollPageBack() {
	      if (canScrollBack())
	      {
	        this.firstLine -= this.linesPerPage;
	        return true;
	      }
	      return false;
	    }

	    public boolean scrollPageForward() {
	      if (canScrollForward())
	      {
	        this.firstLine += this.linesPerPage;
	        return true;
	      }
	      return false;
	    }

	    /**
	     * This keeps scrollPageBack from taking firstLine below 0: from 7 it may go back to 0, but
	     * from 3 it may not.
	     */
	    public boolean canScrollBack() {
	      if (this.firstLine - this.linesPerPage >= 0) {
	        return true;
	      }
	      return false;
	    }

	    /**
	     * With 7 lines per page and lineCount 15, firstLine steps 0, 7, 14 and stops, since 14 + 7
	     * is not below 15. The last page then shows one line. With lineCount from 0 to 7 there is
	     * only one page.
	     */
	    public boolean canScrollForward() {
	      if (this.firstLine + this.linesPerPage < this.lineCount) {
	        return true;
	      }
	      return false;
	    }
	  



    public static final int GRID_SIZE = 3;
    /**
     * step is the frame index read by every transition method; nothing in this class changes it.
     */
    protected int step = 0;

    int screenTick = 0;

    int fontHeight2 = font.getHeight();

    public static final int WIPE_STEPS = 6;

    public static final int DIAMOND_STEPS = 19;

    int textBoxType;
    int lineHeight = font.getHeight();
    public int mode;
    int phaseTimer;
    int fadeAlpha = 0;

    public void drawPage(Graphics g, int offsetX, int offsetY) {
        int midX;
        switch (textBoxType) {
            case 0:
                // Layouts are designed for a 176-pixel width. midX centres that width on a wider
                // screen and is 0 on a 176-pixel one.
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) + combineFailImage.getWidth() + 10;
                // Subtraction binds tighter than the shift, so this is (screenHeight - lineHeight
                // * n) >> 1. With screenHeight 208 and a 12-pixel line on a 176 screen, that is
                // (208 - 24) >> 1 = 92.
                offsetY = screenHeight - lineHeight * ((screenWidth == 176) ? 2 : 3) >> 1;
                break;
            case 1:
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) - 2;
                offsetY = screenHeight - (lineHeight * 3 + 10);
                break;
            case 2:
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) - 2;
                offsetY = screenHeight - (((screenHeight - 208) >> 1) + 179);
                break;
            case 3:
                // The full-screen box of layoutText: its margin at the sides, 8 pixels at the top.
                offsetX = (screenWidth == 176) ? 30 : 40;
                offsetY = 8;
                break;
            case 4:
                midX = (screenWidth - 176) >> 1;
                offsetX = midX + (font.charWidth('啊') >> 1) - 2;
                offsetY = screenHeight - (((screenHeight - 208) >> 1) + 80) + 5;
                break;
            case 5:
                if (screenWidth == 176) {
                    offsetX = 20;
                } else {
                    offsetX = 40;
                }
                if (screenWidth == 176) {
                    offsetY = 60;
                } else {
                    offsetY = 80;
                }
                break;
            default:
                break;
        }

        int from = firstLine;
        // The page ends at linesPerPage lines past firstLine or at lineCount, whichever is
        // smaller. Lines are spaced fontHeight2 + 2 pixels apart.
        int to = (firstLine + linesPerPage < lineCount) ? (firstLine + linesPerPage) : lineCount;

        g.setClip(0, 0, screenWidth, screenHeight);
        int i;
        // 逐行绘制。
        for (i = from; i < to; i++) {
            currentLine = pageLines[i];
            g.drawString(currentLine, offsetX, offsetY + (i - from) * (fontHeight2 + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawCenteredLines(Graphics g, int offsetX, int offsetY) {
        int from = 0;
        int to = lineCount;
        if (screenWidth == 176) {
            // The clip keeps text inside the panel, for both the 176-pixel layout and the wider
            // one.
            g.setClip(15, 60, 146, 110);
        } else {
            g.setClip(35, 80, 170, 160);
        }

        g.setColor(0xFFFFFF);
        int i;
        // 逐行绘制。
        for (i = from; i < to; i++) {
            currentLine = pageLines[i];
            // offsetX is ignored; each line is centred as (screenWidth - width) >> 1.
            g.drawString(currentLine, screenWidth - font.stringWidth(currentLine) >> 1, offsetY + (i - from) * (fontHeight2 + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    public void drawLines(Graphics g, int offsetX, int offsetY) {
        int from = 0;
        int to = lineCount;

        int i;
        // 逐行绘制。
        for (i = from; i < to; i++) {
            currentLine = pageLines[i];
            g.drawString(currentLine, offsetX, offsetY + (i - from) * (fontHeight2 + 2), Graphics.LEFT | Graphics.TOP);
        }
    }

    /** 按文本框类型确定行宽和每页行数，再把文本拆分到 pageLines 中。
     */
    public void layoutText(String str, int wrapWidth) {
        // textBoxType picks the text box. The same value must be set when drawPage runs, or the page
        // is drawn at another box's position with another box's line count. For values outside
        // 0-5, the given wrapWidth and the previous linesPerPage are kept.
        switch (textBoxType) {
            case 0:
                //右下文本框
                wrapWidth = 166 - combineFailImage.getWidth() - font.charWidth('啊');
                linesPerPage = 3;
                break;
            case 1:
                //下面整个文本框
                wrapWidth = 176 - font.charWidth('啊');
                linesPerPage = 3;
                break;
            case 2:
                //中央文本框
                wrapWidth = 176 - font.charWidth('啊');
                // For example, a 12-pixel font gives 139 / 12 = 11 lines.
                linesPerPage = 139 / fontHeight;
                break;
            case 3:
                //全屏文本框
                if (screenWidth == 176) {
                    wrapWidth = screenWidth - (30 << 1);
                } else {
                    wrapWidth = screenWidth - (40 << 1);
                }
                linesPerPage = (screenHeight - 16) / fontHeight;
                break;
            case 4:
                //中央宽文本框
                wrapWidth = 176 - font.charWidth('啊');
                linesPerPage = 4;
                break;
            case 5:
                //中央宽文本框
                if (screenWidth == 176) {
                    wrapWidth = screenWidth - (20 << 1);
                } else {
                    wrapWidth = screenWidth - (40 << 1);
                }

                if (screenWidth == 176) {
                    linesPerPage = (130 - 20) / fontHeight;
                } else {
                    linesPerPage = (210 - 50) / fontHeight;
                }

                System.out.println("分行 " + wrapWidth + " " + linesPerPage);
                break;
            default:
                break;
        }
        int tmpRealWidth = 0;

        int last = 0;
        // Lines are built by concatenating characters onto each entry, so every entry must start
        // as an empty string rather than null.
        clearLines();
        str = str.trim();
        // Text must wrap to at most 100 lines, the size of pageLines; a 101st line throws
        // ArrayIndexOutOfBoundsException. An empty or all-blank string still yields one empty
        // line.
        for (int i = 0; i < str.length(); i++) {
            char tmpChar = str.charAt(i);

            // 遇到回车，另起一行即可。
            if (tmpChar == '\n') {
                // A newline starts a new line and is not itself stored.
                last++;
                tmpRealWidth = 0;
            } else {
                // 当前字符的宽度。
                tmpRealWidth += font.charWidth(tmpChar);

                // 探测到需要换行，则考察标点符号情况：末尾标点或者特殊标点影响到行宽度，稍作考虑。
                if (tmpRealWidth > wrapWidth) {
                    // 超过幅度较大。
                    if ((tmpRealWidth - wrapWidth) > (font.charWidth('啊') / 3)) {
                        // 标点的换行，可以考虑这个标点是否可以放进上一行。
                        if (isPunctuation(tmpChar)) {
                            // A punctuation mark whose start still fits stays on the current line,
                            // even though it overhangs wrapWidth.
                            if (tmpRealWidth - font.charWidth(tmpChar) <= wrapWidth) {
                                // 可以放进上一行了，这个标点作为本行的一个字符渲染。
                                tmpRealWidth += font.charWidth(tmpChar);
                            } else {
                                // 看来不能放进上一行，再看情况是否这个标点是否放到这一行。
                                System.out.println("实际行宽11 " + tmpRealWidth);
                                last++;
                                tmpRealWidth = font.charWidth(tmpChar);
                            }
                        }// 非标点则直接换行。
                        else {
                            System.out.println("实际行宽22 " + tmpRealWidth);
                            last++;
                            tmpRealWidth = font.charWidth(tmpChar);
                        }
                    } // 超过幅度不大，考虑是否是标点。
                    else {
                        // 标点的换行，可以考虑这个标点是否可以放进上一行。
                        if (isPunctuation(tmpChar)) {
                            if (tmpRealWidth - font.charWidth(tmpChar) <= wrapWidth) {
                                // 可以放进上一行了，这个标点作为本行的一个字符渲染。
                                tmpRealWidth += font.charWidth(tmpChar);
                            } else {
                                // 看来不能放进上一行，再看情况是否这个标点是否放到这一行。

                                System.out.println("实际行宽111 " + tmpRealWidth);
                                last++;
                                tmpRealWidth = font.charWidth(tmpChar);
                            }
                        }// 非标点。
                        else {
                            // 如果探测到是最后一个字符，则留在本行。
                            if (i == str.length() - 1) {
                                tmpRealWidth += font.charWidth(tmpChar);
                            }// 没有到最后一个字符，那就需要考虑标点符号分行布局了。
                            else {
                                // When the next character is punctuation, the current character
                                // moves to the next line. The mark that follows is then placed
                                // after it there rather than opening a line.
                                if (isPunctuation(str.charAt(i + 1))) {
                                    // 如果下一个字符是标点符号，则当前这个换到下一行。

                                    last++;
                                    tmpRealWidth = font.charWidth(tmpChar);
                                } else {
                                    // 否则，可以作为一个单字符放置到这一行中。

                                    tmpRealWidth += font.charWidth(tmpChar);
                                }
                            }
                        }
                    }
                }

                // 行收集。
                pageLines[last] = pageLines[last] + tmpChar;
            }
        }

        // Layout always resets paging to the first line.
        firstLine = 0;
        lineCount = last + 1;

    }

    public void clearLines() {

        int len = pageLines.length;
        currentLine = "";
        for (int i = 0; i < len; i++) {
            // Every entry is set to the same empty string, and currentLine is left empty.
            pageLines[i] = currentLine;
        }
    }

    // 用 DirectGraphics 填充带 ARGB 颜色的矩形。
    public void fillQuad(Graphics graphics, int x, int y, int width,
            int height, int color) {
        // The color is ARGB, so the top byte sets the fill's transparency. This is what lets the
        // type-8 transition fade.
        DirectUtils.getDirectGraphics(graphics).fillPolygon(
                new int[]{x, x + width, x + width, x}, 0,
                new int[]{y, y, y + height, y + height}, 0,
                4, color);
    }

    public void fillSquare(Graphics g, int x, int y, int radius) {
        // A negative radius means the cell has not started, so nothing is drawn.
        if (radius < 0) {
            return;
        }
        if (radius > GRID_SIZE) {
            radius = GRID_SIZE;
        }

        // The radius is clamped to 0..GRID_SIZE, so the square is 8 to 32 pixels wide. At radius 3
        // it is 32 pixels, matching the 32-pixel cell pitch in transitionDiamonds, so full squares
        // tile the screen.
        int size = (radius + 1) * 4;

        g.fillRect(x - size, y - size, size * 2, size * 2);
    }

    public void drawOutlinedString(Graphics g, String ref, int x, int y, int rimColor, int internalColor) {

        // 若横坐标为 999，则水平居中。
        if (x == 999) {
            // 999 is a sentinel for horizontal centring.
            x = (screenWidth - font.stringWidth(ref)) / 2;
        }

        // 绘制一圈轮廓色。
        g.setClip(0, 0, screenWidth, screenHeight);
        // The clip is widened first so an earlier, narrower clip cannot cut the outline. The
        // outline is four copies offset by one pixel each way, and the fill drawn last covers
        // their centre.
        g.setColor(rimColor);
        g.drawString(ref, x - 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(ref, x + 1, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(ref, x, y - 1, Graphics.LEFT | Graphics.TOP);
        g.drawString(ref, x, y + 1, Graphics.LEFT | Graphics.TOP);
        // 绘制内部色。
        g.setColor(internalColor);
        g.drawString(ref, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawDefaultString(Graphics g, String ref, int x, int y) {
        // 绘制黑色轮廓的白色字符串。
        drawOutlinedString(g, ref, x, y, 0x000000, 0xFFFFFF);
    }

    /** 返回“年-月-日 时:分:秒”
     */
    public String getTimestamp() {
        Calendar calendarInstance = Calendar.getInstance(TimeZone.getDefault());
        calendarInstance.setTime(new Date(System.currentTimeMillis()));
        // MONTH is zero-based, hence the + 1. Fields are not zero-padded, so seven minutes past
        // nine reads 9:7.
        return "" + calendarInstance.get(Calendar.YEAR) + "-" + (calendarInstance.get(Calendar.MONTH) + 1) + "-" + calendarInstance.get(Calendar.DATE) + " " + calendarInstance.get(Calendar.HOUR_OF_DAY) + ":" + calendarInstance.get(Calendar.MINUTE) + ":" + calendarInstance.get(Calendar.SECOND);
    }

    public void paintTransition(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        // transitionPhase runs the transition in phases: 3 covers the screen, 2 holds a black screen
        // with the caption, and 1 uncovers it. For types 0-7 this method only draws the frame for
        // the current step, and neither step nor transitionPhase changes here. Only type 8 advances
        // the phase, from 3 to 2 and from 1 to 0.
        if (transitionPhase == 3)
        {
            if (transitionType == 0) {
                this.transitionWipe(g, 0);
            } else if (transitionType == 1) {
                this.transitionDiamonds(g, 0);
            } else if (transitionType == 2) {
                this.transitionCircles(g, 0);
            } else if (transitionType == 3) {
                this.transitionCross(g, 0);
            } else if (transitionType == 4) {
                this.transitionGrid(g, 0);
            } else if (transitionType == 5) {
                this.transitionSplit(g, 0);
            } else if (transitionType == 6) {
                this.transitionBars(g, 0);
            } else if (transitionType == 7) {
                this.transitionBarsFill(g, 0);
            } else if (transitionType == 8) {
                this.fillQuad(g, 0, 0, screenWidth, screenHeight, fadeAlpha);

                if (phaseTimer < 6) {
                    // 透明度调整
                    fadeAlpha >>= 24;
                    fadeAlpha += 40;
                    fadeAlpha <<= 24;

                    phaseTimer++;
                } else {
                    phaseTimer = 0;
                    // After six frames the fill is set to opaque black and the sequence moves to
                    // the caption phase. The fade-out in phase 1 starts from this value.
                    fadeAlpha = 0xFF000000;
                    this.transitionPhase--;
                }
            }
        } else if (transitionPhase == 2) {
            g.fillRect(0, 0, screenWidth, screenHeight);

            String captionStr = "Writes down .....";
            drawOutlinedString(g, captionStr, (screenWidth - font.stringWidth(captionStr)) / 2, (screenHeight - 15) / 2, 0x0096FF, 0xE7E7E7);

        } else if (transitionPhase == 1) {
            if (transitionType == 0) {
                this.transitionWipe(g, 1);
            } else if (transitionType == 1) {
                this.transitionDiamonds(g, 1);
            } else if (transitionType == 2) {
                this.transitionCircles(g, 1);
            } else if (transitionType == 3) {
                this.transitionCross(g, 1);
            } else if (transitionType == 4) {
                this.transitionGrid(g, 1);
            } else if (transitionType == 5) {
                this.transitionSplit(g, 1);
            } else if (transitionType == 6) {
                this.transitionBars(g, 1);
            } else if (transitionType == 7) {
                this.transitionBarsFill(g, 1);
            } else if (transitionType == 8) {
                this.fillQuad(g, 0, 0, screenWidth, screenHeight, fadeAlpha);

                if (phaseTimer < 6) {
                    // 透明度调整
                    fadeAlpha >>= 24;
                    fadeAlpha -= 40;
                    fadeAlpha <<= 24;

                    phaseTimer++;
                } else {
                    phaseTimer = 0;
                    fadeAlpha = 0;
                    this.transitionPhase = 0;
                    // Ending the uncover also resets screenTick to 0.
                    screenTick = 0;
                }
            }
        }

    }

    public static final int CROSS_STEPS = 19;
    public static final int CODE_VALUE = 2222;
    public static final int CIRCLE_STEPS = 50;

    public void transitionWipe(Graphics g, int operateType) {
        int i = 0;

        if (operateType == 0) {
            //wipe foreword

            for (i = 0; i < screenWidth / 8; i++) {
                // The screen is cut into 8-pixel columns, each filled step pixels wide, so step 8
                // covers it. A width of 176 gives exactly 22 columns.
                g.fillRect(i * 8, 0, step, screenHeight);
            }
        } else if (operateType == 1) {
            //wipe backword
            for (i = 0; i < screenWidth / 8; i++) {
                g.fillRect(i * 8, 0, 8 - step, screenHeight);
            }
        }
    }

    public void transitionDiamonds(Graphics g, int operateType) {
        int i, j;

        if (operateType == 0) {
            //diamond foreword
            for (i = 0; i < 7; i++) {
                for (j = 0; j < 7; j++) {
                    // Column i starts one step after column i-1 and reaches full size at step i +
                    // 3. Seven columns of 32 pixels cover 224 pixels.
                    fillSquare(g, 16 + i * 32, 16 + j * 32, -i + step);
                }
            }
        } else if (operateType == 1) {
            //diamond backword
            for (i = 0; i < 7; i++) {
                for (j = 0; j < 7; j++) {
                    // The order is reversed: column 0 shrinks first and is gone once step exceeds
                    // 3.
                    fillSquare(g, 16 + i * 32, 16 + j * 32, GRID_SIZE + i - step);
                }
            }
        }
    }

    public void transitionCircles(Graphics g, int operateType) {
        int i, j;

        if (operateType == 0) {
            //circle foreword

            for (i = 0; i < step; i++) {
                for (j = 0; j < step; j++) {
                    // Cells sit on a 16-pixel grid and each is step - i - j pixels wide. The
                    // top-left corner fills first and the pattern grows diagonally.
                    g.fillRoundRect((i << 4) - ((step - i - j) >> 1), (j << 4) - ((step - i - j) >> 1), step - i - j, step - i - j, 8, 8);
                }
            }
        } else if (operateType == 1) {
            //circle backword
            for (i = 0; i < 33 - step; i++) {
                for (j = 0; j < 33 - step; j++) {
                    // The reverse pass uses 33 - step and mirrors the grid from the bottom-right
                    // corner.
                    g.fillRoundRect(screenWidth - (i << 4) - ((33 - step - i - j) >> 1), screenHeight - (j << 4) - ((33 - step - i - j) >> 1),
                            33 - step - i - j, 33 - step - i - j, 8, 8);
                }
            }
        }
    }

    public void transitionCross(Graphics g, int operateType) {
        int x = 0;
        int y = 0;
        int xEnd = 0;
        int yEnd = 0;

        if (operateType == 0) {
            //cross foreword
            x = 5 * (step);
            y = 6 * (step);
            xEnd = screenWidth - x;
            yEnd = screenHeight - y;

        } else if (operateType == 1) {
            //cross backword


            x = (screenWidth / 2) - 5 * (step);
            y = (screenHeight / 2) - 6 * (step);
            xEnd = 5 * (step) + (screenWidth / 2);
            yEnd = 6 * (step) + (screenHeight / 2);
        }
        g.setColor(0);

        g.fillRect(0, 0, x, screenHeight);
        g.fillRect(0, 0, screenWidth, y);
        // The right band starts at xEnd and is x wide. In both directions xEnd + x equals
        // screenWidth on an even width, so the band ends at the right edge.
        g.fillRect(xEnd, 0, x, screenHeight);
        // Likewise, yEnd + y reaches the bottom edge.
        g.fillRect(0, yEnd, screenWidth, y);

        g.setColor(0xff, 0x00, 0x00);
        g.drawLine(0, yEnd, xEnd, yEnd);
        g.drawLine(x, 0, x, yEnd);
        g.drawLine(x, y, screenWidth, y);
        g.drawLine(xEnd, y, xEnd, screenHeight);

        g.setColor(0x00, 0xff, 0x00);
        // The green lines sit one pixel outside the red ones, giving a two-colour edge.
        g.drawLine(0, yEnd + 1, xEnd, yEnd + 1);
        g.drawLine(x - 1, 0, x - 1, yEnd);
        g.drawLine(x, y - 1, screenWidth, y - 1);
        g.drawLine(xEnd + 1, y, xEnd + 1, screenHeight);
    }

    public void transitionGrid(Graphics g, int operateType) {
        int x = 0;
        int y = 0;

        if (operateType == 0) {
            //grid foreword
            x = 5 * (step);
            y = 6 * (step);

        } else if (operateType == 1) {
            //grid backword

            x = (screenWidth / 4) - 5 * (step);
            y = (screenHeight / 4) - 6 * (step);
        }
        g.setColor(0);

        g.fillRect(0, 0, x, screenHeight);
        g.fillRect(0, 0, screenWidth, y);
        // The middle band is 2x wide and centred on screenWidth / 2, so each quadrant closes from
        // both sides.
        g.fillRect(screenWidth / 2 - x, 0, x * 2, screenHeight);
        g.fillRect(screenWidth - x, 0, x, screenHeight);

        g.fillRect(0, screenHeight / 2 - y, screenWidth, y * 2);
        g.fillRect(0, screenHeight - y, screenWidth, y);

        g.setColor(255, 0, 0);
        g.drawLine(0, screenHeight / 2 - y, screenWidth / 2 - x, screenHeight / 2 - y);
        g.drawLine(x, 0, x, screenHeight / 2 - y);
        g.drawLine(x, y, screenWidth - x, y);
        g.drawLine(screenWidth / 2 - x, y, screenWidth / 2 - x, screenHeight - y);
        g.drawLine(screenWidth / 2 + x, y, screenWidth / 2 + x, screenHeight - y);
        g.drawLine(screenWidth - x, 0, screenWidth - x, screenHeight / 2 - y);
        g.drawLine(screenWidth / 2 + x, screenHeight / 2 - y, screenWidth, screenHeight / 2 - y);
        g.drawLine(0, screenHeight / 2 + y, screenWidth / 2 - x, screenHeight / 2 + y);
        g.drawLine(x, screenHeight / 2 + y, x, screenHeight);

        g.drawLine(x, screenHeight - y, screenWidth - x, screenHeight - y);
        g.drawLine(screenWidth - x, screenHeight / 2 + y, screenWidth - x, screenHeight);

        g.drawLine(screenWidth / 2 + x, screenHeight / 2 + y, screenWidth, screenHeight / 2 + y);
    }

    public void transitionSplit(Graphics g, int operateType) {
        int x = 0, w = screenWidth;
        int x2, w2;
        int y = 0, h = 0, y2 = 0, h2 = 0;
        int[] xList =
                {
                    198, 414, 668, 1000, 1496, 2414, 5027, 99999999
                };


        if (operateType == 0) {
            //split foreword
            if (step < 8)
            {
                // Each side bar grows by screenWidth / 16 per step. With width 176 that is 11
                // pixels, reaching 88, the centre, at step 7.
                x = (step + 1) * (screenWidth / 2 / 8);
                w = x;
                y = 0;
                h = screenHeight;
                x2 = screenWidth - x;
                w2 = x2;
                y2 = y;
                h2 = h;

                g.fillRect(0, y, w, h);
                g.fillRect(x2, y2, screenWidth - w2, h2);

                g.setColor(0xff, 0x00, 0xff);
                g.drawLine(x, y, w, h);
                g.drawLine(x2, y2, w2, h2);

            } else if (step >= 8 && step < 16)
            {
                // Steps 8 to 15 keep the screen black and draw one line through the centre. xList
                // gives its half-spread in thousandths of half the height, so step 11 (1000)
                // spreads it by exactly screenHeight / 2.
                x = screenWidth / 2 - (xList[step - 8] * (screenHeight / 2) / 1000);
                x2 = screenWidth / 2 + (xList[step - 8] * (screenHeight / 2) / 1000);
                y = 0;
                h = screenHeight;

                g.setClip(0, 0, screenWidth, screenHeight);
                g.fillRect(0, 0, screenWidth, screenHeight);

                g.setColor(255, 0, 255);

                g.drawLine(x, y, x2, h);

            }
        } else if (operateType == 1) {
            //split backword

            x = 0;
            w = screenWidth;
            x2 = 0;
            w2 = screenWidth;

            // The bands shrink toward the edges by (screenHeight / 2) / 16 per step, which is 6
            // pixels with height 208.
            y = screenHeight / 2 - (screenHeight / 2 / 16 * (step));
            h = y;
            y2 = screenHeight / 2 + (screenHeight / 2 / 16 * (step));
            h2 = y2;
            g.setClip(0, 0, screenWidth, screenHeight);

            g.fillRect(x, 0, w, y);
            // The bottom band uses the top band's height y.
            g.fillRect(x2, y2, w2, y);

            g.setColor(255, 0, 255);

            g.drawLine(x, y, w, h);
            g.drawLine(x2, y2, w2, h2);

        }

    }

    public void transitionBars(Graphics g, int operateType) {
        int i;
        int r[] = new int[8];
        int gr[] = new int[8];
        int b[] = new int[8];
        int[] startStep =
                {
                    0, 2, 4, 6, 8, 10, 12, 14
                };
        int[] boxSize = new int[8];
        int boxWidth = screenWidth / 8;

        g.setClip(0, 0, screenWidth, screenHeight);

        if (operateType == 0) {
            //bar foreword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            for (i = 0; i < 8; i++) {
                // Bar i starts at step 2i, then widens by one pixel and darkens by 12 per step
                // from white. Once it is 22 steps in, it turns black and full width. With width
                // 176 the last partial size is 21 and the full box is 22, so the jump is one
                // pixel. The last bar turns black at step 36.
                if ((step - startStep[i]) > 0) {
                    if ((step - startStep[i]) < 22) {
                        r[i] = 255 - (step - startStep[i]) * 12;
                        gr[i] = 255 - (step - startStep[i]) * 12;
                        b[i] = 255 - (step - startStep[i]) * 12;
                        boxSize[i] = (step - startStep[i]);
                    } else if ((step - startStep[i]) >= 22) {
                        r[i] = 0;
                        gr[i] = 0;
                        b[i] = 0;
                        boxSize[i] = boxWidth;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i, 0, boxSize[i], screenHeight);
                }
            }

        } else if (operateType == 1) {
            //bar backword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            for (i = 0; i < 8; i++) {
                // This mirrors the forward pass, counted down from 32, so the last bar clears
                // first.
                if (32 - step - startStep[i] > 0) {
                    if (32 - step - startStep[i] < 22) {
                        r[i] = 255 - (32 - step - startStep[i]) * 12;
                        gr[i] = 255 - (32 - step - startStep[i]) * 12;
                        b[i] = 255 - (32 - step - startStep[i]) * 12;
                        boxSize[i] = (32 - step - startStep[i]);
                    } else if (32 - step - startStep[i] >= 22) {
                        r[i] = 0;
                        gr[i] = 0;
                        b[i] = 0;
                        boxSize[i] = boxWidth;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i, 0, boxSize[i], screenHeight);
                }
            }
        }
    }

    public void transitionBarsFill(Graphics g, int operateType) {
        int i;
        int r[] = new int[8];
        int gr[] = new int[8];
        int b[] = new int[8];
        int[] startStep =
                {
                    0, 2, 4, 6, 8, 10, 12, 14
                };
        int[] boxSize = new int[8];
        int boxWidth = screenWidth / 8;

        g.setClip(0, 0, screenWidth, screenHeight);

        if (operateType == 0) {
            //bar foreword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            for (i = 0; i < 8; i++) {
                if ((step - startStep[i]) > 0) {
                    if ((step - startStep[i]) < 22) {
                        r[i] = 255 - (step - startStep[i]) * 12;
                        gr[i] = 255 - (step - startStep[i]) * 12;
                        b[i] = 255 - (step - startStep[i]) * 12;
                        boxSize[i] = (step - startStep[i]);
                    } else if ((step - startStep[i]) >= 22) {
                        r[i] = 0;
                        gr[i] = 0;
                        b[i] = 0;
                        boxSize[i] = boxWidth;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i, 0, boxSize[i], screenHeight);
                }
            }

        } else {
            //bar backword
            for (i = 0; i < 8; i++) {
                startStep[i] = i * 2;
            }

            // Step 0 clears the whole screen to black before any bar has started.
            if (step == 0) {
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
            }

            for (i = 0; i < 8; i++) {
                if ((step - startStep[i]) > 0) {
                    if ((step - startStep[i]) < 22) {
                        // Here bars brighten by 12 per step, sliding right and shrinking as they
                        // go, and leave black behind. After 22 steps a bar is white and zero wide.
                        r[i] = (step - startStep[i]) * 12;
                        gr[i] = (step - startStep[i]) * 12;
                        b[i] = (step - startStep[i]) * 12;
                        boxSize[i] = (boxWidth - (step - startStep[i]));
                    } else if ((step - startStep[i]) >= 22) {
                        r[i] = 255;
                        gr[i] = 255;
                        b[i] = 255;
                        boxSize[i] = 0;
                    }

                    g.setColor(r[i], gr[i], b[i]);
                    g.fillRect(boxWidth * i + (step - startStep[i]), 0, boxSize[i], screenHeight);
                } else //fill black to clear screen
                {
                    // Bars not yet started are kept black.
                    g.setColor(0);
                    g.fillRect(boxWidth * i, 0, boxWidth, screenHeight);
                }
            }
        }
    }

	
    DataInputStream inputStream;
    int frameIndex2;
    int progressTicks = 0;
    int phase = 1;
    int maxProgress = 0;
    int blinkTick = 0;
    protected boolean debugFlag = false;
    protected boolean suspended = false;
    protected boolean active = false;
	
	 public void resetProgress() {
        debugFlag = false;
        active = true;
        suspended = false;
        // phase divides 200 with integer division: phase 1 gives 200 and phase 3 gives 66. A phase
        // of 0 throws ArithmeticException.
        maxProgress = 200 / phase;
        progressTicks = 0;
    }
	
	public static final int ACTION_GAP = 10;
	public static final int LINE_SPACING = 15;
	public static final int ANY_STAGE = -3;
	public static final int BUTTON_GAP = 12;
	public static final int MAX_ITEMS = 25;
    public static final int MAX_SCORE = 38;
	public int key5Code;
    String[] recordNames = {
        "01",
        "02",
        "03",
        "04",
        "05",
        "06",
        "07",
        "08",
        "09",
        "10"
    };
    String[] dateStrings = {
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00",
        "0000/00/00"
    };
	
	     public int selectedSlot;
	  short[] thumbnailPixels;
	  boolean saveMenu;
	  int introPhase;
	  boolean musicRowSelected;
    int musicLevel;
    int effectLevel;
    int[] stateValues = new int[18];
    int timer;
    boolean toggled;
    public int[] dataBuffer = new int[200];
	
	 protected void paintSplash(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, (screenHeight - logoImage.getHeight()) / 2, screenWidth, 55);
        if (screenTick > 10) {
            graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 20);
        }
        // The lower 40-px strip of the logo is revealed 10 px per screenTick, for example 50 px
        // wide at screenTick 5. The top 55 rows appear only once screenTick passes 10.
        graphics.setClip((screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2 + 55, screenTick * 10, 40);
        graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 20);
    }

    protected void paintMboxSplash(Graphics graphics) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(mboxImage, (screenWidth - mboxImage.getWidth()) / 2, (screenHeight - mboxImage.getHeight()) / 2, 20);
    }

    protected void paintTitle(Graphics graphics) {
        graphics.setColor(0);
        // Widths other than 128, 176 and 240 draw no title or footer.
        switch (screenWidth) {
            case 128:
      graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 29, 20);
      graphics.drawImage(footerImage, (screenWidth - footerImage.getWidth()) / 2, screenHeight - 35, 20);
                break;
            case 176:
        graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 49, 20);
         graphics.drawImage(footerImage, (screenWidth - footerImage.getWidth()) / 2, screenHeight - 35, 20);
                break;
            case 240:
            graphics.drawImage(titleImage, (screenWidth - titleImage.getWidth()) / 2, 79, 20);
            graphics.drawImage(footerImage, (screenWidth - footerImage.getWidth()) / 2, screenHeight - 55, 20);
                break;
            default:
                break;
        }
    }

    protected void paintLoadingBar(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(loadingFrameImage, (screenWidth - loadingFrameImage.getWidth()) / 2, (screenHeight - loadingFrameImage.getHeight()) / 2, 20);
        // Placed 17 px above the top of loadingFrameImage, using loadingFrameImage's height rather than its
        // own.
        graphics.drawImage(loadingTextImage, (screenWidth - loadingTextImage.getWidth()) / 2, (screenHeight - loadingFrameImage.getHeight()) / 2 - 17, 20);
        graphics.setColor(16056320);
        // The bar grows 2 px per screenTick up to 96 px at 48. From 49 on it is drawn at a fixed
        // 109 px.
        if (screenTick <= 48) {
            graphics.fillRect((screenWidth - loadingFrameImage.getWidth()) / 2 + 4, (screenHeight - loadingFrameImage.getHeight()) / 2 + 4, screenTick * 2, 4);
        } else {
            graphics.fillRect((screenWidth - loadingFrameImage.getWidth()) / 2 + 4, (screenHeight - loadingFrameImage.getHeight()) / 2 + 4, 109, 4);
        }
    }

    protected void paintPressKeyScreen(Graphics graphics) {
        drawTopImage(graphics);
       // The 240 layout uses fixed y positions. Other widths anchor the buttons to the bottom
       // edge.
       graphics.drawImage(menuLogoImage, (screenWidth - menuLogoImage.getWidth()) / 2, screenWidth == 240 ? 63 : screenHeight - 166, 20);
        graphics.drawImage(softkeyImage, (screenWidth - softkeyImage.getWidth()) / 2, screenHeight - 17, 20);
        graphics.drawImage(pressKeyImage, (screenWidth - pressKeyImage.getWidth()) / 2, screenWidth == 240 ? 218 : screenHeight - 54, 20);
    }

   protected void paintMainMenu(Graphics graphics) {
    // This screen always fills a fixed 176x220 area, whatever the real screen size.
    graphics.setClip(0, 0, 176, 220);
       graphics.setColor(6375469);
    graphics.fillRect(0, 0, 176, 220);
        graphics.setColor(5059866);
	   // In Java, >> binds looser than -, so this is (screenWidth - textWidth) / 2. The outer band
	   // extends 30 px past the text on each side and the inner band 27 px, which leaves a 3-px
	   // edge.
	   graphics.fillRect((screenWidth - font.stringWidth("My menu") >> 1) - 30, 0, font
            .stringWidth("My menu") + 60, 220);
        graphics.setColor(8019777);
	   graphics.fillRect((screenWidth - font.stringWidth("My menu") >> 1) - 27, 0, font
            .stringWidth("My menu") + 54, 220);
    drawMenuList(graphics);
    }

    protected void paintSlotScreen(Graphics graphics) {
      drawTopImage(graphics);
      paintSlotList(graphics);
    }

public void paintSlotList(Graphics graphics) {
       DirectGraphics directGraphics = DirectUtils.
                                       getDirectGraphics(graphics);
       graphics.setClip(0, 0, screenWidth, screenHeight);
 

       if (screenWidth == 176) {
           fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 
                        1342177280);
           fillQuad(graphics,(screenWidth - 170 >> 1), (screenHeight - 86 >> 1), screenWidth == 176 ? 170:190, 86, 1342177280);
       }

        // A slot whose date is "0000/00/00" counts as empty. Its thumbnail is replaced by a
        // "Select" box, and the OK label is left out.
        if (!dateStrings[selectedSlot].equals("0000/00/00")) {
    if (thumbnailPixels != null) {
       if (screenWidth == 176) {
          // DirectGraphics.drawPixels takes the scanlength (44) and the width (44) from the same
          // value, so thumbnailPixels needs at least 44 * 52 = 2288 shorts on the 176 layout and 48 *
          // 64 = 3072 on the 240 layout. Format 4444 packs 4 bits each of alpha, red, green and
          // blue into each short.
          directGraphics.drawPixels(thumbnailPixels, true, 0, 44, (screenWidth - 170 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 44, 52, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
       } else if (screenWidth == 240) {
          directGraphics.drawPixels(thumbnailPixels, true, 0, 48, (screenWidth - 190 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 48, 64, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	       }
      }
        }

        if (dateStrings[selectedSlot].equals("0000/00/00")) {
       if (screenWidth == 176) {
          fillQuad(graphics, (screenWidth - 170 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 44, 52, 1342177280);
           graphics.setColor(16777215);
          graphics.drawString("Select", (screenWidth - 170 >> 1) + 8 + ((44 - font.charWidth('空')) >> 1)
        , (screenHeight - 86 >> 1) + 10 + ((52 - fontHeight) >> 1)
        , 20);
       } else if (screenWidth == 240) {
          fillQuad(graphics, (screenWidth - 190 >> 1) + 8
        , (screenHeight - 86 >> 1) + 10, 48, 64, 1342177280);
          graphics.setColor(16777215);
          graphics.drawString("Select", (screenWidth - 190 >> 1) + 8 + ((48 - font.charWidth('空')) >> 1)
        , (screenHeight - 86 >> 1) + 10 + ((64 - fontHeight) >> 1)
        , 20);
	       }

    }
	
       if (screenWidth == 176) {
          // Below slot 5 the highlight sits on row index * 17. From slot 5 on, it stays on the
          // last visible row (y offset 68) while the list scrolls under it.
          fillQuad(graphics,(screenWidth - 170 >> 1) + 63, (screenHeight - 86 >> 1) + 1 + ((selectedSlot < 5 
        ? (selectedSlot*17) 
        : 68)), screenWidth == 176 ? 99:114, 17, 1358954495);
				
		if (selectedSlot < 5) {      	
       for (int a = 0; a < 5; a++) {
            graphics.setColor(16707233);
            graphics.drawString(recordNames[a], (screenWidth - 170 >> 1) + 66, (screenHeight - 86 >> 1) + 2 + a * 17, 20);
          graphics.drawString(dateStrings[a]
        , (screenWidth - 170 >> 1) + 89, (screenHeight - 86 >> 1) + 2 + (a * 17)
        , 20);
       }
		} else {
			// The five-row window ends on the selected slot. For example, index 7 shows slots 3 to
			// 7 and index 9 shows slots 5 to 9. selectedSlot must stay within 0..9, the length
			// of recordNames and dateStrings.
			int firstSlot = selectedSlot-4;
			for (int a = firstSlot; a <= selectedSlot; a++) {
            graphics.setColor(16707233);
            graphics.drawString(recordNames[
        a], (screenWidth - 170 >> 1) + 66, (screenHeight - 86 >> 1) + 2 + ((a - firstSlot) * 17)
        , 20);
          graphics.drawString(dateStrings[
        a], (screenWidth - 170 >> 1) + 89, (screenHeight - 86 >> 1) + 2 + ((a - firstSlot) * 17)
        , 20);

       }
		}
		
          // The thumb moves 6 px per slot past slot 4, so slot 9 puts it 30 px lower.
          graphics.drawImage(scrollThumbImage, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 167:181)
        , (screenHeight - 86 >> 1) + 9 + (selectedSlot > 4 ? (selectedSlot-4)*6 : 0), 20);

          // scroll arrows: a different frame of the strip is shown at the first and last slot
          graphics.setClip((screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 86 >> 1) + 1, 7, 8);

        // The arrow strip is cut into 7-px frames shown through a 7x8 clip. The top arrow uses
        // frame 0, or frame 1 (-7) on slot 0. The bottom arrow uses frame 2 (-14), or frame 3
        // (-21) on slot 9.
        if (selectedSlot == 0) {
          graphics.drawImage(slotArrowImage, ((screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180))-7, (screenHeight - 86 >> 1) + 1, 20);
        } else {
          graphics.drawImage(slotArrowImage, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 86 >> 1) + 1, 20);
    }

          graphics.setClip((screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 86 >> 1) + 74, 7, 8);

        if (selectedSlot == 9) {
          graphics.drawImage(slotArrowImage, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180)
        - 21
	, (screenHeight - 86 >> 1) + 74, 20);
        } else {
          graphics.drawImage(slotArrowImage, (screenWidth - 170 >> 1) + (screenWidth == 176 ? 165:180)
        - 14
	, (screenHeight - 86 >> 1) + 74, 20);
    }
     } else {
       // The 240 layout lists all ten rows at 17 px each (170 px in a 172-px panel), so nothing
       // scrolls. The highlight tracks index * 17 directly.
       fillQuad(graphics,(screenWidth - 190  >> 1) + 63, (screenHeight - 172  >> 1)+1 +  (selectedSlot*17), screenWidth == 176 ? 99:114,17, 1358954495);	
			for (int slot = 0; slot < recordNames.length; slot++) {
            graphics.setColor(16707233);
            graphics.drawString(recordNames[slot]
        , (screenWidth - 190 >> 1) + 66, (screenHeight - 172 >> 1) + 2 + ((slot) * 17)
        , 20);
          graphics.drawString(dateStrings[slot]
        , (screenWidth - 190 >> 1) + 89, (screenHeight - 172 >> 1) + 2 + (slot * 17)
        , 20);
       }
	   

       
          // Here the thumb moves 14 px per slot, so slot 9 is 126 px below the top position.
          graphics.drawImage(scrollThumbImage, (screenWidth - 190 >> 1) + (screenWidth == 176 ? 167:181)
        , ((screenHeight - 172 >> 1) + 9 + (selectedSlot)*14), 20);

          graphics.setClip((screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180), (screenHeight - 172 >> 1) + 1, 7, 8);

        if (selectedSlot == 0) {
          graphics.drawImage(slotArrowImage, ((screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180))-7
        , (screenHeight - 172 >> 1) + 1, 20);
        } else {
          graphics.drawImage(slotArrowImage
        , (screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180)
	, (screenHeight - 172 >> 1) + 1, 20);
    }

          graphics.setClip((screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180)
        , (screenHeight - 172 >> 1) + 164, 7, 8);

        if (selectedSlot == 9) {
          graphics.drawImage(slotArrowImage, (screenWidth - 190 >> 1) + (screenWidth == 176 ? 165:180)
        - 21
	, (screenHeight - 172 >> 1) + 164
, 20);
        } else {
          graphics.drawImage(slotArrowImage
        , ((screenWidth - 190 >> 1) +(screenWidth == 176 ? 165:180)
	- 14), (screenHeight - 172 >> 1) + 164, 20);
        }
		
     }
        if (saveMenu) {
       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
          graphics.drawString("Save game", screenWidth - font.stringWidth("Save game")>> 1, 34, 20);
       }
        } else {
       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
          // This is centred on the width of "Save game". Both strings are 9 characters in a
          // monospace font, so the widths match.
          graphics.drawString("Load game", screenWidth - font.stringWidth("Save game")>> 1, 34, 20);
         }

    }
        // OK is offered only on a slot that has a date.
        if (!dateStrings[selectedSlot].equals("0000/00/00")) {
            drawOkLabel(graphics);
        }
		
        drawBackLabel(graphics);
    }

protected void paintAbout(Graphics graphics) {
       drawTopImage(graphics);

       if (screenWidth == 176) {
          fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 1342177280);
       }

       if (screenWidth == 176) {
          fillQuad(graphics,10, 55, 156, 120, 1342177280);
       }

       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
            graphics.setColor(16777215);
graphics.drawString("About", (screenWidth - font.stringWidth("About"))/2, 34, 
                                Graphics.LEFT | Graphics.TOP);
	   }
		  	
        // The text moves up by creditSpeed on every paint. Once it passes -1000 (176 layout) or
        // -1200 (others), it restarts lower down at speed 1.
        drawCenteredLines(graphics, (screenWidth - 51) >> 1, aboutScrollY);
       aboutScrollY -= creditSpeed;

       if (screenWidth == 176) {
		   
          if (aboutScrollY < -1000) {

                aboutScrollY = 70;
                creditSpeed = 1;
          }
       } else if (aboutScrollY < -1200) {
       	aboutScrollY = 140;
        creditSpeed = 1;
    }
		
		System.out.println("pos " + aboutScrollY);
        drawBackLabel(graphics);
	}

    int aboutScrollY;

  protected void paintHelp(Graphics graphics) {

       drawTopImage(graphics);

       if (screenWidth == 176) {
          fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 1342177280);
       }

       if (screenWidth == 176) {
          fillQuad(graphics,10, 55, 156, 125, 1342177280);
       } else {
  fillQuad(graphics,30, 75, 180, 170, 1342177280);
       }
  
       if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
            graphics.setColor(16777215);
graphics.drawString("Help", (screenWidth - font.stringWidth("Help"))/2, 34, 
                                Graphics.LEFT | Graphics.TOP);
	   }
		
		
       graphics.setColor(16777215);

       if (screenWidth == 176) {
          drawPage(graphics, 20, 60);
        drawBackLabel(graphics);

        // The arrows blink, showing only when blinkTick is even. The down arrow is drawn 5 px
        // above its clip, so it shows pageArrowImage from row 5 down, while the up arrow shows it
        // from row 0.
        if (this.canScrollBack() && blinkTick % 2 == 0) {

        	graphics.setClip(85, 53, 7, 6);
          graphics.drawImage(pageArrowImage, 85, 53, 20);
           }

       if (this.canScrollForward() && blinkTick % 2 == 0) {
            graphics.setClip(85, 178, 7, 6);
            graphics.drawImage(pageArrowImage, 85, 173, 20);
        }

        } else {
       drawPage(graphics, 51, 78);
        drawBackLabel(graphics);

        if (this.canScrollBack() && blinkTick % 2 == 0) {

        	graphics.setClip((screenWidth - pageArrowImage.getWidth()) >> 1, 65, 7, 6);
          graphics.drawImage(pageArrowImage, (screenWidth - pageArrowImage.getWidth()) >> 1, 65, 20);
           }

       if (this.canScrollForward() && blinkTick % 2 == 0) {
            graphics.setClip((screenWidth - pageArrowImage.getWidth()) >> 1, 250, 7, 6);
            graphics.drawImage(pageArrowImage, (screenWidth - pageArrowImage.getWidth()) >> 1, 245, 20);
        }

        }
    }

    protected void paintStyle(Graphics graphics) {
          drawTopImage(graphics);
          drawStartPanel(graphics);

	      int labelY = (screenHeight - fontHeight2 - 8) / 2;
          drawLabel(graphics,999, labelY, "第 " + (currentStyle+1) + "Style", 0,0);

	      int arrowY = ((screenHeight - fontHeight2 - 8) / 2)+3;
          // The pair spans 67 + 16 + 20 + 17 = 120 px. On a 176 screen, leftArrowX = 28 and rightArrowX = 176 -
          // 28 - 17 = 131. On a 240 screen they are 60 and 163.
          int leftArrowX = (screenWidth - (67 + 16 + 20 +17)) / 2;
          int rightArrowX = (screenWidth - leftArrowX) - 17;
                    
		  if(selectedSide == 1){
             // This expects screenTick in 0..5 and gives offsets of 0 to 3 px. Above 6 the offset
             // turns negative, for example screenTick 7 gives -1.
             leftArrowX -= screenTick < 4 ? screenTick : 6 - screenTick;
          }else if(selectedSide == 2){
	         rightArrowX += screenTick < 4 ? screenTick : 6 - screenTick;
	       }
		   
		   graphics.setClip(leftArrowX, arrowY, 17, 15);
		   graphics.drawImage(arrowImage, leftArrowX, arrowY, 20);
		   
		   graphics.setClip(rightArrowX, arrowY, 17, 15);
		   // Drawn 17 px left of the clip so the second arrow frame appears.
		   graphics.drawImage(arrowImage, rightArrowX - 17, arrowY, 20);
		   
		   drawBackLabel(graphics);
		   drawOkLabel(graphics);
    }
	
    protected void paintOptionsScreen(Graphics graphics) {
        drawTopImage(graphics);
        paintOptions(graphics);
    }

	public void paintOptions(Graphics graphics) {

       graphics.setClip(0, 0, screenWidth, screenHeight);
 


       if (screenWidth == 176) {
           fillQuad(graphics,(screenWidth - 105 >> 1), 34, 105, 16, 1342177280);
		   
           // The musicRowSelected flag decides which of the two rows gets the 1358954495 fill. The top row
           // gets it when musicRowSelected is false, the bottom row when it is true.
           fillQuad(graphics,(screenWidth - 144) / 2, (screenHeight - 82) / 2, 144, 40,musicRowSelected ? 1342177280 : 1358954495);
       	   fillQuad(graphics,(screenWidth - 144) / 2, (screenHeight - 82) / 2 + 42, 144, 40, musicRowSelected ? 1358954495 : 1342177280);
		   
		   graphics.setColor(16777215);
		   // The bars grow 3 px per step. effectLevel drives the top row and musicLevel the bottom,
		   // so a count of 10 draws 30 px.
		   graphics.fillRect((screenWidth - 144) / 2 + 41, (screenHeight - 82) / 2 + 28, 3 * effectLevel, 4);
		   graphics.fillRect((screenWidth - 144) / 2 + 41, (screenHeight - 82) / 2 + 28 + 42, 3 * musicLevel, 4);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 24, 21, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 7 - (musicRowSelected ? 46 : 0), (screenHeight - 82) / 2 + 24, 20);

		   graphics.setClip((screenWidth - 144) / 2 + 112, (screenHeight - 82) / 2 + 24, 24, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 112 - 21 - (musicRowSelected ? 46 : 0), (screenHeight - 82) / 2 + 24, 20);

		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 24 + 42, 21, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 7 - (musicRowSelected ? 0 : 46), (screenHeight - 82) / 2 + 24 + 42, 20);

		   graphics.setClip((screenWidth - 144) / 2 + 112, (screenHeight - 82) / 2 + 24 + 42, 24, 12);
		   graphics.drawImage(optionButtonImage, (screenWidth - 144) / 2 + 112 - 21 - (musicRowSelected ? 0 : 46), (screenHeight - 82) / 2 + 24 + 42, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 6, 27, 16);
		   graphics.drawImage(switchIconImage, (screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 6 - (musicRowSelected ? 16 : 0), 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 7, (screenHeight - 82) / 2 + 42 + 6, 27, 16);
		   graphics.drawImage(switchIconImage, (screenWidth - 144) / 2 + 7 - 27, (screenHeight - 82) / 2 + 42 + 6 - (musicRowSelected ? 0 : 16), 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 25, 65, 10);
		   graphics.drawImage(volumeBarImage, (screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 25 - (musicRowSelected ? 10 : 0),  20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 42 + 25, 65, 10);
		   graphics.drawImage(volumeBarImage, (screenWidth - 144) / 2 + 38, (screenHeight - 82) / 2 + 42 + 25 - (musicRowSelected ? 0 : 10), 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 29, (screenHeight - 82) / 2 + 25, 8, 10);
		   // optionArrowImage is a strip of 8-px frames. Inactive-row arrows are shifted by 32. On
		   // the active row the arrow matching volumeArrow (1 left, 2 right) is shifted by 16.
		   // Right arrows take a further 8, so the right arrow of the active row with volumeArrow
		   // 2 shows the frame at 24.
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 29 - (musicRowSelected ? 32 : 0) - (musicRowSelected ? 0 : (volumeArrow == 1 ? 16 : 0)), (screenHeight - 82) / 2 + 25, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 104, (screenHeight - 82) / 2 + 25, 8, 10);
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 104 - 8 - (musicRowSelected ? 32 : 0) - (musicRowSelected ? 0 : (volumeArrow == 2 ? 16 : 0)), (screenHeight - 82) / 2 + 25, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 29, (screenHeight - 82) / 2 + 42 + 25, 8, 10);
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 29 - (musicRowSelected ? 0 : 32) - (musicRowSelected ? (volumeArrow == 1 ? 16 : 0) : 0), (screenHeight - 82) / 2 + 42 + 25, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 104, (screenHeight - 82) / 2 + 42 + 25, 8, 10);
		   graphics.drawImage(optionArrowImage, (screenWidth - 144) / 2 + 104 - 8 - (musicRowSelected ? 0 : 32) - (musicRowSelected ? (volumeArrow == 2 ? 16 : 0) : 0), (screenHeight - 82) / 2 + 42 + 25, 20);
		   
		   // The 4-px knob follows the bar end at 40 + 3 * count. Its frame is shifted by 4 on the
		   // row that musicRowSelected does not favour.
		   graphics.setClip((screenWidth - 144) / 2 + 40 + 3 * effectLevel, (screenHeight - 82) / 2 + 24, 4, 12);
		   graphics.drawImage(volumeKnobImage, (screenWidth - 144) / 2 - (musicRowSelected ? 4 : 0) + 40 + 3 * effectLevel, (screenHeight - 82) / 2 + 24, 20);
		   
		   graphics.setClip((screenWidth - 144) / 2 + 40 + 3 * musicLevel, (screenHeight - 82) / 2 + 42 + 24, 4, 12);
		   graphics.drawImage(volumeKnobImage, (screenWidth - 144) / 2 - (musicRowSelected ? 0 : 4) + 40 + 3 * musicLevel, (screenHeight - 82) / 2 + 42 + 24, 20);
		   
       }

        if (screenWidth == 176) {
          graphics.setClip(0, 0, 176, 208);
          graphics.drawString("Options", (screenWidth - font.stringWidth("Options"))/2, 34, 
                                Graphics.LEFT | Graphics.TOP);
	   }
 

        drawBackLabel(graphics);
        drawOkLabel(graphics);
	}
	
    protected void paintSoundSwitch(Graphics graphics) {
          drawTopImage(graphics);
          drawStartPanel(graphics);

          int rowY = (screenHeight - fontHeight2 - 8) / 2;
          int[] pos = {40, 104};
		  // This overwrites the shared screenTick field with a 0..5 cycle, which also changes what
		  // other screens that read screenTick draw afterwards.
		  screenTick = blinkTick % 6;
		  // currentStyle indexes pos, so it must be 0 or 1. The nudge for screenTick 0..5 runs
		  // 0,1,2,3,2,1 px, a back-and-forth bounce.
		  int arrowX = pos[currentStyle] - (screenTick < 4 ? screenTick : 6 - screenTick);
 
		  // The arrow is drawn 17 px left of its clip, so the second 17-px frame of arrowImage
		  // shows, the same frame as the right arrow in paintStyle.
		  graphics.setClip(arrowX-20, rowY + 2, 17, 15);
		  graphics.drawImage(arrowImage, arrowX-20 - 17, rowY + 2, 20);
		  
		  drawLabel(graphics,pos[0], rowY, "Opening", 0, currentStyle == 0 ? 1 :0);
		  drawLabel(graphics,pos[1], rowY, "Pass", 0, currentStyle == 1 ? 1 :0);

          drawBackLabel(graphics);
          drawOkLabel(graphics);
 
    }



 


		
		        


//		  -----------图片资源-----------

	   
	 
	



	   Image backImage;

	

	/**---get key***/
	 int anyKeyPressed = 0;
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
	 
	   
	   int upHit ;
	   int downHit ;
	   int leftHit ;
	   int rightHit ;
	   int leftSoftHit ;
	   int flagEvent5Open ;
	   int rightSoftHit ;
 int flagEvent0 ;
	   int key7Hit ;
	   int key9Hit ;

	   int key1Hit ;
	   int key3Hit ;


	   int keyFlag ;
	   int jumpFlag ;
	   int attackFlag ;
	   int key5Hit ;
	   int keyPoundHit ;
	  
	  
	   int key0Hit ;
	   int keyStarHit ;
	   int key5Held ;
		
	  
	  
	
	/**
	 * scoreNames and scoreValues are parallel arrays of seven entries and must stay the same
	 * length.
	 */
	String[] scoreNames = new String[7];	
	int[] scoreValues = new int[7];	
	
	protected boolean gameOver = false;
	
	protected boolean needsRedraw = true;

	
 	
	/*********字体相关*************/

		  boolean traceLog = false;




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

	public int keyPoundCode;
	public int key0Code;
	public int keyStarCode;

	public int mapId = 16;
	public int cameraX;
	public int cameraY; 
	public int renderCameraX ;
	public int renderCameraY ;
	public int mapHeight ;
	public BoxEntity currentEntity = new BoxEntity();
	public static Vector changedEntities = new Vector();
	public static Vector bindings = new Vector();
	public Item[] itemSlots = new Item[20];


	  	 int spareCounter=0;
	  	  
	  	public Hud currentGroup;

	/****players*********/
	 public int animTimer = 0; 

	 int itemCountA = 0;
	 int itemCountB = 0;
	 int itemCountC = 0;

	boolean showMenu;  

	public static final int MAX_RECORDS = 44;
	public static Vector activeEnemies = new Vector();                                                                                                                                           
	        Actor activeActor ;
        
        
        
        short[] screenPixels;
        
    

boolean saveRequested;

 int loadingPhase;
        
        
	

         
	   public int flashTimer;
	   public int endingPhase=0;
	   
	   
	   
	   int lastSavedSlot=-1;
	   
	   
	   	  
	  int[] activeBoxes = new int[18];
	   	  
  int dirty1 ;
	   	   
  int frameShiftY1;
	  
   	   boolean switchFrameRequested ;
	  int errorCount=0;
	   	        
	   	        
	  /**
	   * flags is saved in full, so its length fixes part of the save format.
	   */
	  public int[] flags = new int[200];
	   
	   	       
	   	        
  protected void paintPlayField(Graphics g) {
	// The camera position is copied once per frame, so every layer below draws with the same
	// offsets.
	renderCameraX = cameraX;
	renderCameraY = cameraY;

	// loadingPhase 2 hides the world layers. The HUD and overlays below still draw.
	if (loadingPhase != 2) {
      paintTiles(g);
      paintSprites(g);
      paintMapMasks(g);
            }
  

        paintFadingBlackRects(g);
        drawHeroMarker(g);
        paintHud(g);
        drawMiniMap(g);
        drawDialog(g);
        checkAttempt();
        drawItemScreen(g);
        if(flashTimer==0){
            paintMenuScreen(g);
        }
        

        drawSwitchFrame(g);


        // This is a one-shot save. The flag is cleared before saving so the save runs once per
        // request, and lastSavedSlot then records which slot was written.
        if (saveRequested) {
            saveRequested = false;
             System.out.println("will save1 "+mapId);
            saveProgress();
            lastSavedSlot = selectedSlot;
        }
        g.setClip(0,0,screenWidth,screenHeight);
        g.setColor(0xff0000);
               
        // phaseTimer counts paint calls while gameOver is set. Frames 0-5 fade in, 6-11 hold,
        // 12-30 show the ended message at full opacity, and after 30 the retry prompt appears.
        if(gameOver){
            
            g.setClip(0,0,screenWidth,screenHeight);
            fillQuad(g,0,0,screenWidth,screenHeight, fadeAlpha);
          
            if(phaseTimer<6){
                // Alpha sits in the top byte, and each of the first six frames raises it by 0x28:
                // 0, 0x28, and so on up to 0xF0. Once alpha passes 0x7F, >>24 sign-extends to a
                // negative number. The following <<24 drops those upper bits, so the top byte
                // still steps correctly.
                fadeAlpha=fadeAlpha>>24;
                fadeAlpha =fadeAlpha+ 0x28;
                fadeAlpha= fadeAlpha << 24;
          
            }
            else if((phaseTimer>=12)&&(phaseTimer<=30)){
                fadeAlpha = (0xff)<<24;
                
                g.setColor(0xff0000);
                g.drawString("The game ended!", ((screenWidth-font.stringWidth("The game ended!"))>>1), ((screenHeight-fontHeight2)>>1),20);
                
                
            }
            else if((phaseTimer>30)){                
                fillQuad(g, (screenWidth-145)>>1, (screenHeight-40)>>1, 145, 50, ( (0x50<<24)|0x000000 ));
                
                // The retry prompt is only drawn when the screen is 176 wide. Other widths show
                // just the dark box.
                if(screenWidth==176){
                    g.setColor(0xffffff);
                    g.drawString("Tries one time again?", ((screenWidth-font.stringWidth("Tries one time again?"))/2), ((screenHeight-40)>>1)+5,20);
                    // yesSelected decides which option is lit: 0xFFEEA0 marks the highlighted one and
                    // 0xA18D5B the other.
                    if(yesSelected)  {
                      g.setColor(0xFFEEA0);
                      g.drawString("Yes", (((screenWidth-145)>>1)+50+29*1), ((screenHeight-40)>>1)+25,20);
                      g.setColor(0xA18D5B);
                      g.drawString("No",   (((screenWidth-145)>>1)+50), ((screenHeight-40)>>1)+25,20);
                      
                    }
                    else {
                    g.setColor(0xA18D5B);
                      g.drawString("Yes", (((screenWidth-145)>>1)+50+29*1), ((screenHeight-40)>>1)+25,20);
                    g.setColor(0xFFEEA0);
                      g.drawString("No",   (((screenWidth-145)>>1)+50), ((screenHeight-40)>>1)+25,20);
                    }
                }
                
            }
           phaseTimer++;
        }  
        if(debugFlag){
            
        }
        	  


    }



   
    protected void paintScores(Graphics g) {
     
       mainMenuIndex = 4;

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
            System.out.println("paintStatus = " + currentScreen);
        }
        g.setFont(font);
        // The screen is cleared to black every frame except while transitionPhase is 3.
        if (transitionPhase != 3){
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }

        if (currentScreen == -3){
            paintSplash(g);
        } else if (currentScreen == -2){
            paintMboxSplash(g);
        } else if (currentScreen == -1){
            paintTitle(g);
        } else if (currentScreen == 0){
          paintLoadingBar(g);
        } else if (currentScreen == 2){
          paintPressKeyScreen(g);
        } else if (currentScreen == 3){
            paintMainMenu(g);
        } else if (currentScreen == 12){
            paintSlotScreen(g);
        } else if (currentScreen == 13){
            paintAbout(g);
        } else if ((currentScreen == 8) || (currentScreen == 9)){
           paintHelp(g);
        } else if (currentScreen == 6){
            paintStyle(g);
        } else if (currentScreen == 7){
         paintOptionsScreen(g);
        } else if (currentScreen == 10){
            paintSoundSwitch(g);
        } else if (currentScreen == 11){
         paintScores(g);
        } else if (currentScreen == 1){
            paintPlayField(g);
        }
        // Overlays are drawn after the state screen so they sit on top. The suspend message is
        // drawn last of all.
        if (transitionPhase != 0){
            paintTransition(g);
        }
      
if (introPhase != 0){
            paintIntroScenes(g);
        }
        
        if (loadingPhase != 0){
            paintLoadingSequence(g);
        }
        if (endingPhase != 0){
            paintEndingText(g);
        }
        
         if (suspended) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            String part1 = "The game suspends";
            String part2 = "Press the OK key to continues";
            g.drawString(part1, (screenWidth - font.stringWidth(part1))>>1, ((screenHeight - fontHeight2)>>1)-10,20);
           g.drawString(part2, (screenWidth - font.stringWidth(part2))>>1, ((screenHeight - fontHeight2)>>1)+10,20);
            
        }
        
       if (traceLog){
            System.out.println("paintEnd");
        }
        g.setClip(0,0,screenWidth,screenHeight);
        g.setColor(0xff0000);

    }
       
            public void keyPressed(int keyCode) {
        	anyKeyPressed = 1;
                // -6 and -7 are the Nokia left and right soft keys. They are tested first, so they
                // win over any mapped code with the same value.
                if(keyCode == -6)
                    leftSoftHit=1;
                
                else if(keyCode == -7){
                rightSoftHit=1;
               
                }

        else if ((keyCode == upKeyCode) ||( keyCode == KEY_NUM2)){
              upHeld = 1;
              upHit=1;
        } else if ((keyCode == downKeyCode)||(keyCode == KEY_NUM8)){
             downHeld = 1;
           downHit=1;
        } else if ((keyCode == leftKeyCode)||(keyCode == KEY_NUM4)){
              leftHeld = 1;
              leftHit=1;
        } else if ((keyCode == rightKeyCode)||(keyCode == KEY_NUM6)){
              rightHeld = 1;
              rightHit=1;
        } else if ((keyCode == key1Code) || (keyCode == key3Code)) {
            // In player modes 0 and 0xa, keys 1 and 3 only request a jump. In other modes they set
            // per-key held and hit flags.
            if ((player.state == 0x0) || (player.state == 0xa))  {            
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
            if (player.state == 0x0){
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
  
 
        else if ((keyCode == key5Code) || (keyCode == -5)){
                key5Hit = 1;
                key5Held=1;
        }
        else if (keyCode == keyPoundCode){
              keyPoundHit = 1;
      
        }
        else if (keyCode == key0Code){
            key0Hit = 1;
            
        }
        else if(keyCode == keyStarCode) {
            keyStarHit=1;
            
                
        }
        
    }

    public void keyReleased(int keyCode) {
        // Only held flags are cleared on release. One-frame press flags wait for resetInputFlags.
        if ((keyCode == upKeyCode) ||( keyCode == KEY_NUM2)){
              upHeld = 0;
        } else if ((keyCode == downKeyCode)||(keyCode == KEY_NUM8)){
             downHeld = 0;
        } else if ((keyCode == leftKeyCode)||(keyCode == KEY_NUM4)){
              leftHeld = 0;
        } else if ((keyCode == rightKeyCode)||(keyCode == KEY_NUM6)){
              rightHeld = 0;
        } else if ((keyCode == key5Code) || (keyCode == -5))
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
        upKeyCode = KEY_UP_ARROW;
downKeyCode = KEY_DOWN_ARROW;
leftKeyCode = KEY_LEFT_ARROW;
rightKeyCode = KEY_RIGHT_ARROW;
key1Code = KEY_NUM1;
key7Code = KEY_NUM7;
key3Code = KEY_NUM3;
key9Code = KEY_NUM9;
key5Code = KEY_NUM5;
keyPoundCode = KEY_POUND;
key0Code = KEY_NUM0; 
keyStarCode = KEY_STAR;
    
    }
    /**
     * Clears the one-frame press flags. Held flags are left alone, so a key still down stays held.
     */
    public void resetInputFlags() {
        upHit = 0;
        downHit = 0;
        leftHit = 0;
        rightHit = 0;
        leftSoftHit = 0;
        flagEvent5Open = 0;
        rightSoftHit = 0;
    
 
         key1Hit=0; 
 key3Hit = 0;
 flagEvent0 = 0;
 key7Hit = 0;
 key9Hit = 0;


         jumpFlag = 0;
 attackFlag = 0;
 key5Hit = 0;
 keyPoundHit = 0;


 key0Hit = 0;
 keyStarHit = 0;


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
		    key5Held=0;
		    key7Held=0;
	            key9Held=0;
		    
		  }
		   public void hideNotify()
	  {   
		  pauseGame();
	  }
		   public void pauseGame() {
			   // actor must be set before the canvas can be hidden, or this throws.
			   this.gameLoop.mediaController.stopAll();
			   // suspended makes paint draw the suspend message on top of everything else.
			   this.suspended = true;
		    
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
				  byte[] data = store.getRecord(enumeration.previousRecordId());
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
				  store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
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

	
	 public void upsertEntry(BoxEntity entry) {
        if (!changedEntities.isEmpty()) {
            BoxEntity temp = null;
            for (int i = 0; i < changedEntities.size(); i++) {
                temp =(BoxEntity) changedEntities.elementAt(i);
                // Entries are matched on id and groupId. A match is updated in place, otherwise the
                // entry is appended.
                if ((entry.id == temp.id) && (entry.groupId == temp.groupId)) {
                    temp.kind = entry.kind;
                    temp.x = entry.x;
                    temp.y = entry.y;
                    temp.z = entry.z;
                    temp.spriteIndex = entry.spriteIndex;
                    temp.animIndex = entry.animIndex;
                    temp.frame = entry.frame;
                    temp.hold = entry.hold;
                    temp.loopsPlayed = entry.loopsPlayed;
                    temp.state = entry.state;
                    return;
                }
                // Reaching the last index without a match appends the entry. The empty case needs
                // its own branch because the loop would not run.
                if (i == changedEntities.size() - 1) {
                    changedEntities.addElement(entry);
                }
            }
        }
        else {
            changedEntities.addElement(entry);
        }
    }

       
        public void saveProgress() {
        saveSlotDates();

        int mapIdValue = mapId;
        int bindingCount = bindings.size();
        int effectCount = changedEntities.size();
        int itemCount = 0;
        for (int i = 0; i < itemSlots.length; i++) {
           
			if (itemSlots[i] != null) {
				itemCount++;
			}
        }
           // thumbnailPixels must already be set by capturePixels before saving. This line and the
           // header read its length outside the try, so a null table throws out of this method.
           System.out.println("in save zoomscreen "+thumbnailPixels.length);
                
		
        // The header is eight ints in this order. thumbnailPixels.length tells a reader how many shorts
        // follow it.
        int[] header = new int[] { mapIdValue, bindingCount, effectCount, itemCount, itemCountA, itemCountB, itemCountC,thumbnailPixels.length };
        System.out.println("save pre" + mapIdValue);
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
			
			
            for (int i = 0; i < header.length; i++) {
                dataStream.writeInt(header[i]);
            }
      
                for (int i = 0; i < thumbnailPixels.length; i++) {
                    
                    dataStream.writeShort(thumbnailPixels[i]);
                }
      
           
            
            // All 200 flags are always written, so this block has a fixed size of 800 bytes.
            for (int i = 0; i <  flags.length; i++) {
              
                dataStream.writeInt(flags[i]);
                if(i==0x33){
                    System.out.println("记录事件 " + flags[i]);
                }
		
			}
			

			
           
            // Each effect takes 13 ints, with type last. The order of these writes is the
            // record format.
            for (int i = 0; i < effectCount; i++) {
              
                
                this.currentEntity = (BoxEntity)changedEntities.elementAt(i);
                    dataStream.writeInt(currentEntity.groupId);
                    dataStream.writeInt(currentEntity.kind);
                    dataStream.writeInt(currentEntity.x);
                    dataStream.writeInt(currentEntity.y);
                   	dataStream.writeInt(currentEntity.z);
                    dataStream.writeInt(currentEntity.id);
                    dataStream.writeInt(currentEntity.spriteIndex);
			dataStream.writeInt(currentEntity.animIndex);
			dataStream.writeInt(currentEntity.frame);
			dataStream.writeInt(currentEntity.hold);
                        
                        dataStream.writeInt(currentEntity.loopsPlayed);
                        dataStream.writeInt(currentEntity.state);
                        dataStream.writeInt(currentEntity.type);
         
            }
         
			
			
			
			// Only occupied slots are written, as itemId then amount. The itemCount in the
			// header says how many pairs follow.
			for (int i = 0; i < itemSlots.length; i++) {
				if (itemSlots[i] != null) {
					dataStream.writeInt(itemSlots[i].itemId);
					dataStream.writeInt(itemSlots[i].amount);
	
				}
			}

			dataStream.writeInt(player.direction);
			dataStream.writeInt(player.posX);
			dataStream.writeInt(player.posY);

			dataStream.writeInt(player.height);
			dataStream.writeInt(player.health);


			dataStream.writeInt(player.level);
			dataStream.writeInt(player.state);
			if (player.active){
				dataStream.writeInt(1);
			}
			else {
				dataStream.writeInt(0);
			}
		if (activeEnemies.isEmpty()) {
			dataStream.writeInt(0);
		}
		else {
			// Writes the vector size, then a posX/posY pair for each actor whose kind is neither 4
			// nor 8.
			dataStream.writeInt(activeEnemies.size());
			for (int i = 0; i < activeEnemies.size(); i++) {
				activeActor =(Actor) activeEnemies.elementAt(i);
				if((activeActor.kind != 0x4) && (activeActor.kind != 0x8)){

					dataStream.writeInt(activeActor.posX);
					dataStream.writeInt(activeActor.posY);
					
				}
			}
		}

			byte[] data = byteStream.toByteArray();

			// There is one store per slot, named by recordNames[selectedSlot], so
			// selectedSlot must be 0 to 9. An index out of range throws, is caught below, and
			// nothing is saved.
			RecordStore store = RecordStore.openRecordStore(recordNames[selectedSlot], true);

			RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			enumeration.reset();
			// The store keeps a single record: the first one is overwritten if present, otherwise
			// one is added.
			if (enumeration.hasNextElement()) {
				store.setRecord(enumeration.nextRecordId(), data, 0, data.length);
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
     return ""+year + "/" + month + "/" + day;
        
    }
	
	 public void capturePixels(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        screenPixels = new short[screenWidth * screenHeight];
        // TYPE_USHORT_4444_ARGB packs each pixel into 16 bits, 4 bits per channel, which is why
        // the buffer is a short array of width times height.
        dg.getPixels(screenPixels, 0, screenWidth, 0, 0, screenWidth, screenHeight, DirectGraphics.TYPE_USHORT_4444_ARGB);
        
                // Only widths 176 and 240 rebuild thumbnailPixels. At any other width thumbnailPixels keeps
                // its previous contents, or stays null.
                if(screenWidth==176){
            shrinkPixels4(screenPixels);
        }
        else if(screenWidth==240){
            shrinkPixels5(screenPixels);
        }
    }
       // Keeps one pixel out of every times x times block of the screen.
       public  void shrinkPixels4(short[] pixels){
       
        int times=4;
        thumbnailPixels = new short[pixels.length/(times*times)];
       
        for(int x=0;x<thumbnailPixels.length;x++){
            // Worked example at screenWidth 176: each output row holds 44 cells. For x = 44 the index
            // is 44*4 + 3*176*1 = 704 = 4*176, the first pixel of source row 4, so each cell takes
            // the top-left pixel of its 4x4 block.
            int sourceIndex=x*times+ (times-1)*screenWidth*(x/(screenWidth/times));
            thumbnailPixels[x]=pixels[sourceIndex];
        }
        
    }
       public void shrinkPixels5(short[] pixels){
        
       
           int times=5;
        thumbnailPixels = new short[pixels.length/(times*times)];
       
         for(int x=0;x<thumbnailPixels.length;x++){
           // Same mapping with 5x5 blocks. At screenWidth 240 a row holds 48 cells, and x = 48 gives
           // 240 + 4*240 = 1200, the start of source row 5.
           int sourceIndex=x*times + (times-1)*screenWidth*(x/(screenWidth/times));
          
            thumbnailPixels[x]=pixels[sourceIndex];
        }
        
         
       } public void loadProgress() {
		try {
			RecordStore store = RecordStore.openRecordStore(recordNames[selectedSlot], true);

			RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
			// Only the leading mapId is read back here. An empty store leaves mapId unchanged.
			if (enumeration.hasNextElement()) {
				byte[] data = store.getRecord(enumeration.nextRecordId());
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







    public int moveMode = 1;
    public static final int MODE_HELP = 6, MODE_RANK = 13;
    public int hudState;
    public static final int MODE_QUIT = 11;

    int defaultLife = 100;

    public boolean needsUpdate;

    public int scrollSpeedY = 5;

    public int mapWidth;
    public AnimPicture currentBinding;
    public Item newItem;


    public static BoxEntity[] allEvents;

    public Item[] itemTemplates = new Item[20];

    public Sprite[] sprites;
    public BoxEntity playerBox = new BoxEntity();
    boolean cameraMoving = false;

    int cooldown2 = 0;

    public int animationStep = 0;

    boolean isEventStopped;

    public static final int COL_COUNT = 14;







    boolean loadMenu;

    boolean listingSaves;


    boolean freshStart;


    boolean isCrouching, playerAttacking;



    int frameShiftY2;
    String menuNames[] = {"Start", "Load", "Options", "Help", "About", "Quit"};


    public void loadRmsData() {
        int headerValue = 0;
        int entityCount = 0;
        int itemCount = 0;

        int x = 0;
        int y = 0;
        try {
            // There is one store per slot, named from recordNames; a slot never saved opens empty,
            // and then nothing is read.
            RecordStore store = RecordStore.openRecordStore(recordNames[selectedSlot], true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            // Only a single record is read.
            if (enumeration.hasNextElement()) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
                DataInputStream dataIn = new DataInputStream(byteIn);
                // The record starts with seven ints (mapId, headerValue, entityCount, itemCount
                // and the three item counts), then the frame table length and that many shorts.
                if (listingSaves == false) {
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
                this.thumbnailPixels = new short[tableLength];
                int idx;
                if (tableLength > 0) {
                    for (idx = 0; idx < this.thumbnailPixels.length; ++idx) {
                        this.thumbnailPixels[idx] = dataIn.readShort();
                    }
                }
                if (listingSaves == false) {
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
                        this.currentBinding.stepCount = this.flags[this.currentBinding.eventId];
                    }
                    // Runs after mapId and flags are loaded and before saved entities are matched
                    // against allEvents.
                    this.updateCollisionBoxes(mapId);
                    this.changedEntities.removeAllElements();
                    // Each entity is thirteen ints in this order; groupId and id together pick
                    // the event it updates.
                    for (idx = 0; idx < entityCount; ++idx) {
                        this.currentEntity = new BoxEntity();
                        this.currentEntity.groupId = dataIn.readInt();
                        this.currentEntity.kind = dataIn.readInt();
                        this.currentEntity.x = dataIn.readInt();

                        this.currentEntity.y = dataIn.readInt();

                        this.currentEntity.z = dataIn.readInt();
                        this.currentEntity.id = dataIn.readInt();
                        this.currentEntity.spriteIndex = dataIn.readInt();
                        this.currentEntity.animIndex = dataIn.readInt();


                        this.currentEntity.frame = dataIn.readInt();
                        this.currentEntity.hold = dataIn.readInt();
                        this.currentEntity.loopsPlayed = dataIn.readInt();
                        this.currentEntity.state = dataIn.readInt();


                        this.currentEntity.type = dataIn.readInt();


                        this.changedEntities.addElement(this.currentEntity);
                    }


                    int j;

                    // copy the saved state onto the matching event entities
                    if (changedEntities != null) {
                        for (int ii = 0; ii < changedEntities.size(); ++ii) {
                            currentEntity = (BoxEntity) changedEntities.elementAt(ii);
                            for (j = 0; j < allEvents.length; ++j) {
                                // The first event with the same id and groupId takes the saved
                                // values; entities with no match change nothing.
                                if (this.allEvents[j].id == this.currentEntity.id && this.allEvents[j].groupId == this.currentEntity.groupId) {
                                    this.allEvents[j].kind = this.currentEntity.kind;
                                    this.allEvents[j].x = this.currentEntity.x;

                                    this.allEvents[j].y = this.currentEntity.y;

                                    this.allEvents[j].z = this.currentEntity.z;
                                    this.allEvents[j].spriteIndex = this.currentEntity.spriteIndex;
                                    this.allEvents[j].animIndex = this.currentEntity.animIndex;


                                    this.allEvents[j].frame = this.currentEntity.frame;
                                    this.allEvents[j].hold = this.currentEntity.hold;

                                    this.allEvents[j].loopsPlayed = this.currentEntity.loopsPlayed;
                                    this.allEvents[j].state = this.currentEntity.state;


                                    this.allEvents[j].type = this.currentEntity.type;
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
                        newItem = new Item();
                        j = dataIn.readInt();

                        int t = 0;
                        // Templates are scanned only up to the first null, so they must be packed
                        // from index 0.
                        while (t < itemTemplates.length) {
                            if (itemTemplates[t] == null) {
                                break;
                            }
                            if (itemTemplates[t].itemId == j) {
                                this.newItem.itemId = this.itemTemplates[t].itemId;
                                this.newItem.kind = this.itemTemplates[t].kind;
                                this.newItem.category = this.itemTemplates[t].category;
                                this.newItem.count = this.itemTemplates[t].count;
                                this.newItem.description = this.itemTemplates[t].description;
                                this.newItem.value = this.itemTemplates[t].value;

                                this.newItem.spriteId = this.itemTemplates[t].spriteId;
                                this.newItem.category = this.itemTemplates[t].category;
                                this.newItem.icon = this.itemTemplates[t].icon;
                                this.newItem.extraA = this.itemTemplates[t].extraA;
                                this.newItem.stage = this.itemTemplates[t].stage;
                                this.newItem.slot = this.itemTemplates[t].slot;

                                newItem.amount = dataIn.readInt();
                                this.itemSlots[slotIndex] = this.newItem;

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

                    // The player fields follow the items: direction, posX, posY, height, health, level,
                    // state, then active stored as 1 for true.
                    player.direction = dataIn.readInt();
                    player.posX = dataIn.readInt();

                    player.posY = dataIn.readInt();

                    player.height = dataIn.readInt();
                    player.health = dataIn.readInt();

                    player.level = dataIn.readInt();


                    player.state = dataIn.readInt();
                    // The saved state is read only to keep the stream in step; the player always
                    // resumes in state 0.
                    player.state = 0;
                    player.active = dataIn.readInt() == 1;
                    // Max hp is set to the loaded health, so the player resumes at full health for
                    // that value.
                    player.maxHp = player.health;
                    this.playerBox.x = player.posX;

                    this.playerBox.y = player.posY;

                    this.playerBox.z = player.height;
                    System.out.println("here dir " + mapId + " " + player.direction);

                    this.initCamera();
                    this.collectActiveEvents();
                    // A count of zero clears every block; otherwise each saved tile pair clears
                    // the removed flag of the block on that tile.
                    int blockCount = dataIn.readInt();
                    if (blockCount == 0) {
                        activeEnemies.removeAllElements();
                    } else {
                        for (j = 0; j < blockCount; ++j) {
                            x = dataIn.readInt();

                            y = dataIn.readInt();

                            for (int k = 0; k < activeEnemies.size(); ++k) {
                                this.activeActor = (Actor) activeEnemies.elementAt(k);
                                if (this.activeActor.posX == x && this.activeActor.posY == y) {
                                    this.activeActor.removed = false;
                                    break;
                                }
                            }
                        }
                    }
                    for (j = 0; j < activeEnemies.size(); ++j) {
                        this.activeActor = (Actor) activeEnemies.elementAt(j);
                        // Blocks still flagged as removed are dropped; j steps back so the element
                        // shifted into j is checked too.
                        if (this.activeActor.removed) {
                            activeEnemies.removeElementAt(j);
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
        if (listingSaves == false) {
            freshStart = true;
            saveMenu = false;
            loadMenu = false;
            moveMode = 1;
        }
    }

    public void saveVolume() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            dataOut.writeInt(gameLoop.mediaController.effectVolume);
            dataOut.writeInt(gameLoop.mediaController.musicVolume);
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


            System.out.println("save volume " + gameLoop.mediaController.effectVolume + " " + gameLoop.mediaController.musicVolume);

        } catch (Exception ex) {
            System.out.println("error in storeData--" + ex.toString());
        }
    }

    public void loadVolume() {
        try {
            RecordStore store = RecordStore.openRecordStore("soundsave", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            // An empty store leaves the current volumes and edit counts unchanged.
            if (enumeration.hasNextElement()) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
                DataInputStream datain = new DataInputStream(byteIn);
                System.out.println("load volume1 " + gameLoop.mediaController.effectVolume + " " + gameLoop.mediaController.musicVolume);

                gameLoop.mediaController.effectVolume = datain.readInt();
                gameLoop.mediaController.musicVolume = datain.readInt();

                System.out.println("load volume2 " + gameLoop.mediaController.effectVolume + " " + gameLoop.mediaController.musicVolume);
                // Volumes map to edit steps of 5: a volume of 50 gives 10 steps, the same as the
                // fallback below.
                musicLevel = (gameLoop.mediaController.musicVolume) / 5;
                effectLevel = (gameLoop.mediaController.effectVolume) / 5;
            }
            enumeration.destroy();
            store.closeRecordStore();


        } catch (Exception ex) {
            System.out.println("error in loadRmstime--" + ex.toString());

            gameLoop.mediaController.effectVolume = 50;
            gameLoop.mediaController.musicVolume = 50;
            effectLevel = 10;
            musicLevel = 10;
        }
    }

    public void saveSlotDates() {
        // The current slot's date is refreshed before all ten are written.
        dateStrings[selectedSlot] = getDateString();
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

    public void loadSlotDates() {
        try {
            RecordStore store = RecordStore.openRecordStore("xxxxsave", true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            if (enumeration.hasNextElement()) {
                ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(enumeration.nextRecordId()));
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
            g.fillRect((screenWidth - font.stringWidth("My menu") >> 1) - 27, mainMenuIndex * 21 + 42, font.stringWidth("My menu") + 54, fontHeight2 + 2);
            // Rows are 21 pixels apart from y = 43, which gives six rows for the six menu names.
            for (int i = 43; i < 152; i += 21) {
                if ((i - 43) / 21 == mainMenuIndex) {

                    g.setColor(16777215);
                    // Every name starts where "About" would be centred, so all names share one
                    // left edge.
                    g.drawString(menuNames[mainMenuIndex], (screenWidth - font.stringWidth("About")) / 2, i, Graphics.TOP | Graphics.LEFT);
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

    private void drawMenuItem(Graphics g, int y, int selected) {
        drawPanel(g, 999, y, 68, fontHeight2 + 8, selected);
        String label = panelTitles[mainMenuIndex];

        // While active, the first entry shows the last label instead.
        if (active && mainMenuIndex == 0) {
            label = panelTitles[panelTitles.length - 1];
        }


        drawDefaultString(g, label, 999, y + 5);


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


    public void updatePlayField() {
        switch (this.moveMode) {

            case 1:
                updatePlaying();
                break;
            case 0:
                updateDialog();
                break;
            case 3:
                updateInventory();
                break;
            case 4:
                onTick();
                break;
            case 5:
                handleMenuKey();
                break;
            case 6:
                // Mode 6 falls through to the empty default.
                updateMiniMap();

            default:
                break;
        }

        if (this.needsUpdate) {
            // scrollSpeedY is raised here and never lowered in this method.
            this.scrollSpeedY = 8;
        }

        // The camera follows only outside mode 0, when no frame hold, camera move or flash is
        // under way.
        if (!this.suspended && this.moveMode != 0 && !this.cameraMoving && this.flashTimer == 0) {
            this.updateCamera();
        }

        this.collectActiveEvents();
        this.updateTimers();
        // Animations are skipped in modes 0 and 3 and while the player is in state 8 or 9.
        if (this.animationStep == 0 && this.loadingPhase == 0 && this.moveMode != 0 && this.moveMode != 3 && this.player.state != 8 && this.player.state != 9) {
            this.processAnimations();
        }

        if (this.loadingPhase == 0) {
            this.updateEvents();
        }

        this.sortSprites();
        this.needsUpdate = false;
    }

    public void updatePlaying() {
        // Player updates run only with no cooldown, flash, loading, animation or ending under
        // way, hudState not 19 and height under 200.
        if ((this.player.cooldown == 0 && this.flashTimer == 0 && this.loadingPhase == 0 && this.animationStep == 0 && this.hudState != 19 && this.endingPhase == 0) && this.player.height < 200) {
            this.updateKeyState();
            // The animation state is left alone while crouching or playerAttacking.
            if (!this.isCrouching && !this.playerAttacking) {
                this.updateAnimationState();
            }

            this.updateActionState();
            this.updateState();
        }

        if (this.loadingPhase == 1) {

        }

    }

    public void updateDialog() {
        if (player.state == 0) {
            this.hudState = 0;
        }

        setIdleAnimation();
        // The dialogue hands back to mode 1 once the event has stopped, no animation is running and
        // one of the four action flags is 1; the input flags are cleared on the switch.
        if (this.isEventStopped && this.animationStep == 0 && (this.key5Hit == 1 || this.leftSoftHit == 1 || this.rightSoftHit == 1 || this.downHit == 1)) {

            this.isEventStopped = false;
            this.moveMode = 1;
            this.resetInputFlags();

        }
    }





   int pauseMenuIndex;

   boolean quitConfirmOpen;
   int keyState = 0;
   int animationTick = 0;
   protected boolean returnedFromGame = false;
   public static Vector objects = new Vector<>();
   public int currentTab;
   public int page;
   public int cursor;
   int pageCount;
   String infoText;
   /**
    * True while the item grid itself has focus; overlays clear it and set it again when closed.
    */
   boolean gridFocused;
   boolean combineMode;
   boolean showMessage;
   boolean showDescription;
   boolean showDiary;
   int menuChoice;
   String messageText;
   int resultIdA;
   int resultIdB;
   int combineTarget;
   boolean combineFailed;
   String diaryText = "";
   boolean volumeMenu;
   int volumeArrow;
   boolean checkPending;
   boolean usedItem;

   public void updateInventory() {
      if (player.state == 0) {
         hudState = 0;
      }

      setIdleAnimation();
      
      
      // Only one key is handled per call, in this order: tabs, left, right, up, down, back, then
      // fire or soft-left. A tab switch acts only while the grid has focus and restarts at the
      // first cell of the first page.
      if (keyStarHit == 1) {
         if (gridFocused) {
            currentTab = 0;
            page = 0;
            cursor = 0;

            // nine items per page
            pageCount = itemCountA/9 + (itemCountA % 9 == 0 ? 0 : 1);
            refreshInfo();
         }

         this.resetInputFlags();

      }
      else if (key0Hit == 1) {
         if (gridFocused) {
            currentTab = 1;
            page = 0;
            cursor = 0;


            pageCount = itemCountB/9 + (itemCountB % 9 == 0 ? 0 : 1);
            refreshInfo();
         }

         this.resetInputFlags();
      }
      else if (keyPoundHit == 1) {
         if (gridFocused) {
            currentTab = 2;
            page = 0;
            cursor = 0;


            pageCount = itemCountC/9 + (itemCountC % 9 == 0 ? 0 : 1);
            refreshInfo();
         }

         this.resetInputFlags();
      }
      else if (leftHit == 1) {
         // left
         if (gridFocused) {
            cursor--;
            if (cursor < 0) {
               cursor = 0;
            }
            refreshInfo();
         }
         else if (combineMode) { //target
            combineTarget--;
            if (combineTarget < 0) {
               combineTarget = 0;
            }
            if (combineTarget == cursor) {
               if (cursor == 0) {
                  combineTarget++;
               }
               else {
                  combineTarget--;
               }
            }

            refreshInfo();

         }

         this.resetInputFlags();
      }
      else if (rightHit == 1) { //right
         if (gridFocused) {
            cursor++;
            switch (currentTab) {
               case 0:
                  if (cursor > itemCountA-1) {
                     if (itemCountA > 0) {
                        cursor = itemCountA-1;
                     }
                     else {
                        cursor = 0;
                     }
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
         else if (combineMode) { //target
            // Clamped to the last item of the tab; landing on the cursor steps past it, or back
            // one cell when the cursor is itself the last item.
            combineTarget++;
            switch (currentTab) {
               case 0:
                  if (combineTarget > itemCountA-1) {
                     combineTarget = itemCountA-1;
                  }
                  if (combineTarget == cursor) {
                     if (cursor == itemCountA-1) {
                        combineTarget--;
                     }
                     else {
                        combineTarget++;
                     }
                  }

                  break;
               case 1:
                  if (combineTarget > itemCountB-1) {
                     combineTarget = itemCountB-1;
                  }
                  if (combineTarget == cursor) {
                     if (cursor == itemCountB-1) {
                        combineTarget--;
                     }
                     else {
                        combineTarget++;
                     }
                  }
                  break;
               case 2:
                  if (combineTarget > itemCountC-1) {
                     combineTarget = itemCountC-1;
                  }
                  if (combineTarget == cursor) {
                     if (cursor == itemCountC-1) {
                        combineTarget--;
                     }
                     else {
                        combineTarget++;
                     }
                  }
                  break;
            }

            refreshInfo();
         }

         this.resetInputFlags();
      }
      else if (upHit == 1) {
         // up
         if (gridFocused) {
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
         else if (combineMode) { //target
            // A row step for the target; if it lands on the cursor it jumps a row down when the
            // cursor is in the top row, else a further row up. Example: cursor 1, focus 4: up
            // gives 1, equal to the cursor, so focus goes back to 4.
            combineTarget = combineTarget-3;
            if (combineTarget<0) {
               combineTarget = combineTarget+3;
            }
            if (combineTarget == cursor) {
               if (cursor < 3) {
                  combineTarget = combineTarget+3;
               }
               else {
                  combineTarget = combineTarget-3;
               }
            }

            refreshInfo();


         }
         else if (showDescription) {
            scrollPageBack();
         }
         else if (showDiary) {
            scrollPageBack();
         }

         this.resetInputFlags();
      }
      else if (downHit == 1) {
         // down
         if (gridFocused) {
            // Down adds 3 and clamps to the last item, so from cell 4 in a tab of 6 items the
            // cursor goes to 5.
            cursor = cursor+3;
            switch (currentTab) {
               case 0:
                  if (cursor > itemCountA-1) {
                     if (itemCountA > 0) {
                        cursor = itemCountA-1;
                     }
                     else {
                        cursor = 0;
                     }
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
         else if (combineMode) {
            // Moves the target a row down, clamps it against itemCountA and, if it then equals the
            // cursor, puts it one cell before the cursor.
            combineTarget = combineTarget+3;
            if (combineTarget > itemCountA-1) {
               combineTarget = itemCountA-1;
            }
            if (combineTarget == cursor) {
               combineTarget = cursor-1;
            }

            refreshInfo();


         }
         else if (showDescription) {
            scrollPageForward();
         }
         else if (showDiary) {
            scrollPageForward();
         }

         this.resetInputFlags();
      }
      else if (rightSoftHit == 1) {
         // Back closes one layer at a time: from the grid it leaves the inventory with moveMode 1
         // and the step counter started, from any overlay it returns to the grid.
         if (gridFocused) {
            gridFocused = false;
            moveMode = 1;
            if (animationStep == 0) {
               animationStep = 1;
            }
         }
         else if (showMenu) {
            showMenu = false;
            gridFocused = true;
            menuChoice = 0;
         }
         else if (combineMode) {
            combineMode = false;
            gridFocused = true;
         }
         else if (showMessage) {
            showMessage = false;
            gridFocused = true;
         }
         else if (showDescription) {
            showDescription = false;
            gridFocused = true;
         }
         else if (showDiary) {
            showDiary = false;
            gridFocused = true;
         }

         refreshInfo();
         this.resetInputFlags();
      }
      else if (key5Hit == 1 || leftSoftHit == 1) {
         if (gridFocused) {
            gridFocused = false;

            // The action menu opens only when the current tab holds items; otherwise gridFocused is set
            // again so the grid keeps focus.
            switch (currentTab) {
               case 0:
                  if (itemCountA > 0) {
                     showMenu = true;
                     menuChoice = 0;
                     break;
                  }
                  else {
                     gridFocused = true;
                     break;
                  }
               case 1:
                  if (itemCountB > 0) {
                     showMenu = true;
                     menuChoice = 0;
                     break;
                  }
                  else {
                     gridFocused = true;
                     break;
                  }
               case 2:
                  if (itemCountC > 0) {
                     showMenu = true;
                     menuChoice = 0;
                     break;
                  }
                  else {
                     gridFocused = true;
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
                  // Combining needs a second item in the first tab. The target starts one
                  // cell right of the cursor, or one left when the cursor is on the last item of
                  // the first tab.
                  if (itemCountA > 1) {
                     combineMode = true;
                     combineTarget = cursor+1;
                     if (combineTarget == itemCountA) {
                        combineTarget = cursor-1;
                     }
                     break;
                  }
                  else {
                     menuChoice = 0;

                     showMessage = true;
                     combineFailed = true;

                     messageText = "Must have the different above stage prop to be able to combine!";
                     linesPerPage = 2;
                     textBoxType = 0;
                     layoutText(messageText, 120);
                     break;
                  }
               case 2:
                  gridFocused = true;
                  menuChoice = 0;
                  break;
            }
         }
         else if (combineMode) {
            combineMode = false;
            showMessage = true;
            combineSlots(cursor, combineTarget);
            System.out.println("here " + cursor + " " + combineTarget + " " + resultIdA + " " + resultIdB);
            // A combination changes the inventory only when combineSlots set a result id, and the
            // pair 13 with 11 is also left untouched. Source items in this tab at either cell are
            // removed first, then each result id found among the templates is added back, with the
            // tab counts adjusted for both steps.
            if (!(resultIdA == -1 && resultIdB == -1) && !(resultIdA == 13 && resultIdB == 11)) {
               int i;
               // The scan stops at the first null, so live entries must form a prefix of
               // itemSlots; nulling entry i here still lets the loop go on, because the next test
               // is on i+1.
               for (i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
                  if (itemSlots[i].category == currentTab && (itemSlots[i].slot == cursor || itemSlots[i].slot == combineTarget)) {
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

                     System.out.println("here2 " + itemSlots[i].itemId);
                     itemSlots[i] = null;
                  }
               }

               // Result A takes the cursor cell and result B the target cell; with the 3+4 recipe
               // id 4 lands at the cursor and id 5 at the target. This loop also stops at the
               // first null, so templates must be packed from index 0.
               for (i = 0; i < itemTemplates.length && itemTemplates[i] != null; i++) {
                  if (itemTemplates[i].itemId == resultIdA) {
                     itemTemplates[i].slot = cursor;
                     try {
                        // The sprite image is loaded once, on first need, from a resource named
                        // "/" plus the image index; a load failure only prints a line and the item
                        // is still added.
                        if (sprites[itemTemplates[i].spriteId].image == null) {
                           sprites[itemTemplates[i].spriteId].image = Image.createImage("/" + itemTemplates[i].spriteId);
                           sprites[itemTemplates[i].spriteId].load();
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

                  if (itemTemplates[i].itemId == resultIdB) {
                     itemTemplates[i].slot = combineTarget;
                     try {
                        if (sprites[itemTemplates[i].spriteId].image == null) {
                           sprites[itemTemplates[i].spriteId].image = Image.createImage("/" + itemTemplates[i].spriteId);
                           sprites[itemTemplates[i].spriteId].load();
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

               renumberItemSlots();
            }

            linesPerPage = 2;
            textBoxType = 0;
            layoutText(messageText, 120);
         }
         else if (showMessage) {
            showMessage = false;
            gridFocused = true;
            refreshInfo();
         }
         else if (showDescription) {
            showDescription = false;
            gridFocused = true;
            refreshInfo();
         }
         else if (showDiary) {
         }

         this.resetInputFlags();
      }

      // Keeps page in step with the active cell, e.g. cell 10 is on page 1.
      if (gridFocused) {
         page = cursor/9;
      }
      else if (combineMode) {
         page = combineTarget/9;
      }
   }

   public void refreshInfo() {
      // Skipped while a message is shown so its laid-out text is not replaced by an item
      // description.
      if (!showMessage) {

         // Shows the description of the item under the cursor, or under the target in combine
         // mode; an empty cell leaves the text empty.
         infoText = "";

         if (!combineMode) {
            page = cursor/9;
            for (int i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
               if (itemSlots[i].category == currentTab && itemSlots[i].slot == cursor) {
                  infoText = itemSlots[i].description;
                  System.out.println("here setinfo " + infoText);
                  break;
               }
            }
         }
         else if (combineMode) {
            page = combineTarget/9;
            for (int i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
               if (itemSlots[i].category == currentTab && itemSlots[i].slot == combineTarget) {
                  infoText = itemSlots[i].description;
                  break;
               }
            }

         }

         linesPerPage = 3;
         textBoxType = 4;
         layoutText(infoText, 154);
      }

   }

   /**
    * Acts on the item at the given cell of the current tab. checkPending, set by the caller, stays
    * true only when the id has no case below. Ids 1 and 6 leave the inventory with moveMode 1 or
    * 6, the diary ids open a text page, and 39 and 41 restore health and are consumed.
    */
   public void useSlot(int index) {
      int i;

      for (i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
         if (itemSlots[i].category == currentTab && itemSlots[i].slot == index) {
            System.out.println("here use1 " + itemSlots[i].itemId);
            itemSlots[i].active = true;

            switch (itemSlots[i].itemId) {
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
            linesPerPage = 7;
            textBoxType = 2;
            layoutText(diaryText, 136);
         }
      }

      // Consuming an item nulls its entry, so the list is sorted again after every use.
      sortItemSlots();

      renumberItemSlots();
   }

   // return true if combined
   public boolean combineSlots(int indexA, int indexB) {
      int i;

      int item1 = 0;
      int item2 = 0;

      boolean combined = false;
      
      
       for (i = 0; i < itemSlots.length && itemSlots[i] != null; i++) {
         if (itemSlots[i].category == currentTab) {
            if (itemSlots[i].slot == indexA) {
               item1 = itemSlots[i].itemId;
               System.out.println("mix a " + item1 + " " + itemSlots[i].category);
            }

            if (itemSlots[i].slot == indexB) {
               item2 = itemSlots[i].itemId;
               System.out.println("mix b " + item2 + " " + itemSlots[i].category);
            }
         }
      }

      resultIdA = -1;
      resultIdB = -1;

      System.out.println("mix " + item1 + " " + item2);


      // && binds tighter than ||, so this reads as (3,4) or (4,3).
      if (item1 == 3 && (item2 == 4) || (item1 == 4 && item2 == 3)) {
         resultIdA = 4;
         resultIdB = 5;
         combined = true;
         combineFailed = false;
         messageText = "Nail's rubs cleanly key on rust!";
      }



      if (resultIdA == -1 && resultIdB == -1) {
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
    * Pause menu. pauseMenuIndex cycles 0..4 with wraparound: 0 resumes, 1 opens save, 2 load, 3
    * volume, 4 the quit confirmation. While that confirmation is up (quitConfirmOpen), any
    * direction key toggles yesSelected, which decides whether fire quits.
    */
   public void handleMenuKey() {
      if (player.state == 0) {
         hudState = 0;
      }

      setIdleAnimation();
      if (!quitConfirmOpen) {
         // Up/left and down/right share branches; fire is looked at only when no direction flag is
         // set.
         if (upHit != 1 && leftHit != 1) {
            if (downHit != 1 && rightHit != 1) {
               if (key5Hit == 1 || leftSoftHit == 1) {
                  if (saveMenu) {
                     System.out.println("will save2 " + mapId);
                     saveRequested = true;
                  }
                  else if (loadMenu) {
                     // A slot still showing the placeholder date holds no save, so loading it is
                     // ignored.
                     if (!dateStrings[selectedSlot].equals("0000/00/00")) {
                        loadingPhase = 1;
                        freshStart = false;
                     }
                  }
                  else if (volumeMenu) {
                     volumeMenu = false;
                     gameLoop.updateMedia();
                     saveVolume();
                  }
                  else {
                     switch (pauseMenuIndex) {
                        case 0:
                           moveMode = 1;
                           break;
                        case 1:
                           saveMenu = true;
                           selectedSlot = 0;
                           listingSaves = true;
                           loadRmsData();
                           listingSaves = false;
                           break;
                        case 2:
                           loadMenu = true;
                           selectedSlot = 0;
                           listingSaves = true;
                           loadRmsData();
                           listingSaves = false;
                           break;
                        case 3:
                           volumeMenu = true;
                           // Current volumes are copied into actor before they are edited.
                           gameLoop.savedMusicVolume = gameLoop.mediaController.musicVolume;
                           gameLoop.savedEffectVolume = gameLoop.mediaController.effectVolume;
                           break;
                        case 4:
                           quitConfirmOpen = true;
                           fadeAlpha = 0;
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
                     if (downHit == 1) {
                        musicRowSelected = !musicRowSelected;
                        this.resetInputFlags();
                     }
                     else if (rightHit == 1) {
                        if (musicRowSelected) {
                           // Levels run 0..20 and map to 0..100 by ×5, e.g. level 13 gives 65.
                           // volumeArrow is 2 after a raise, 1 after a lowering and 0 when the
                           // limit was hit.
                           musicLevel++;
                           volumeArrow = 2;
                           if (musicLevel > 20) {
                              musicLevel = 20;
                              volumeArrow = 0;
                           }
                           gameLoop.mediaController.musicVolume = musicLevel*5;
                           gameLoop.mediaController.musicChannel = true;
                           gameLoop.mediaController.changeVolume();
                           gameLoop.updateMedia();
                        }
                        else {
                           effectLevel++;
                           volumeArrow = 2;
                           if (effectLevel > 20) {
                              effectLevel = 20;
                              volumeArrow = 0;
                           }
                           gameLoop.mediaController.effectVolume = effectLevel*5;
                           gameLoop.mediaController.musicChannel = false;
                           gameLoop.mediaController.changeVolume();
                           gameLoop.mediaController.playCaidan();
                        }

                        this.resetInputFlags();
                     }

                     // Sound counts as on while either level is above zero and off only when both
                     // are zero.
                     if (musicLevel > 0 || effectLevel > 0) {
                        gameLoop.mediaController.soundEnabled = true;
                     }
                     if (musicLevel == 0 && effectLevel == 0) {
                        gameLoop.mediaController.soundEnabled = false;
                     }
                  }
                  else {
                     pauseMenuIndex++;
                     if (pauseMenuIndex > 4) {
                        pauseMenuIndex = 0;
                     }
                  }
               }
               else {
                  // The save list cursor stays within the ten slots 0..9; slot info is read again
                  // on every move, with listingSaves true only during the read.
                  selectedSlot++;
                  if (selectedSlot > 9) {
                     selectedSlot = 9;
                  }
                  listingSaves = true;
                  loadRmsData();
                  listingSaves = false;
               }

               this.resetInputFlags();
            }
         }
         else {
            if (!saveMenu && !loadMenu) {
               if (volumeMenu) {
                  volumeArrow = 0;
                  if (upHit == 1) {
                     musicRowSelected = !musicRowSelected;
                     this.resetInputFlags();
                  }
                  else if (leftHit == 1) {
                     if (musicRowSelected) {
                        musicLevel--;
                        volumeArrow = 1;
                        if (musicLevel < 0) {
                           musicLevel = 0;
                           volumeArrow = 0;
                        }
                        gameLoop.mediaController.musicVolume = musicLevel*5;
                        gameLoop.mediaController.musicChannel = true;
                        gameLoop.mediaController.changeVolume();
                        gameLoop.updateMedia();
                     }
                     else {
                        effectLevel--;
                        volumeArrow = 1;
                        if (effectLevel < 0) {
                           effectLevel = 0;
                           volumeArrow = 0;
                        }
                        gameLoop.mediaController.effectVolume = effectLevel*5;
                        gameLoop.mediaController.musicChannel = false;
                        gameLoop.mediaController.changeVolume();
                        gameLoop.mediaController.playCaidan();
                     }

                     this.resetInputFlags();
                  }

                  if (musicLevel > 0 || effectLevel > 0) {
                     gameLoop.mediaController.soundEnabled = true;
                  }
                  if (musicLevel == 0 && effectLevel == 0) {
                     gameLoop.mediaController.soundEnabled = false;
                  }
               }
               else {
                  pauseMenuIndex--;
                  if (pauseMenuIndex < 0) {
                     pauseMenuIndex = 4;
                  }
               }
            }
            else {
               selectedSlot--;
               if (selectedSlot < 0) {
                  selectedSlot = 0;
               }
               listingSaves = true;
               loadRmsData();
               listingSaves = false;
            }

            this.resetInputFlags();
         }
      }
      else if (upHit != 1 && leftHit != 1 && downHit != 1 && rightHit != 1) {
         // quit confirmation
         if (rightSoftHit == 1) {
            yesSelected = false;
            quitConfirmOpen = false;
            this.resetInputFlags();
         }
         else if (key5Hit == 1 || leftSoftHit == 1) {
            // Fire quits only when yesSelected is set, returning moveMode to 1 and raising
            // returnedFromGame; otherwise fire just closes the confirmation as Back does.
            if (yesSelected) {
               nextScreen = 3;
               transitionPhase = 3;
               yesSelected = false;
               quitConfirmOpen = false;
               moveMode = 1;
               returnedFromGame = true;
            }
            else {
               yesSelected = false;
               quitConfirmOpen = false;
            }

            this.resetInputFlags();
         }
      }
      else {
         if (yesSelected) {
            yesSelected = false;
         }
         else {
            yesSelected = true;
         }

         this.resetInputFlags();
      }
   }

   public void updateMiniMap() {
      hudState = 0;
      setIdleAnimation();

      if (key5Hit == 1 || rightSoftHit == 1 || leftSoftHit == 1 || key0Hit == 1) {
         moveMode = 1;

         this.resetInputFlags();
      }
   }


   /**
    * keyState is 0 only when every tracked key flag is 0, and 1 while any of them is set.
    */
   public void updateKeyState() {
      if (upHit == 0 && upHeld == 0
              && downHit == 0 && downHeld == 0
              && leftHit == 0 && leftHeld == 0
              && rightHit == 0 && rightHeld == 0
              && key5Hit == 0 && rightSoftHit == 0
              && jumpFlag == 0 && attackFlag == 0
              && leftSoftHit == 0
              && keyPoundHit == 0
              && key0Hit == 0
              && keyStarHit == 0) {

         keyState = 0;
      }
      else {
         keyState = 1;
      }

   }

	    
	public static final int FRAME_LIMIT=13;
	
	Image imageRun;
	
	Image imageJump;
	
	public int actionCode;
	public int animationIndex;
	
	public static final int STATE_DEAD = 8;
	 
	int speedStep=1;
	int maxDialogLines=GRID_SIZE+1;
	
	public Animation currentAnimation;
	public AnimationFrame currentFrame;
	/**
	 * This is static, so it is shared by every GameCanvas instance.
	 */
	public static BoxEntity[] activeEvents=new BoxEntity[70];

	public Animation[] animDefs;
	public BoxEntity box;
	
	public boolean resetPending = false;
	
	public int jumpForwardSpeed=0;
	
	int combineA;

	boolean pending;
	boolean playerDying;
	
	public  int timeLeft=80;
	
	int score;
	
	public void updateAnimationState(){
		// Priority here is left, right, up, down: the first held direction wins and later ones are
		// not looked at. Each switch picks animationIndex from the old facing. When the old facing
		// equals the new one, no case matches and animationIndex keeps its current value.
		if (leftHeld == 0 && leftHit == 0 && rightHeld == 0 && rightHit == 0) {
			// Only the left/right inputs clear moveY, and only the up/down inputs clear moveX.
			moveY = 0;
		}
		if (upHeld == 0 && upHit == 0 && downHeld == 0 && downHit == 0) {
			moveX = 0;
		}
		if (leftHeld == 0 && leftHit == 0 && rightHeld == 0 && rightHit == 0 && upHeld == 0 && upHit == 0 && downHeld == 0 && downHit == 0) 
		{
			actionCode = 0;
			animationIndex = 0;

		}
		if (player.cooldown == 0) {
			animationIndex = 0;
		}
		
		if (leftHeld == 1 || leftHit == 1) {
			switch (player.direction) {
					case 0:
						animationIndex = 5;
						break;
					case 1:
						animationIndex = 7;
						break;
					case 3:
						animationIndex = 13;
						break;
			}
			actionCode = 3;
			setDirection(2);
			resetInputFlags();
		} else {
			if (rightHeld != 1 && rightHit != 1) {
					if (upHeld != 1&&upHit!=1) {
						if (downHeld == 1|| downHit == 1) {
							switch (player.direction) {
								case 0:
									animationIndex = 15;
									break;
								case 2:
									animationIndex = 7;
									break;
								case 3:
									animationIndex = 8;
									break;

							}
							actionCode = 2;
										
							setDirection(1);
							resetInputFlags();
							}
						} else {
							switch (player.direction) {
								case 1:
									animationIndex = 16;
									break;
								case 2:
									animationIndex = 5;
									break;
								case 3:
									animationIndex = 6;
									break;

							}
							actionCode = 1;
							
							setDirection(0);
							resetInputFlags();
						}
			} else {
				switch (player.direction) {
					case 0:
						animationIndex = 6;
						break;
					case 1:
						animationIndex = 8;
						break;
					case 2:
						animationIndex = 14;
						break;

				}
				actionCode = 4;
				setDirection(3);
				resetInputFlags();
			}
		}
	}

	 
	/**
	 * Facing only changes while the player is in state 0. In any other state, input still sets
	 * actionCode but the facing is kept.
	 */
	public void setDirection( int direction) { 
		if(player.state == 0)
			player.direction= direction;
		 
	}
	
	
		 
	
	/**
	 * Unlike updateAnimationState, these checks are independent. When several inputs are still
	 * set, the last match wins: right over left over down over up.
	 */
	public void updateStateFlags(){
		 
		if (leftHeld == 0 && leftHit == 0 && rightHeld == 0 && rightHit == 0) 
			moveY = 0;

		if (upHeld == 0 && upHit == 0 && downHeld == 0 && downHit == 0) 
			moveX = 0;
		
	
		//停止运动状态
		if (leftHeld == 0 && leftHit == 0 && rightHeld == 0 && rightHit == 0 && upHeld == 0 &&
 upHit == 0 && downHeld == 0 && downHit == 0) 
			actionCode = 0;

		
		if (upHeld == 1 || upHit == 1 ) 
		{

			actionCode = 1;
			resetInputFlags();
		} 
		  
		if (downHeld == 1 || downHit == 1) 
		{
				actionCode = 2;

				resetInputFlags();
		}
		 
		if (leftHeld == 1 || leftHit == 1) 
		{
			
				actionCode = 3;
				resetInputFlags();
		}
		 
		if (rightHeld == 1 || rightHit == 1) 
		{
			
				actionCode = 4;
				resetInputFlags();
		}
	}

		/**
		 * Runs once per pending reset. It puts the player in state 0 with the idle pose and
		 * rewinds every binding's playback fields, then clears resetPending. updateActionState
		 * sets that flag in state 9.
		 */
		public void applyPendingReset(){
			if (resetPending) {
				player.state = 0;
				hudState= 0;
				
				setIdleAnimation();	 

				
				for (int i = 0; i < bindings.size(); i++) {
					currentBinding=(AnimPicture)bindings.elementAt(i);
					currentBinding.awaitedEntityId = 0;
					currentBinding.playing = false;
					currentBinding.counter = 0;
					currentBinding.done = false; 
					currentBinding.looped = false;
					currentBinding.triggered = false;
				} 
				resetPending = false;
			}
		}
		
		
	/**
	 * Order of the state checks below matters, because each check only sees changes made by the
	 * checks above it. State 8 becomes 9 here, but the state 9 branch has already run, so hudState
	 * 19 and resetPending follow on the next call. Likewise, state 5 becomes 6 after the state 6
	 * check, so death or recovery is decided one call later.
	 */
	public void updateActionState() {
		//自动恢复为常规状态
		if (jumpFlag == 0 && attackFlag == 0 && key5Hit == 0
				&& keyPoundHit == 0 && key0Hit == 0 && keyStarHit == 0 && player.state == 0) {
			hudState = 0;
		}
		
		// With no input, states 11 and 12 drop back to 10, and hudState 2 selects the run
		// animation set.
		if(actionCode == 0)
			if(player.state == 11|| player.state == 12)
			{
				player.state = 10;
				hudState = 2;
			}

		if (player.state == 1) {
			hudState = STATE_DEAD;
		}
		if (player.state== 2) {
			hudState = 12;
		}
		if (player.state == 3) {
			hudState = 13;
			player.state = 0;
		}
		
		if (player.state == 4) {
			hudState = 12;
			
			System.out.println("hspeed1 "+ jumpForwardSpeed);
		} 
		
		if (player.state == 9) {
			hudState = 19;
			
			gameOver = true;
			
			resetPending = true;
			
			yesSelected=true;
		}
		if (player.state == 7) {
			hudState = 17;
			player.state = 0;
			
			animTimer=1;
			
		}
		if (player.state == 8) {
			hudState = 18;
			player.state = 9;
		}

		if (player.state == 6) {
			hudState = 16;
			// Health above zero recovers to state 0. Otherwise the player goes to state 9, which
			// starts the reset sequence on the next call.
			if (player.health > 0) {
				player.state = 0;
			} else {
				player.state = 9;
			}
		}

		if (player.state == 5) {
			System.out.println("hurt");
			hudState = 15;
			// Compares against minHealth, not zero. At or below it, the hurt state turns into
			// state 6.
			if (player.health > player.minHealth) {
				player.state = 0;
			} else {
				player.state = 6;
			}
		}

		

		if (jumpFlag == 1) {
			System.out.println("here jump0 "+ player.state);
			// Jumping starts only from state 0 or 10. hudState 11 makes updateState call
			// setJumpAnimation, which moves the player to state 4.
			if(player.state == 0 || player.state == 10)
			{	
				System.out.println("here jump1");
				hudState = 11;
				player.state = 0;
			}
			
			resetInputFlags();
		} else if (attackFlag == 1) {

			if (player.cooldown== 0) {
				hudState = 0;
			}

			resetInputFlags();
			
		} else if (key5Hit == 1) {
			 
			// Switches into and out of state 10. From state 0 it enters 10 when tryGrabBox
			// succeeds, and otherwise only sets hudState 1. From 10 it returns to 0, and state 1
			// is left alone. key5Hit is cleared directly here instead of through
			// resetInputFlags.
			if(!isEventStopped)
			{
				if(player.state == 0)	
				{
					if(tryGrabBox())
					{
						hudState = 2;
						player.state = 10;
					}
					else
						hudState = 1;
				}
				else if(player.state == 1)
					;
				else if(player.state == 10){
					hudState = 0;
					player.state = 0;
				}
			}
			
			key5Hit = 0;
		} else if (keyPoundHit == 1) {
			 
			// itemSlots is filled from index 0, and the scan stops at the first null, so an item
			// after a gap is never seen. Any item with itemId 1 sets hudState 6, but only in state 0.
			if(player.state == 0)
				for(int i=0;i<itemSlots.length;i++)
				{
					if(itemSlots[i] == null)
						break;
					if(itemSlots[i].itemId == 1)
					{
						hudState = 6;
					}
				}
			// Each use costs 20 from timeLeft, and a result below zero becomes 1. Starting from 80
			// it goes 60, 40, 20, 0, then 1, and it stays at 1 after that.
			timeLeft -= 20;
			if (timeLeft < 0)
				timeLeft = 1;

			resetInputFlags();
		} else if (key0Hit == 1) {
		
			if(player.state == 0)
			for(int i=0;i<itemSlots.length;i++)
			{
				if(itemSlots[i] == null)
					break;
				if(itemSlots[i].itemId == 6)
					moveMode = 6;
			}
			
			if(player.cooldown== 0)
			{
				hudState = 0;
			}
			
			resetInputFlags();
			 
		} else if (keyStarHit == 1) {
			
			if(player.cooldown== 0)
			{
				hudState = 0;
			}
			
			resetInputFlags();
		}
	}
	
	/**
	 * Returns true for the first type 15 box on the player's layer that the player touches and
	 * whose destination spot is clear, and moves the player there. box is left pointing at the
	 * last touched box even when the result is false.
	 */
	public boolean tryGrabBox(){
		boolean isHit = false; 
		// activeEvents is filled from index 0, and the first null ends every scan over it.
		for(int i= 0;i<activeEvents.length;i++)
		{
			if(activeEvents[i] == null)
				break;
			if(activeEvents[i].type== 15)
			if(player.height== activeEvents[i].z)
			if(checkHit(playerBox, activeEvents[i],0,0,0,false))
			{
				box=activeEvents[i];
				
				if(!isGrabSpotBlocked(box))
				{
					isHit = true;
					alignPlayerToBox(box);
					break;
				}
			}
			
		}
		
		return isHit;
	}
	
	/**
	 * Works out where alignPlayerToBox would put the player and tests that spot against every
	 * solid box. Returns true when the spot is blocked. The position formulas must match
	 * alignPlayerToBox case for case.
	 */
	public boolean isGrabSpotBlocked(BoxEntity other) {
		boolean blocked=false;  
		int[] targetBounds = getEntityHitbox(other);
		int cx=0, cy=0;
		switch (player.direction) {

		case 0:
			cx = targetBounds[0] + ((targetBounds[2]-targetBounds[0]) >> 1);
			cy = targetBounds[3] + player.hitH;
			break;
		case 1:
			cx = targetBounds[0] + ((targetBounds[2]-targetBounds[0]) >> 1);
			cy = targetBounds[1];
			break;
			
		case 2:
			cx = targetBounds[2] + (player.width >> 1);
			cy = targetBounds[1] + ((targetBounds[3]-targetBounds[1]) >> 1) + (player.hitH >> 1)+3;
			break;
		case 3:
			cx = targetBounds[0] - (player.width >> 1);
			cy = targetBounds[1]  + ((targetBounds[3]-targetBounds[1]) >> 1) + (player.hitH >> 1)+3;
			break;
		}
		// 玩家移到目标位置后的矩形,再与其它箱子检测重叠
		int x=cx - (player.width >> 1);
		// The player's y is its bottom edge, so the rectangle runs from cy - height to cy. Here right
		// and bottom are its right and bottom edges. Example: box 10..30 by 40..60, player
		// 16 wide and 24 high, direction 2: cx = 30+8 = 38, cy = 40+10+12+3 = 65, giving the
		// rectangle 30..46 by 41..65.
		int y=cy - player.hitH;
		int right=x+player.width;
		int bottom=cy;
		int j=0;
		int nx1=0;
		int ny1=0;
		int nx2=0;
		int ny2=0;
		int[] bounds=new int[6];

		for (j = 0; j < activeEvents.length; j++) {
			if(activeEvents[j] == null)
				break;
			if(activeEvents[j].type == 453)
				continue;
 

			if (activeEvents[j].kind == 1) {  
			
				bounds=getEntityHitbox(activeEvents[j]);

				nx1 = bounds[0];
				ny1 = bounds[1];
				nx2 = bounds[2];
				ny2 = bounds[3];
				// The comparisons are strict, so a rectangle that only touches an edge does not
				// count as overlap.
				if (right > nx1 && bottom > ny1 && x < nx2 && y< ny2) 
				{
					
				// bounds[4] and bounds[5] act as the start and span of the box's layer range. The
				// player's upper layer bound is inclusive.
				if(player.height < bounds[4]+bounds[5]&&player.height+ player.bodyHeight >= bounds[4])
				{

					System.out.println("抓箱子碰撞 "+activeEvents[j].type );
					System.out.println(x+" "+y+" "+right+" "+bottom);
					System.out.println(nx1+" "+ny1+" "+nx2+" "+ny2);
					
					
					blocked = true;
					break;
				}
				}

			}
			if (activeEvents[j].kind == 2) {
		
				int frameStart=0;
				if(!animDefs[activeEvents[j].animIndex].noFrames)
				{
					// Frames are stored in blocks of 32 per frame number, and the frame number
					// starts at 1. Frame 3 reads entries 64 to 95 and stops at the first null.
					frameStart= ((activeEvents[j].frame - 1)<<5);
					for(int bi=0;bi<32;bi++)
					{
						currentFrame=animDefs[activeEvents[j].animIndex].frames[frameStart+bi];
	
						if(currentFrame==null)
							break;
						
						
					 
						nx1 = activeEvents[j].x + currentFrame.frameX
								+ currentFrame.frameDx;
						ny1 = activeEvents[j].y + currentFrame.frameY
								+ currentFrame.frameDy;
						nx2 = nx1 + currentFrame.frameW;
						ny2 = ny1 + currentFrame.frameH;
						 
						if (right > nx1 && bottom > ny1 && x < nx2 && y < ny2) 
						{
						if(player.height < activeEvents[j].z+ currentFrame.collisionHeight&&player.height+ player.bodyHeight >= activeEvents[j].z)
						{
							blocked = true;
							System.out.println("抓箱子碰撞2 "+activeEvents[j].id +" "+ currentFrame.id);
							
							// This break leaves only the frame loop. The scan over boxes goes on,
							// but blocked is never cleared once set.
							break;
						}
						}
						
						
					}
				}
				else{
					currentAnimation=animDefs[activeEvents[j].animIndex];

			 
					nx1 = activeEvents[j].x;
					ny1 = activeEvents[j].y + currentAnimation.spriteHeight;
					nx2 = nx1 + currentAnimation.width;
					ny2 = ny1 + currentAnimation.height;
					
					if (right >nx1 && bottom > ny1 && x < nx2 && y < ny2) 
					{
					if(player.height < activeEvents[j].z+ currentAnimation.spriteHeight&&player.height+ player.bodyHeight >= activeEvents[j].z)
					{
						blocked = true;
						break;
					}
					}
					}
			}
		
	}
	return blocked;
	}
	
	/**
	 * Moves the player against the given box according to facing. Facing 0 puts the player below
	 * the box, 1 on its top edge, 2 to its right and 3 to its left, centred on the other axis. The
	 * sideways cases shift y down by 3, and unknown facings leave the player where it is.
	 */
	public void alignPlayerToBox(BoxEntity other){
		int[] bounds = getEntityHitbox(other);
		switch (player.direction) {

		case 0:
			player.posX= bounds[0] + ((bounds[2]-bounds[0]) >> 1);
			player.posY= bounds[3] + player.hitH;
			break;
		case 1:
			player.posX= bounds[0] + ((bounds[2]-bounds[0]) >> 1);
			player.posY= bounds[1];
			break;
			
		case 2:
			player.posX= bounds[2] + (player.width >> 1);
			player.posY= bounds[1] + ((bounds[3]-bounds[1]) >> 1) + (player.hitH >> 1)+3;
			break;
		case 3:
			player.posX= bounds[0] - (player.width >> 1);
			player.posY= bounds[1]  + ((bounds[3]-bounds[1]) >> 1) + (player.hitH >> 1)+3;
			break;
		default:
			break;
		}
		
	}

	 
			/**
			 * Works in two passes. First actionCode picks an animation and may change state and
			 * hudState, then hudState picks the animation. hudState 3 and 4 have no case, so the
			 * animation chosen in the first pass stays.
			 */
			public void updateState() {
				switch (actionCode) {
					case 1:
						handleUpInput();
						break;
					case 2:
						handleDownInput();
						break;
					case 3:
						handleLeftInput();
						break;
					case 4:
						handleRightInput();
						break;
					case 9:
						setStateIdle();
						break;
					case 10:
						setStateIdleAlt();
						break;
					case 11:
						setStateIdleB();
						break;
					case 12:
						setStateIdleC();
						break;
					default:
						break;
				}
			
				if (player.state == 0)

				{
				}
				switch (hudState) {
				case 0:
					if (actionCode == 0) {
						 setIdleAnimation();
					}
					break;
				case 1:
					 setWalkAnimation();
					break;
				case 2:
					setRunAnimation();
					break;
				case 6:
					 setAttackAnimation();
					break;
				case 11:
					 setJumpAnimation();
					break;
				case 12:
					 setFallAnimation(); 
					break;
				case 13:
					setLandAnimation();
					break;
				case 14:
					setStandAnimation();
					break;
				case 15:
					setHurtAnimation();
					break;
				case 16:
					setDeathAnimation();
					break;
				case 17:
					setSpecialAnimation();
					break;
				case 18:
					setSpecialAnimation2();
					break;
				case 19: 
					setCrouchAnimation();
					break;
				}
			
				// Group 1 ids 8 to 11 are the ids setStandAnimation uses, and the ones
				// handleUpInput, handleDownInput, handleLeftInput and handleRightInput set in state 0. hudState 14
				// makes the next call pick the stand pose for the current facing.
				if(player.animGroup == 1)
				if(player.animId == 8||player.animId == 9||player.animId == 10||player.animId == 11)
				{
					hudState = 14;
				}
				 
			}
			public void setIdleAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 1;
					player.animId = 3;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 0;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 1;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 2;
					break;
				}
			}
			
			public void setAttackAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 1;
					player.animId = 27;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 24;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 25;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 26;
					break;
			
				}
			}
			public void setWalkAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 1;
					player.animId = 7;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 4;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 5;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 6;
					break;
				
				}
			}
			
			/**
			 * Uses the same ids as setLandAnimation. The difference is that this also sets state 4
			 * and jumpForwardSpeed 9.
			 */
			public void setJumpAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 5;
					player.animId = 42;
					player.state = 4;
					break;
				case 1:
					player.animGroup = 5;
					player.animId = 36;
					player.state = 4;
					break;
				case 2:
					player.animGroup = 5;
					player.animId = 38;
					player.state = 4;
					break;
				case 3:
					player.animGroup = 5;
					player.animId = 40;
					player.state = 4;
					break;
			
				}
				jumpForwardSpeed = 9;
				System.out.println("here jump2 "+ player.state );
			}
			
			public void setFallAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 5;
					player.animId = 43;
					break;
				case 1:
					player.animGroup = 5;
					player.animId = 37;
					break;
				case 2:
					player.animGroup = 5;
					player.animId = 39;
					break;
				case 3:
					player.animGroup = 5;
					player.animId = 41;
					break;
				
				}
			}
			
			public void setLandAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 5; 
					player.animId = 42;
					break;
				case 1:
					player.animGroup = 5;
					player.animId = 36;
					break;
				case 2:
					player.animGroup = 5;
					player.animId = 38;
					break;
				case 3:
					player.animGroup = 5;
					player.animId = 40;
					break;
				
				}
			}
			
			
			
			public void setHurtAnimation() {
				System.out.println("hurt indeed");
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 47;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 44;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 45;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 46;
					break;
				
				}
			}
			
			public void setDeathAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 54;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 48;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 50;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 52;
					break;
				
				}
			}
			
			public void setSpecialAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 2226;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 2222;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 22222;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 22214;
					break;
				
				}
			}

			public void setSpecialAnimation2() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 2227;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 2223;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 22211;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 22215;
					break;
				
				}
			}
			
			public void setCrouchAnimation() {
				switch (player.direction) {

				case 0:
					player.animGroup = 6;
					player.animId = 55;
					break;
				case 1:
					player.animGroup = 6;
					player.animId = 49;
					break;
				case 2:
					player.animGroup = 6;
					player.animId = 51;
					break;
				case 3:
					player.animGroup = 6;
					player.animId = 53;
					break;
			
				}
			}
			
			
			public void setRunAnimation() {
				switch (player.direction) {
				case 0:

					player.animGroup = 3;
					player.animId = 21;
					break;
				case 1:
					player.animGroup = 3;
					player.animId = 12;
					break;
				case 2:
					player.animGroup = 3;
					player.animId = 15;
					break;
				case 3:
					player.animGroup = 3;
					player.animId = 18;
					break;
				
				}
			}
			
			 
			
			public void setStandAnimation() {
				switch (player.direction) {
				case 0:

					player.animGroup = 1;
					player.animId = 11;
					break;
				case 1:
					player.animGroup = 1;
					player.animId = 8;
					break;
				case 2:
					player.animGroup = 1;
					player.animId = 9;
					break;
				case 3:
					player.animGroup = 1;
					player.animId = 10;
					break;
				}
			}
			/**
			 * In state 10, facings 0 and 1 enter states 11 and 12 with hudState 3 or 4, while
			 * facings 2 and 3 leave to state 0. From 11 or 12, facing 0 has no case and changes
			 * nothing.
			 */
			public void handleUpInput() {
			
				if (player.state == 0) {

					player.animGroup = 1;
					player.animId = 11;
				} else {
					if (player.state== 10)
					{
						switch (player.direction) {
						 
						case 0:
							player.animGroup = 3;
							player.animId = 23;
							player.state = 11;
							hudState = 3;
							break;	
						case 1:
							player.animGroup = 3;
							player.animId = 13;
							player.state = 12;
							hudState = 4;;
							break;	
						case 2:
							player.state = 0;
							break;
						case 3:
							player.state = 0;
							break;
						}
						 

					} else if (player.state== 11 || player.state== 12) {

						switch (player.direction) {

						 
						case 1:
							player.animGroup = 3;
							player.animId = 13;
							player.state = 12;
							hudState = 4;
							break;	
						case 2:
							player.state = 0;
							break;
						case 3:
							player.state = 0;
							break;
						}
					}
				}

			}

			public void handleDownInput() {

				if (player.state== 0) {

					player.animGroup = 1;
					player.animId = 8;
				} else {
					if (player.state== 10 || player.state == 11 || player.state== 12) {
						switch (player.direction) {
						
						case 0:
							player.animGroup = 3;
							player.animId = 22;
							player.state = 12;
							hudState = 4;
							break;
						case 1:
							player.animGroup = 3;
							player.animId = 14;
							player.state = 11;
							hudState = 3;
							break;
						case 2:
							player.state = 0;
							break;
						case 3:
							player.state = 0;
							break;
						}
					}
				}
			}

			public void handleLeftInput() {

				if (player.state== 0) {

					player.animGroup = 1;
					player.animId = 9;
				} else {
				 
					if (player.state==10 || player.state == 11 || player.state==12) {
						switch (player.direction) {

						 
						case 0:
							player.state = 0;
							break;
						case 1:
							player.state = 0;
							break;
						case 2:
							player.animGroup = 3;
							player.animId = 17;
							player.state = 11;
							hudState = 3;
							break;
						case 3:
							player.animGroup = 3;
							player.animId = 19;
							player.state = 12;
							hudState = 4;
							break;
						}
						 
					}
				}
			}

			public void handleRightInput() {

				if (player.state == 0) {

					player.animGroup = 1;
					player.animId = 10;
				} else {
					if (player.state== 10 || player.state == 11 || player.state== 12) {
						switch (player.direction) {
						 
						case 0:
							player.state = 0;
							break;
						case 1:
							player.state = 0;
							break;
						case 2:
							player.animGroup = 3;
							player.animId = 16;
							player.state = 12;
							hudState = 4;
							break;
						case 3:
							player.animGroup = 3;
							player.animId = 20;
							player.state = 11;
							hudState = 3;
							break;
						}
					}
				}
			}

		 

			public void setStateIdle() {
				player.animGroup = 1;
			}

			public void setStateIdleAlt() {
				player.animGroup = 1;
			}

			public void setStateIdleB() {
				player.animGroup = 1;
			}

			public void setStateIdleC() {
				player.animGroup = 1;
			}

			 

			public void setStateReady() {
				player.animGroup = 2;
			}

			public void setStateReadyAlt() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyB() {
				player.animGroup = 2;
			}

			public void setStateReadyC() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyD() {
				player.animGroup = 2;
			}

			public void setStateReadyE() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyF() {
				player.animGroup = 2;
			}

			 

			public void setStateReadyG() {
				player.animGroup = 2;
			}
			 

			

			 
			public void stopAll() {

			}

	
public boolean canMoveLeft()
{
	return true;
}
public boolean canMoveRight()
{
	return true;
}
public boolean canJump()
{
	return true;
}
public boolean canCrouch()
{
	return true;
}

public void onPlayerStep(Actor actor){
	 
	
}
 

   public static final int DEFAULT_SPEED = 3;
   Image bufferImage;
   public AnimPicture[] effects = new AnimPicture[35];
   public boolean canEscape = true;
   public int riseTicks = 0;
   public int fallTicks = 0;
   /**
    * 初始跳速
    */
   public int riseSpeed = 15;
   /**
    * 重力加速度
    */
   public int gravity = 5;
   int shadowHeight;

   /**
    * 碰撞系统
    * @param actor
    */
   public void collideWithBlocks(Actor actor) {
      int oldLeft = actor.prevHitX;
      int oldTop = actor.prevHitY;
      int oldRight = oldLeft + actor.width;
      int oldBottom = oldTop + actor.hitH;
      int newLeft = actor.hitX;
      int newTop = actor.hitY;
      int newRight = newLeft + actor.width;
      int newBottom = newTop + actor.hitH;
      l1:
      for (int idx = 0; idx < activeEvents.length && activeEvents[idx] != null; ++idx) {
         if (activeEvents[idx].kind == 1) {
            int[] bounds = getEntityHitbox(activeEvents[idx]);
            //碰到方块了
            if (newRight > bounds[0] && newBottom > bounds[1] && newLeft < bounds[2] && newTop < bounds[3]) {
               // Height test: the next height height + velZ must be below the block top (bounds[4] +
               // bounds[5]), and that height plus bodyHeight must reach the base bounds[4]. Boxes
               // that overlap on screen but differ in height do not block.
               if (actor.height + actor.velZ < bounds[4] + bounds[5] && actor.height + actor.velZ + actor.bodyHeight >= bounds[4]) {
                  actor.hitState = 2;
                  actor.hitFlag = true;
                  System.out.println(new StringBuffer().append("").append(actor.height).append(" ").append(actor.velZ).append(" ").append(bounds[4]).append(" ").append(bounds[5]).toString());
                  System.out.println(new StringBuffer().append("图片 blocked ").append(activeEvents[idx].label).toString());
                  // The last argument is how far the actor must rise to stand on the block. With a
                  // top of 40, height 30 and velZ 2 it is 8, which is within the step-up limit of
                  // 10.
                  this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, bounds[0], bounds[1], bounds[2], bounds[3], bounds[4] + bounds[5] - (actor.height + actor.velZ));
                  // In stages 11 and 12, hitting the blocker while canEscape is set also cancels
                  // all movement this tick.
                  if ((player.state == 11 || player.state == 12) && activeEvents[idx] == this.box && this.canEscape) {
                     actor.pushX = 0;
                     actor.pushY = 0;
                  }
                  // The first blocking image ends the whole scan, so later entries are not tested
                  // this tick.
                  return;
               }
            } else {
               // hitState is overwritten with 0 by any later entry that does not overlap, while
               // hitFlag stays true once set.
               actor.hitState = 0;
            }
         }
         if (activeEvents[idx].kind == 2) {
            int frameStart;
            int frameLeft;
            int frameTop;
            int frameRight;
            int frameBottom;

            if (!this.animDefs[activeEvents[idx].animIndex].noFrames) {
               // each frame group holds 32 frames
               frameStart = (activeEvents[idx].frame - 1) << 5;
               for (int k = 0; k < 32; ++k) {
                  this.currentFrame = this.animDefs[activeEvents[idx].animIndex].frames[frameStart + k];
                  if (this.currentFrame == null) {
                     // A null frame ends this group early and moves on to the next entity.
                     continue l1;
                  }
                  frameLeft = activeEvents[idx].x + this.currentFrame.frameX + this.currentFrame.frameDx;
                  frameTop = activeEvents[idx].y + this.currentFrame.frameY + this.currentFrame.frameDy;
                  frameRight = frameLeft + this.currentFrame.frameW;
                  frameBottom = frameTop + this.currentFrame.frameH;
                  if (newRight > frameLeft && newBottom > frameTop && newLeft < frameRight && newTop < frameBottom) {
                     if (actor.height + actor.velZ < activeEvents[idx].z + this.currentFrame.collisionHeight && actor.height + actor.velZ + actor.bodyHeight >= activeEvents[idx].z) {
                        System.out.println(new StringBuffer().append("动画 blocked ").append(activeEvents[idx].animIndex).toString());
                        actor.hitState = 2;
                        actor.hitFlag = true;
                        this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, frameLeft, frameTop, frameRight, frameBottom, activeEvents[idx].z + this.currentFrame.collisionHeight - (actor.height + actor.velZ));
                        if ((player.state == 11 || player.state == 12) && activeEvents[idx] == this.box && this.canEscape) {
                           actor.pushX = 0;
                           actor.pushY = 0;
                        }
                        // A blocking frame moves on to the next entity instead of returning, so
                        // several entities can push the actor in one tick.
                        continue l1;
                     }
                  } else {
                     actor.hitState = 0;
                  }
               }
            } else {
               this.currentAnimation = this.animDefs[activeEvents[idx].animIndex];
               frameLeft = activeEvents[idx].x;
               // For frameless sprites the block starts spriteHeight below the entity's y and is
               // height tall. spriteHeight also serves as the block's height for the height
               // test.
               frameTop = activeEvents[idx].y + this.currentAnimation.spriteHeight;
               frameRight = frameLeft + this.currentAnimation.width;
               frameBottom = frameTop + this.currentAnimation.height;
               if (newRight > frameLeft && newBottom > frameTop && newLeft < frameRight && newTop < frameBottom) {
                  if (actor.height + actor.velZ < activeEvents[idx].z + this.currentAnimation.spriteHeight && actor.height + actor.velZ + actor.bodyHeight >= activeEvents[idx].z) {
                     System.out.println(new StringBuffer().append("动画 blocked2222 ").append(activeEvents[idx].animIndex).toString());
                     actor.hitState = 2;
                     actor.hitFlag = true;
                     this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, frameLeft, frameTop, frameRight, frameBottom, activeEvents[idx].z + this.currentAnimation.spriteHeight - (actor.height + actor.velZ));
                     if ((player.state == 11 || player.state == 12) && activeEvents[idx] == this.box && this.canEscape) {
                        actor.pushX = 0;
                        actor.pushY = 0;
                     }
                     return;
                  }
               } else {
                  actor.hitState = 0;
               }
            }
         }
      }
   }

   /**
    * Only the current position is tested, so the old and new boxes passed to
    * applyCollisionResponse are the same. Image blocks and framed animations only set the hit
    * flags; only frameless sprites push back.
    */
   public void collideEnemyWithBlocks(Actor actor) {
      int oldLeft = actor.hitX;
      int oldTop = actor.hitY;
      int oldRight = oldLeft + actor.width;
      int oldBottom = oldTop + actor.hitH;
      int newLeft = actor.hitX;
      int newTop = actor.hitY;
      int newRight = newLeft + actor.width;
      int newBottom = newTop + actor.hitH;
      int[] bounds;

      l1:
      for (int idx = 0; idx < allEvents.length && allEvents[idx] != null; ++idx) {
         if (isSpriteNearActor(actor, allEvents[idx])) {
            if (allEvents[idx].kind == 1) {
               bounds = getEntityHitbox(allEvents[idx]);
               if (newRight > bounds[0] && newBottom > bounds[1] && newLeft < bounds[2] && newTop < bounds[3]
                     && actor.height + actor.velZ < bounds[4] + bounds[5] && actor.height + actor.velZ + actor.bodyHeight >= bounds[4]) {
                  System.out.println("敌人 碰撞 图片");
                  actor.hitState = 2;
                  actor.hitFlag = true;
                  return;
               }
            }

            if (allEvents[idx].kind == 2) {
               int frameLeft;
               int frameTop;
               int frameRight;
               int frameBottom;
               if (!this.animDefs[allEvents[idx].animIndex].noFrames) {
                  // each frame group holds 32 frames
                  int frameStart = (allEvents[idx].frame - 1) << 5;

                  for (int i = 0; i < 32; ++i) {
                     this.currentFrame = this.animDefs[allEvents[idx].animIndex].frames[frameStart + i];
                     if (this.currentFrame == null) {
                        continue l1;
                     }
                     frameLeft = allEvents[idx].x + this.currentFrame.frameX + this.currentFrame.frameDx;
                     frameTop = allEvents[idx].y + this.currentFrame.frameY + this.currentFrame.frameDy;
                     frameRight = frameLeft + this.currentFrame.frameW;
                     frameBottom = frameTop + this.currentFrame.frameH;
                     if (newRight > frameLeft && newBottom > frameTop && newLeft < frameRight && newTop < frameBottom) {
                        if (actor.state == 5) {
                           System.out.println(new StringBuffer().append("敌人 碰撞 动画kkk").append(allEvents[idx].animIndex).toString());
                        }

                        if (actor.height + actor.velZ < allEvents[idx].z + this.currentFrame.collisionHeight && actor.height + actor.velZ + actor.bodyHeight >= allEvents[idx].z) {
                           System.out.println("敌人 碰撞 动画");
                           actor.hitState = 2;
                           actor.hitFlag = true;
                           continue l1;
                        }
                     }
                  }
               } else {
                  this.currentAnimation = this.animDefs[allEvents[idx].animIndex];
                  frameLeft = allEvents[idx].x;
                  frameTop = allEvents[idx].y + this.currentAnimation.spriteHeight;
                  frameRight = frameLeft + this.currentAnimation.width;
                  frameBottom = frameTop + this.currentAnimation.height;
                  if (newRight > frameLeft && newBottom > frameTop && newLeft < frameRight && newTop < frameBottom) {
                     if (actor.height + actor.velZ < allEvents[idx].z + this.currentAnimation.spriteHeight && actor.height + actor.velZ + actor.bodyHeight >= allEvents[idx].z) {
                        actor.hitState = 2;
                        actor.hitFlag = true;
                        this.applyCollisionResponse(actor, oldLeft, oldTop, oldRight, oldBottom, newLeft, newTop, newRight, newBottom, frameLeft, frameTop, frameRight, frameBottom, allEvents[idx].z + this.currentAnimation.spriteHeight - (actor.height + actor.velZ));
                        if ((player.state == 11 || player.state == 12) && allEvents[idx] == this.box && this.canEscape) {
                           actor.pushX = 0;
                           actor.pushY = 0;
                        }
                        return;
                     }
                     // An overlap that misses in height skips the reset below, keeping the
                     // previous hitState.
                     continue;
                  }

                  actor.hitState = 0;
               }
            }
         }
      }

   }

   /**
    * 翻转随机状态
    * @param actor
    */
   public void flipRandomState(Actor actor) {
      // States 0 and 1 switch to 2 or 3, and states 2 and 3 switch to 0 or 1. The parity of the
      // millisecond clock decides which; other states are unchanged.
      switch (actor.animState) {
         case 0:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 2 : 3;
            break;
         case 1:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 2 : 3;
            break;
         case 2:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 0 : 1;
            break;
         case 3:
            actor.animState = System.currentTimeMillis() % 2L == 0L ? 0 : 1;
            break;
         default:
            break;
      }
   }
   /**
    * 主角减血
    * @param amount
    */
   public void reduceHealth(int amount) {
      // Health is not clamped here and can drop below zero.
      player.health -= amount;
   }
   public void updateJumpPhysics(Actor actor) {
      int left = actor.hitX;
      int top = actor.hitY;
      int right = left + actor.width;
      int bottom = top + actor.hitH;
      int groundHeight = 0;
      // On map 2 the floor starts at 72. An active event 32 (stepCount > 0) lowers it to 0.
      if (this.mapId == 2) {
         groundHeight = 72;
         for (int idx = 0; idx < this.effects.length && this.effects[idx] != null; ++idx) {
            if (this.effects[idx].eventId == 32 && this.effects[idx].stepCount > 0) {
               groundHeight = 0;
               break;
            }
         }
      }
      int startHeight = actor.height;
      l2:
      for (int idx = 0; idx < activeEvents.length && activeEvents[idx] != null; ++idx) {
         if (activeEvents[idx].kind == 1) {
            int[] bounds = this.getEntityHitbox(activeEvents[idx]);
            // Ground becomes the highest block top under the actor's box that is not above the
            // actor's current height.
            if (right > bounds[0] && bottom > bounds[1] && left < bounds[2] && top < bounds[3] && bounds[4] + bounds[5] > groundHeight && actor.height >= bounds[4] + bounds[5]) {
               groundHeight = bounds[4] + bounds[5];
            }
         }
         if (activeEvents[idx].kind == 2) {
            int frameLeft;
            int frameTop;
            int frameRight;
            int frameBottom;
            if (!this.animDefs[activeEvents[idx].animIndex].noFrames) {
               // each frame group holds 32 frames
               int frameStart = (activeEvents[idx].frame - 1) << 5;
               for (int k = 0; k < 32; ++k) {
                  this.currentFrame = this.animDefs[activeEvents[idx].animIndex].frames[frameStart + k];
                  if (this.currentFrame == null) {
                     continue l2;
                  }
                  frameLeft = activeEvents[idx].x + this.currentFrame.frameX + this.currentFrame.frameDx;
                  frameTop = activeEvents[idx].y + this.currentFrame.frameY + this.currentFrame.frameDy;
                  frameRight = frameLeft + this.currentFrame.frameW;
                  frameBottom = frameTop + this.currentFrame.frameH;
                  if (right > frameLeft && bottom > frameTop && left < frameRight && top < frameBottom && activeEvents[idx].z + this.currentFrame.collisionHeight > groundHeight && actor.height >= activeEvents[idx].z + this.currentFrame.collisionHeight) {
                     groundHeight = activeEvents[idx].z + this.currentFrame.collisionHeight;
                  }
               }
            } else {
               this.currentAnimation = this.animDefs[activeEvents[idx].animIndex];
               frameLeft = activeEvents[idx].x;
               frameTop = activeEvents[idx].y + this.currentAnimation.spriteHeight;
               frameRight = frameLeft + this.currentAnimation.width;
               frameBottom = frameTop + this.currentAnimation.height;
               if (right > frameLeft && bottom > frameTop && left < frameRight && top < frameBottom && activeEvents[idx].z + this.currentAnimation.spriteHeight > groundHeight && actor.height >= activeEvents[idx].z + this.currentAnimation.spriteHeight) {
                  groundHeight = activeEvents[idx].z + this.currentAnimation.spriteHeight;
               }
            }
         }
      }
      
      shadowHeight = groundHeight;
      
      // A standing actor up to 10 above the ground snaps down in one tick. For example, start 48
      // and ground 40 give velZ = -8. A larger drop starts a fall.
      if (actor.state == 0 && startHeight >= groundHeight) {
          // With hudState 11 and the player's animGroup at 5, the standing actor is left as is.
          if (this.hudState == 11 && player.animGroup == 5) {
              System.out.println(actor.name + " block " + actor.hitState);
              
          } else if (startHeight - groundHeight <= 10) {
              actor.velZ = groundHeight - startHeight;
              if (startHeight > groundHeight) {
                  this.needsUpdate = true;
              }
          } else {
              this.fallTicks = 1;
              this.hudState = 12;
              actor.state = 2;
          }
      }
      if (actor.state == 2) {
          // The fall speed grows linearly. With gravity 5, ticks 1, 2 and 3 give -5, -10 and -15.
          int fallStep = -this.gravity * this.fallTicks;
          ++this.fallTicks;
          // On landing, velZ is set to reach the ground exactly. Stage 3 and hudState 13 mark the
          // landing.
          if (actor.height + fallStep <= groundHeight) {
              if (actor.peakHeight > 0) {
                  // If the recorded peakHeight is below the ground, the actor stays in stage 2 and
                  // velZ keeps its previous value.
                  if (actor.peakHeight < groundHeight) {
                     jumpForwardSpeed = 0;
                     System.out.println("hspeed2 " + this.jumpForwardSpeed);
                     
                  } else {
                      actor.velZ = groundHeight - actor.height;
                      this.hudState = 13;
                      actor.state = 3;
                      this.jumpForwardSpeed = 0;
                      this.fallTicks = 0;
                      System.out.println("hspeed3 " + this.jumpForwardSpeed);
                  }
              } else {
                  actor.velZ = groundHeight - actor.height;
                  this.hudState = 13;
                  actor.state = 3;
                  this.jumpForwardSpeed = 0;
                  this.fallTicks = 0;
                  System.out.println("hspeed4 " + this.jumpForwardSpeed);
              }
          } else {
              actor.velZ = fallStep;
          }
      }
      // While rising, the speed drops by gravity times the tick count. Starting at 15, velZ is 15
      // and then 10, after which riseSpeed reaches 0.
      if (actor.state == 4 && actor.cooldown == 0) {
          actor.velZ = this.riseSpeed;
          this.riseTicks++;
          this.riseSpeed = this.riseSpeed - this.gravity * this.riseTicks;
          // The switch to falling happens only when hudState is 12. Otherwise riseSpeed keeps
          // falling below zero.
          if (riseSpeed <= 0 && hudState == 12) {
              actor.state = 2;
              // This value must match the field's initial riseSpeed so every jump starts equally
              // fast.
              this.riseSpeed = 15;
              this.riseTicks = 0;
              // peakHeight records the height reached at the peak, which the fall branch checks against
              // the ground.
              actor.peakHeight = actor.height + actor.velZ;
              System.out.println("到头");
          }
      }
   }
   /**
    * 人物和物体碰撞位置不对 往回退
    * @param actor
    * @param oldLeft 旧左边界
    * @param oldTop 旧上边界
    * @param oldRight 旧右边界
    * @param oldBottom 旧下边界
    * @param newLeft 新左边界
    * @param newTop 新上边界
    * @param newRight 新右边界
    * @param newBottom 新下边界
    * @param blockLeft 物体左边界
    * @param blockTop 物体上边界
    * @param blockRight 物体右边界
    * @param blockBottom 物体下边界
    * @param climbHeight 需要抬升的高度
    */
   public void applyCollisionResponse(Actor actor, int oldLeft, int oldTop, int oldRight, int oldBottom, int newLeft, int newTop, int newRight, int newBottom, int blockLeft, int blockTop, int blockRight, int blockBottom, int climbHeight) {
      // Every collision response resets jumpForwardSpeed.
      this.jumpForwardSpeed = 0;
      System.out.println("hspeed5 " + this.jumpForwardSpeed);
      // The old box is shrunk by 5 on every side, so an actor that only grazed the block edge by
      // up to 5 pixels is not counted as being on that side.
      oldLeft += 5;
      oldTop += 5;
      oldRight -= 5;
      oldBottom -= 5;
      if (actor.shiftY) {
         if (oldBottom <= blockTop) {
            actor.direction = 1;
         }
         if (oldTop >= blockBottom) {
            actor.direction = 0;
         }
      }
      if (actor.shiftX) {
         if (oldLeft >= blockRight) {
            actor.direction = 2;
         }
         if (oldRight <= blockLeft) {
            actor.direction = 3;
         }
      }
      
      // Attack animations 37, 39, 41 and 43 at animGroup 5 are always pushed back and never step
      // up, however low the block is.
      if ((actor.animId == 37 || actor.animId == 43 || actor.animId == 39 || actor.animId == 41) && (actor.animGroup == 5)) {//如果攻击中 碰撞类型 不变
         switch (actor.direction) {
            case 0:
               actor.pushY = blockBottom - newTop;
               break;
            case 1:
               actor.pushY = blockTop - newBottom;
               break;
            case 2:
               actor.pushX = blockRight - newLeft;
               break;
            case 3:
               actor.pushX = blockLeft - newRight;
               break;
            default:
               break;
         }
      } else if (climbHeight <= 10) {
         // This branch tests player.state, not actor.state, even when actor is another actor. On
         // map 41 in stage 11 or 12 the actor is lifted and then also pushed back, since stage 0
         // is false.
         if (player.state == 11 || player.state == 12) {
            if (mapId == 41) {
               actor.velZ = actor.velZ + climbHeight;
               System.out.println("up le0 " + actor.name);
            }
         }
         // Step-up happens only while the player stands in stage 0. Otherwise even a low block
         // pushes the actor back.
         if (player.state == 0) {
            
            actor.velZ = actor.velZ + climbHeight;
            actor.onGround = true;
            System.out.println("up le " + actor.name);

            this.needsUpdate = true;
         } else {
            // Directions 0 and 1 use the block's top and bottom edges and write pushY, while 2 and
            // 3 use left and right edges and write pushX. For example, blockTop 100 and newBottom
            // 104 give pushY = -4.
            switch (actor.direction) {
               case 0:
                  actor.pushY = blockBottom - newTop;
                  break;
               case 1:
                  actor.pushY = blockTop - newBottom;
                  break;
               case 2:
                  actor.pushX = blockRight - newLeft;
                  break;
               case 3:
                  actor.pushX = blockLeft - newRight;
                  break;
               default:
                  break;
            }
         }
      } else {
         switch (actor.direction) {
            case 0:
               actor.pushY = blockBottom - newTop;
               break;
            case 1:
               actor.pushY = blockTop - newBottom;
               break;
            case 2:
               actor.pushX = blockRight - newLeft;
               break;
            case 3:
               actor.pushX = blockLeft - newRight;
               break;
            default:
               break;
         }
      }
   }

    public static final int VIEW_SIZE = 3;

    int delayFrames = 30;

    public Vector pendingMoves = new Vector();
    int eventState = 0;

    public void updateEvents() {
        if (moveMode == 4) {
            for (int i = 0; i < pendingMoves.size(); i++) {
                int[] move = (int[]) pendingMoves.elementAt(i);
                if (moveCamera(move[0], move[1], move[2], move[3], move[4]) == 2) {
                    // Decrementing i after a removal keeps the element that shifted into slot i
                    // from being skipped. A result of 2 from moveCamera is what drops a move.
                    pendingMoves.removeElementAt(i);
                    i--;
                }
            }
            // Once the last pending move finishes, mode returns to 1 and flashTimer restarts at 2.
            if (pendingMoves.size() == 0) {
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
                    playerAttacking = false;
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
                    if (effects[i].awaitedEntityId == 0 && !effects[i].looped && !effects[i].playing
                            && !effects[i].triggered) {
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
                                    if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                            && activeBoxes[k + 3] == effects[j].areaHeight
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
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                                && activeBoxes[k + 3] == effects[j].areaHeight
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
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                                && activeBoxes[k + 3] == effects[j].areaHeight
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
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                                && activeBoxes[k + 3] == effects[j].areaHeight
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
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                                && activeBoxes[k + 3] == effects[j].areaHeight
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
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                                && activeBoxes[k + 3] == effects[j].areaHeight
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
                                        if (activeBoxes[k] != 0 && activeBoxes[k + 2] == effects[j].areaWidth
                                                && activeBoxes[k + 3] == effects[j].areaHeight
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
            if (playerAttacking && player.cooldown == 0) {
                playerAttacking = false;
            }
            // Only after the cooldown runs out does a crouch fall back to the first event with id
            // 145, which is advanced and has its script run. Both paths return, ending the update.
            if (isCrouching && player.cooldown == 0) {
                isCrouching = false;
                System.out.println("nothing special");
                if (eventState == 1) {
                    eventState = 2;
                }
                for (int i = 0; i < effects.length && effects[i] != null; i++) {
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
        BoxEntity target;
        if (pic.checkNearActor) {
            if (mapId != pic.mapIdReq) {
                return false;
            }
            target = findActorById(pic.actorId);
            // With checkAlways, checkHit returns true without looking at either box, so only the
            // map id has to match.
            if (!checkHit(playerBox, target, 0, 0, 1, pic.checkAlways)) {
                return false;
            }
            flag = true;
        }
        if (pic.checkAlways) {
        }
        if (pic.checkScene) {
            flag = checkSceneState(pic.status);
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
        if (pic.checkAttributes) {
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
            for (int i = 0; i < pic.attributeCount; i++) {
                if (state - pic.attributeIds[i] != pic.attributeValues[i]) {
                    return false;
                }
            }
            flag = true;
        }
        if (pic.hasOwned) {
            // This counts slots holding any listed id, not distinct ids, so two slots with the
            // same id count twice. An empty list passes.
            int count = 0;
            for (int j = 0; j < itemSlots.length && itemSlots[j] != null; j++) {
                for (int i = 0; i < pic.ownedCount; i++) {
                    if (itemSlots[j].itemId != pic.ownedItems[i]) {
                        continue;
                    }
                    count++;
                    break;
                }
            }
            if (count != pic.ownedCount) {
                return false;
            }
            flag = true;
        }
        if (pic.checkNoItems) {
            // This fails as soon as any slot holds a listed id. With no items or an empty list it
            // passes.
            boolean noneHeld = true;
            for (int j = 0; noneHeld && j < itemSlots.length && itemSlots[j] != null; j++) {
                for (int i = 0; i < pic.notObtainedCount; i++) {
                    if (itemSlots[j].itemId == pic.notObtainedItems[i]) {
                        noneHeld = false;
                        break;
                    }
                }
            }
            flag = noneHeld;
            if (!flag) {
                return false;
            }
        }
        if (pic.checkUseItem) {
            boolean itemActive = false;
            for (int j = 0; j < itemSlots.length && itemSlots[j] != null; j++) {
                if (itemSlots[j].itemId == pic.useItemId) {
                    System.out.println(new StringBuffer().append("evt use item ").append(itemSlots[j].itemId).append(" ").append(itemSlots[j].active).toString());
                }
                if (itemSlots[j].itemId != pic.useItemId || !itemSlots[j].active) {
                    continue;
                }
                itemActive = true;
                // consumeItem stays set even if a later check fails. updateEvents acts on it only
                // once the whole condition passes.
                pic.consumeItem = true;
                System.out.println(new StringBuffer().append(pic.eventId).append(" use item ").append(itemSlots[j].itemId).toString());
                break;
            }
            flag = itemActive;
            if (!flag) {
                return false;
            }
        }
        if (pic.checkKey) {
            // A true result sets eventState to 1 and, for most conditions, clears input flags.
            // Both stay even if a later check fails.
            flag = tryTriggerEvent(pic.key);
            if (!flag) {
                return false;
            }
        }
        if (pic.checkEventsDone) {
            // This counts effect entries whose id is listed and whose stepCount is above 0. A
            // listed id with no entry makes the count fall short.
            int count = 0;
            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                for (int i = 0; i < pic.completedCount; i++) {
                    if (effects[j].eventId != pic.completedEvents[i]) {
                        continue;
                    }
                    if (effects[j].stepCount > 0) {
                        count++;
                    }
                    break;
                }
            }
            if (count != pic.completedCount) {
                return false;
            }
            flag = true;
        }
        if (pic.checkEventsPending) {
            // This is the same count, but for listed events still at stepCount 0.
            int count = 0;
            for (int j = 0; j < effects.length && effects[j] != null; j++) {
                for (int i = 0; i < pic.incompleteCount; i++) {
                    if (effects[j].eventId != pic.incompleteEvents[i]) {
                        continue;
                    }
                    if (effects[j].stepCount == 0) {
                        count++;
                    }
                    break;
                }
            }
            if (count != pic.incompleteCount) {
                return false;
            }
            flag = true;
        }
        if (pic.checkPos) {
            int[] res = getEntityHitbox(playerBox);
            if (mapId != pic.mapCheck) {
                return false;
            }
            // Because `+` binds tighter than `>>`, this is the centre (res[0] + res[2]) / 2,
            // tested against half of areaWidth. Example: bounds from 100 to 140 give a centre of 120;
            // locationX 130 with areaWidth 24 passes, since 10 is under 12.
            if (Math.abs(pic.locationX - (res[0] + res[2] >> 1)) >= pic.areaWidth >> 1) {
                return false;
            }
            if (Math.abs(pic.locationY - (res[1] + res[3] >> 1)) >= pic.areaHeight >> 1) {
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
            if (upHit == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 8) {
            if (downHit == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 4) {
            if (leftHit == 1) {
                eventState = 1;
                resetInputFlags();
                return true;
            }
            return false;
        }
        if (condition == 6) {
            if (rightHit == 1) {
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
                if (flagEvent5Open == 1 || key5Hit == 1) {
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
            if (keyStarHit == 1) {
                eventState = 1;
                // This is the only trigger flag cleared here; the others are left to
                // resetInputFlags.
                keyStarHit = 0;
                resetInputFlags();
                return true;
            }
            return false;
        }
        // Like the crouch path, this leaves input flags untouched, but it zeroes keyPoundHit.
        if (condition == 11) {
            if (playerAttacking && player.cooldown == 0) {
                eventState = 1;
                keyPoundHit = 0;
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
        int value = 0;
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
            if (activeEvents[i].id == actorId) {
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
            if (entity == null || other == null) {
                return false;
            }
            // Box indices are used as x0, y0, x1, y1, base z and height.
            int[] box1 = getEntityHitbox(entity);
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
            if (other.kind == 1) {
                int[] box2 = getEntityHitbox(other);
                // These ids, or extraId 669, get one more unit of height, so a player whose z
                // equals the top still hits.
                if (other.spriteIndex == 245 || other.spriteIndex == 246 ||
                        other.spriteIndex == 247 || other.spriteIndex == 579 || other.extraId == 669) {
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
            } else if (other.kind == 2) {
                if (!animDefs[other.animIndex].noFrames) {
                    // Each frame owns 32 parts and frames count from 1, so frame 3 reads parts 64
                    // to 95. A null part ends the list, and the first part that overlaps returns
                    // true.
                    int start = (other.frame - 1) << 5;
                    for (int k = 0; k < 32; k++) {
                        currentFrame = animDefs[other.animIndex].frames[start + k];
                        if (currentFrame == null) {
                            return result;
                        }
                        int left = other.x + currentFrame.frameX + currentFrame.frameDx;
                        int top = other.y + currentFrame.frameY + currentFrame.frameDy;
                        int right = left + currentFrame.frameW;
                        int bottom = top + currentFrame.frameH;
                        int base = other.z;
                        int height = currentFrame.collisionHeight;
                        // These sprite ids get one extra unit of height, so standing exactly on
                        // top still counts.
                        if (other.animIndex == 245 || other.animIndex == 246 ||
                                other.animIndex == 247 || other.animIndex == 579 || other.animIndex == 233
                                || other.animIndex == 655 || other.animIndex == 239 || other.animIndex == 249) {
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
                    currentAnimation = animDefs[other.animIndex];
                    int left = other.x;
                    int top = other.y + currentAnimation.spriteHeight;
                    int right = left + currentAnimation.width;
                    int bottom = top + currentAnimation.height;
                    int base = other.z;
                    int height = currentAnimation.spriteHeight;
                    if (other.animIndex == 245 || other.animIndex == 246 ||
                            other.animIndex == 247 || other.animIndex == 579 || other.animIndex == 233 ||
                            other.animIndex == 655 || other.animIndex == 239 || other.animIndex == 249) {
                        height++;
                    }
                    if (box1[2] > left && box1[3] > top && box1[0] < right &&
                            box1[1] < bottom && box1[4] < base + height &&
                            box1[4] + 50 >= base) {
                        result = true;
                    }
                }
            } else if (other.kind == 3) {
                int[] box2 = getEntityHitbox(other);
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

	public static final int STATE_IDLE = 1;

	int displayMode = 1;

	public int pendingMapId;

	boolean twoLineDialog = false;
	int lensX = 0;
	int lensY = 0;
	public int sceneType;

	int pendingX;
	int pendingY;
	int pendingZ;
	int frameShiftX1;
	int frameShiftX2;

	/**
	 * 解析脚本
	 *
	 * @param pic
	 *            AnimPicture
	 * @param from
	 *            int
	 */
	public void processScriptLine(AnimPicture pic, int from)
	{
		String script = pic.script;
		int open = script.indexOf("(", from);
		if (open != -1)
		{
			int next = script.indexOf("(", open + 1);
			if (next == -1)
			{
				next = script.length();
			}
			String call = script.substring(open, next);
			if (call.indexOf(commandNames[SCRIPT_NPC_ANIMATION]) == -1)
			{
				if (call.indexOf(commandNames[SCRIPT_POSITION]) != -1)
				{
					System.out.println("改变坐标 " + pic.eventId);
					int close = call.indexOf(")");
					int colon = call.indexOf(":");
					int semi = call.indexOf(";");
					if (close >= 0 && colon >= 0 && semi >= 0)
					{
						String target = call.substring(close + 1, colon);
						String spec = call.substring(colon + 1, semi);
						// A cycled move lists its targets as "<k>value" tags, and the last "<n>"
						// gives the cycle limit. When pic.cycle passes the limit it wraps back to
						// 1.
						if (call.indexOf("<") != -1)
						{
							String prefix = spec.substring(0, spec.indexOf(",") + 1);
							int limit = parseIntOrZero(spec.substring(spec.lastIndexOf('<') + 1, spec.lastIndexOf('>')));
							if (pic.cycle > limit)
							{
								pic.cycle = 1;
							}
							int k;
							// Searches from the current cycle down to 1 for the first tag whose
							// value is not ",,,". For example, with cycle 3 and tag <3> holding
							// ",,,", tag <2> is used. The spec becomes the first field plus "F3,"
							// plus that value.
							for (k = pic.cycle; k > 0; k--)
							{
								int tagOpen = spec.indexOf("<" + k + ">");
								if (tagOpen != -1)
								{
									int start = spec.indexOf(">", tagOpen) + 1;
									int nextTag = spec.indexOf("<", start);
									if (nextTag == -1)
									{
										nextTag = spec.length();
									}
									String value = spec.substring(start, nextTag);
									if (!value.equals(",,,"))
									{
										spec = prefix + "F3," + value;
										break;
									}
								}
							}
							// k reaches 0 only when no usable tag was found. In that case nothing
							// moves and the cycle does not advance.
							if (k > 0)
							{
								pic.cycle++;
								applyTransform(target, spec);
							}
						}
						else
						{
							applyTransform(target, spec);
						}
					}
				}
				else if (call.indexOf(commandNames[SCRIPT_DIALOG]) != -1)
				{
					System.out.println("here dialog " + pic.eventId);
					int close = call.indexOf(")");
					int semi = call.indexOf(";");
					if (close >= 0 && semi >= 0)
					{
						moveMode = 0;
						// The dialogue timers start from the blink counter modulo 20. For example,
						// blinkTick 47 gives 7 and 4. The "- 3" fields range from -3 to 16.
						frameShiftY1 = blinkTick % 20;
						frameShiftY2 = blinkTick % 20 - 3;
						frameShiftX1 = blinkTick % 20;
						frameShiftX2 = blinkTick % 20 - 3;
						// The single character after ')' selects the dialogue mode. Only "0"
						// clears twoLineDialog, and the text runs from the next character up to ';'.
						if (call.substring(close + 1, close + 2).equals("0"))
						{
							twoLineDialog = false;
						}
						else
						{
							twoLineDialog = true;
						}
						dialogText = call.substring(close + 2, semi);
						dialogPage = 0;
						if (twoLineDialog)
						{
							maxDialogLines = 2;
						}
						else
						{
							maxDialogLines = 3;
						}
						System.out.println("here before1 split");
						splitDialogue();
						System.out.println("here after1 split");
						resetInputFlags();
					}
				}
				else if (call.indexOf(commandNames[SCRIPT_PAGE_PREV]) != -1)
				{
					resetInputFlags();
				}
				else if (call.indexOf(commandNames[SCRIPT_PAGE_NEXT]) != -1)
				{
					System.out.println("here before2 split");
					splitDialogue();
					System.out.println("here after2 split");
					resetInputFlags();
				}
				else if (call.indexOf(commandNames[SCRIPT_ATTRIBUTE]) != -1)
				{
					// Each "KEY:amount" pair must end with a comma. Without one, indexOf returns
					// -1 and substring throws.
					String pairs = call.substring(call.indexOf(")") + 1, call.indexOf(";"));
					while (pairs.length() > 0)
					{
						int colon = pairs.indexOf(":");
						int comma = pairs.indexOf(",");
						String key = pairs.substring(0, colon);
						int amount = parseIntOrZero(pairs.substring(colon + 1, comma));
						pairs = pairs.substring(comma + 1);
						if (key.equals("HP"))
						{
							System.out.println("here -HP");
							// An HP amount of 0 starts the ending instead of changing HP. Other
							// amounts are added without clamping to maxHp.
							if (amount == 0)
							{
								endingPhase = 1;
							}
							else
							{
								player.health += amount;
								if (player.health >= player.maxHp)
								{
									player.state = 5;
								}
								else
								{
									player.state = 6;
								}
							}
						}
						else if (key.equals("MP"))
						{
							System.out.println("here -MP " + amount);
							// Only these MP codes have an effect. Any other amount is ignored.
							switch (amount)
							{
								case -103:
									player.mpLevel = 3;
									break;

								case -102:
									player.mpLevel = 1;
									break;

								case -101:
									player.mpLevel = 2;
									break;

								case -100:
									player.mpLevel = 0;
									break;

								case -28:
									switchFrameRequested = true;
							}
						}
					}
				}
				else if (call.indexOf(commandNames[SCRIPT_ANIMATION]) != -1)
				{
					System.out.println("改变动画");
					int close = call.indexOf(")");
					int comma1 = call.indexOf(",", close + 1);
					int comma2 = call.indexOf(",", comma1 + 1);
					int comma3 = call.indexOf(",", comma2 + 1);
					int comma4 = call.indexOf(",", comma3 + 1);
					int semi = call.indexOf(";", comma4 + 1);
					int hold = 0;
					// The field order is flag,map,id,mode,arg. Only a flag of exactly "1" sets
					// hold.
					if (call.substring(close + 1, comma1).equals("1"))
					{
						hold = 1;
					}
					if (close >= 0 && comma2 >= 0 && comma3 >= 0 && comma4 >= 0 && semi >= 0)
					{
						String mapText = call.substring(comma1 + 1, comma2);
						String idText = call.substring(comma2 + 1, comma3);
						changeAnimation(mapText, idText, call.substring(comma3 + 1, comma4), call.substring(comma4 + 1,
								semi), hold);
						pic.awaitedEntityId = parseIntOrZero(idText);
						System.out.println("chg evt " + pic.eventId + " " + pic.tag + pic.awaitedEntityId);
					}
				}
				else if (call.indexOf(commandNames[SCRIPT_ADD_ITEM]) != -1)
				{
					// Each loot entry reads "id x amount <chance/...>" and ends with a comma. The
					// chance is out of 1000 (see rollChance). A malformed entry stops the loop.
					while (call.length() > 1)
					{
						int comma = call.indexOf(",");
						String entry = call.substring(0, comma);
						call = call.substring(comma + 1);
						// Only the first entry contains ')'. In later entries indexOf gives -1, so
						// start becomes 0 and parsing begins at the start of the entry.
						int start = entry.indexOf(")") + 1;
						int xPos = entry.indexOf("x");
						int lt = entry.indexOf("<", start);
						int slash = entry.indexOf("/");
						int gt = entry.indexOf(">", start);
						if (start == -1 || xPos == -1 || lt == -1 || slash == -1 || gt == -1)
						{
							break;
						}
						int itemId = parseIntOrZero(entry.substring(start, xPos).trim());
						int amount = parseIntOrZero(entry.substring(xPos + 1, lt).trim());
						if (rollChance(parseIntOrZero(entry.substring(lt + 1, slash).trim())))
						{
							if (!grantItem(itemId, amount))
							{
								System.out.println("full item 道具栏已满");
							}
						}
					}
				}
				else if (call.indexOf(commandNames[SCRIPT_PLAY_SOUND]) != -1)
				{
				}
			}
			processScriptLine(pic, next);
		}
	}

	/**
	 * 改变动画
	 *
	 * @param mapText
	 *            String
	 * @param idText
	 *            String
	 * @param modeText
	 *            String
	 * @param argText
	 *            String
	 * @param hold
	 *            int
	 */
	public void changeAnimation(String mapText, String idText, String modeText, String argText, int hold)
	{
		System.out.println("call chanfeaAniu " + hold);
		EventCommand cmd = new EventCommand();
		cmd.targetMap = parseIntOrZero(mapText);
		cmd.targetId = parseIntOrZero(idText);
		cmd.mode = parseIntOrZero(modeText);
		cmd.arg = parseIntOrZero(argText);
		if (mapId == cmd.targetMap)
		{
			// Only the first matching event is changed, and done is set so a later call skips it.
			// Modes other than 1 and 2 change nothing.
			for (int idx = 0; idx < allEvents.length && allEvents[idx] != null; idx++)
			{
				if (!allEvents[idx].awaitingChange && allEvents[idx].id == cmd.targetId && allEvents[idx].kind != 3)
				{
					if (cmd.mode == 1)
					{
						allEvents[idx].kind = 1;
						allEvents[idx].spriteIndex = cmd.arg;
						allEvents[idx].hold = hold;
						allEvents[idx].picture = sprites[allEvents[idx].spriteIndex];
						allEvents[idx].awaitingChange = true;
						allEvents[idx].frame = 1;
						upsertEntry(allEvents[idx]);
						System.out.println("here2 del " + allEvents[idx].id + " " + allEvents[idx].tag + " "
								+ allEvents[idx].frame);
						if (allEvents[idx].hold == 1)
						{
							allEvents[idx].frame = 1;
						}
						// frame is set to 1 and then clamped to the animation length. An animation
						// with 0 frames therefore ends at frame 0.
						if (allEvents[idx].frame > animDefs[allEvents[idx].animIndex].frameCount)
						{
							allEvents[idx].frame = animDefs[allEvents[idx].animIndex].frameCount;
						}
						return;
					}
					if (cmd.mode == 2)
					{
						allEvents[idx].kind = 2;
						allEvents[idx].animIndex = cmd.arg;
						allEvents[idx].hold = hold;
						// Mode 2 switches to animDefs[cmd.arg], so arg must be a valid index into
						// animDefs.
						allEvents[idx].animation = animDefs[allEvents[idx].animIndex];
						allEvents[idx].loopsPlayed = 0;
						allEvents[idx].awaitingChange = true;
						allEvents[idx].frame = 1;
						upsertEntry(allEvents[idx]);
						System.out.println("here1 del " + allEvents[idx].id + " " + allEvents[idx].tag + " "
								+ allEvents[idx].frame);
						if (allEvents[idx].hold == 1)
						{
							allEvents[idx].frame = 1;
						}
						if (allEvents[idx].frame > animDefs[allEvents[idx].animIndex].frameCount)
						{
							allEvents[idx].frame = animDefs[allEvents[idx].animIndex].frameCount;
						}
						return;
					}
				}
			}
		}
	}
	/**
	 * 相对移动实体（仅输出日志）
	 *
	 * @param box
	 *            BoxEntity
	 * @param dx
	 *            int
	 * @param dy
	 *            int
	 * @param dz
	 *            int
	 * @return boolean 总是 false
	 */
	public boolean tryMove(BoxEntity box, int dx, int dy, int dz)
	{
		System.out.println("here " + dx + " " + dy + " " + dz);
		return false;
	}

	/**
	 * 移动视野
	 *
	 * @param box
	 *            BoxEntity
	 * @param x
	 *            int
	 * @param y
	 *            int
	 * @param z
	 *            int
	 */
	public void moveView(BoxEntity box, int x, int y, int z)
	{
		System.out.println("1 " + x + " " + y + " " + z);
		// With no entity the camera is centred on x/y. For example, x = 200 on a 176-wide screen
		// gives cameraX = 112. A value of 0 leaves that axis unchanged, so 0 cannot be a target.
		if (box == null)
		{
			if (x != 0)
			{
				cameraX = x - (screenWidth >> 1);
			}
			if (y != 0)
			{
				cameraY = y - (screenHeight >> 1);
			}
			System.out.println("移动镜头到 " + cameraX + " " + cameraY);
			return;
		}
		// entity移动
		if (box.actorType == 4)
		{
			System.out.println("2 " + x + " " + y + " " + z + " " + pendingMapId);
			if (x != 0)
			{
				if (pendingMapId != 0)
				{
					pendingX = x;
				}
				else
				{
					player.posX = x;
				}
			}
			if (y != 0)
			{
				if (pendingMapId != 0)
				{
					pendingY = y;
				}
				else
				{
					player.posY = y;
				}
			}
			if (z != 0)
			{
				if (pendingMapId != 0)
				{
					pendingZ = z;
				}
				else
				{
					// Setting z re-places the player at the current posX/posY and rebuilds the
					// camera. applyTransform applies x and y before z, so the placement uses the
					// new values.
					player.height = z;
					placeActor(player, player.posX, player.posY);
					initCamera();
					collectActiveEvents();
				}
			}
		}
	}

	/**
	 * 改变坐标
	 *
	 * @param target
	 *            String
	 * @param spec
	 *            String
	 */
	public void applyTransform(String target, String spec)
	{
		// Scene types 1 and 2 ignore coordinate changes.
		if (sceneType == 1 || sceneType == 2)
		{
			return;
		}
		int comma = target.indexOf(",");
		String typeName = target.substring(0, comma);
		String idName = target.substring(comma + 1);
		int lens = 0;
		// The target "镜头" addresses the camera. Any other target must match an event's groupId and
		// id, written as "group,id".
		if (typeName.equals("镜头"))
		{
			lens = 1;
			cameraMoving = true;
		}
		int idx = 0;
		while (true)
		{
			if (idx >= allEvents.length && lens == 0 || allEvents[idx] == null)
			{
				return;
			}
			if (lens != 0 || typeName.equals(allEvents[idx].groupId + "")
					&& idName.equals(allEvents[idx].id + ""))
			{
				break;
			}
			idx++;
		}
		// The spec is read as head,flags,x,y,z, with a comma after every field, z included.
		int comma1 = spec.indexOf(",");
		int comma2 = spec.indexOf(",", comma1 + 1);
		int comma3 = spec.indexOf(",", comma2 + 1);
		int comma4 = spec.indexOf(",", comma3 + 1);
		int comma5 = spec.indexOf(",", comma4 + 1);
		if (comma2 >= 0 && comma3 >= 0)
		{
			String head = spec.substring(0, comma1);
			String flags = spec.substring(comma1 + 1, comma2);
			String[] parts = new String[3];
			parts[0] = spec.substring(comma2 + 1, comma3);
			parts[1] = spec.substring(comma3 + 1, comma4);
			parts[2] = spec.substring(comma4 + 1, comma5);
			// A head other than "n" is parsed into pendingMapId. A non-numeric head leaves pendingMapId
			// unchanged, but input is still blocked and the player is reset to idle.
			if (!head.equals("n"))
			{
				try
				{
					pendingMapId = Integer.parseInt(head);
				}
				catch (Exception ex)
				{
				}
				System.out.println("change map to " + mapId);
				loadingPhase = 1;
				player.state = 0;
				hudState =0;
				setIdleAnimation();
			}
			if (sceneType == 0)
			{
				// An "A" in flags queues {event id or -1, number after the flag letter, x, y, z}
				// in pendingMoves and returns. For example, "A12" gives 12. Camera coordinates are
				// stored minus half the screen size.
				if (flags.indexOf("A") >= 0)
				{
					int[] coords =
					{
							-1, parseIntOrZero(flags.substring(1)),
							parseIntOrZero(parts[0]), parseIntOrZero(parts[1]),
							parseIntOrZero(parts[2])
					};
					if (lens == 0)
					{
						coords[0] = allEvents[idx].id;
					}
					else
					{
						coords[2] -= screenWidth / 2;
						coords[3] -= screenHeight / 2;
					}
					System.out.println("move spider0 " + coords[0]);
					pendingMoves.addElement(coords);
					moveMode = 4;
					return;
				}
				for (int part = 0; part < parts.length; part++)
				{
					if (parts[part] != null && parts[part].length() > 0)
					{
						int direct = 0;
						// A trailing v/V writes the value straight into the position before the
						// move call.
						if (parts[part].charAt(parts[part].length() - 1) == 'v'
								|| parts[part].charAt(parts[part].length() - 1) == 'V')
						{
							direct = 1;
							parts[part] = parts[part].substring(0,
									parts[part].length() - 1);
						}
						int mode;
						int amount;
						// A leading '+' or '-' gives a signed relative amount sent to tryMove. A
						// bare number goes to moveView.
						if (parts[part].charAt(0) == '+')
						{
							mode = 1;
							parts[part] = parts[part].substring(1,
									parts[part].length());
							amount = parseIntOrZero(parts[part]);
						}
						else if (parts[part].charAt(0) == '-')
						{
							mode = 2;
							parts[part] = parts[part].substring(1,
									parts[part].length());
							amount = parseIntOrZero(parts[part]) * -1;
						}
						else
						{
							mode = 0;
							amount = parseIntOrZero(parts[part]);
						}
						switch (part)
						{
							case 0:
							{
								if (lens != 0)
								{
									System.out.println("镜头瞬移x");
									if (direct != 0)
									{
										lensX = amount;
									}
									if (flags.indexOf("A") >= 0)
									{
										break;
									}
									if (mode == 0)
									{
										moveView( null, amount, 0, 0);
									}
									else
									{
										tryMove(null, amount, 0, 0);
									}
									break;
								}
								if (direct != 0)
								{
									allEvents[idx].x = amount;
								}
								if (flags.indexOf("A") >= 0)
								{
									break;
								}
								if (mode == 0)
								{
									moveView( allEvents[idx], amount, 0, 0);
								}
								else
								{
									tryMove(allEvents[idx], amount, 0, 0);
								}
								break;
							}

							case 1:
							{
								if (lens != 0)
								{
									System.out.println("镜头瞬移y");
									if (direct != 0)
									{
										lensY = amount;
									}
									if (flags.indexOf("A") >= 0)
									{
										break;
									}
									if (mode == 0)
									{
										moveView( null, 0, amount, 0);
									}
									else
									{
										tryMove(null, 0, amount, 0);
									}
									break;
								}
								if (direct != 0)
								{
									allEvents[idx].y = amount;
								}
								if (flags.indexOf("A") >= 0)
								{
									break;
								}
								if (mode == 0)
								{
									moveView( allEvents[idx], 0, amount, 0);
								}
								else
								{
									tryMove(allEvents[idx], 0, amount, 0);
								}
								break;
							}

							case 2:
							{
								if (lens != 0)
								{
									System.out.println("镜头瞬移z");
									if (direct != 0)
									{
										lensY = amount;
									}
									if (flags.indexOf("A") >= 0)
									{
										break;
									}
									if (mode == 0)
									{
										moveView( null, 0, 0, amount);
									}
									else
									{
										tryMove(null, 0, 0, amount);
									}
									break;
								}
								if (direct != 0)
								{
									allEvents[idx].z = amount;
								}
								if (flags.indexOf("A") >= 0)
								{
									break;
								}
								if (mode == 0)
								{
									moveView( allEvents[idx], 0, 0, amount);
								}
								else
								{
									tryMove(allEvents[idx], 0, 0, amount);
								}
								break;
							}
						}
					}
				}
				return;
			}
		}
	}	/**
	 * 随机机会
	 *
	 * @param chance
	 *            int
	 * @return boolean
	 */
	public boolean rollChance(int chance)
	{
		// True for roughly chance in 1000 calls, based on the millisecond clock. For example, 250
		// means about 25%. A chance of 1000 or more always succeeds, and 0 or less never does.
		if (System.currentTimeMillis() % 1000L < chance)
		{
			return true;
		}
		return false;
	}

	/**
	 * 获得道具
	 *
	 * @param itemId
	 *            int
	 * @param amount
	 *            int
	 * @return boolean
	 */
	public boolean grantItem(int itemId, int amount)
	{
		System.out.println("here1 " + itemId);
		boolean granted = false;
		// Item 40 is coins, capped at 99.
		if (itemId == 40)
		{
			player.coins += amount;
			if (player.coins > 99)
			{
				player.coins = 99;
			}
			granted = true;
		}
		else
		{
			newItem = new Item();
			// The scan stops at the first null template and continues past a match. granted is
			// true only when the item found an empty slot, and then its tab's count rises.
			for (int idx = 0; idx < itemTemplates.length
					&& itemTemplates[idx] != null; idx++)
			{
				if (itemTemplates[idx].itemId != itemId)
				{
					continue;
				}
				System.out.println("here1 " + itemId + " "
						+ itemTemplates[idx].category);
				newItem.itemId = itemTemplates[idx].itemId;
				newItem.amount = amount;
				newItem.icon = itemTemplates[idx].icon;
				newItem.category = itemTemplates[idx].category;
				newItem.value = itemTemplates[idx].value;
				newItem.kind = itemTemplates[idx].kind;
				newItem.count = itemTemplates[idx].count;
				newItem.spriteId = itemTemplates[idx].spriteId;
				newItem.label = itemTemplates[idx].label;
				newItem.stage = itemTemplates[idx].stage;
				newItem.description = itemTemplates[idx].description;
				newItem.slot = itemTemplates[idx].slot;
				newItem.extraA = itemTemplates[idx].extraA;
				try
				{
					// The sprite image is loaded once, from "/" plus the sprite id. A load failure
					// is only logged, and the item is still added.
					if (sprites[newItem.spriteId].image == null)
					{
						sprites[newItem.spriteId].image = Image
								.createImage("/" + newItem.spriteId);
						sprites[newItem.spriteId].load();
					}
				}
				catch (Exception ex)
				{
					System.out.println("no item");
				}
				// The item goes into the first empty slot.
				for (int slot = 0; slot < itemSlots.length; slot++)
				{
					if (itemSlots[slot] != null)
					{
						continue;
					}
					itemSlots[slot] = newItem;
					System.out.println("add item " + itemSlots[slot].itemId
							+ " " + itemSlots[slot].label);
					granted = true;
					break;
				}
				if (granted)
					switch (newItem.category)
					{
						case 0:
							itemCountA++;
							break;

						case 1:
							itemCountB++;
							break;

						case 2:
							itemCountC++;
							break;
					}
			}
			renumberItemSlots();
		}
		System.out.println(itemSlots.length + " " + itemCountA + " "
				+ itemCountB + " " + itemCountC);
		// The log loop stops at the first empty slot.
		for (int idx = 0; idx < itemSlots.length && itemSlots[idx] != null; idx++)
		{
			if (itemSlots[idx].category == 1)
			{
				System.out.println("草 " + itemSlots[idx].itemId + " "
						+ itemSlots[idx].label);
			}
		}
		return granted;
	}

    // --- Fields ---

    int marginX = 0;
    int lineWidth = 150;

    // --- Entities ---
    int picCount;

    // Hud-related objects
    public Frame currentActorFrame;
    public ClipRegion currentClip;

    /**
     * splitDialogue lets these characters stay at a line end past the width limit.
     */
    char[] punctuation = {
        '，', '。', '？', '！', '”', '：', '；', '（', '）'
    };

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
        int dx, dy, dz;
        int currentX, currentY, currentZ;
        BoxEntity target = null;


        // 遍历事件池，找到 id 匹配的事件
        for (int i = 0; i < allEvents.length; i++) {
            if (allEvents[i] == null) {
                break;
            }
            if (allEvents[i].id == eventId) {
                target = allEvents[i];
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
            if (target.kind == 1) {
                target.x += dx;
                if (dx == 0) {
                    target.y += dy;
                }
                if (dy == 0) {
                    target.z += dz;
                }

            } else if (target.kind == 2) {
                target.x += dx;
                if (dx == 0) {
                    target.y += dy;
                }
                if (dy == 0) {
                    target.z += dz;
                }

            } // --- 主角移动事件 ---
            else if (target.kind == 3) {
                // A hero event moves the player, not its own fields, and only in state 4.
                // readPosition measures progress from the same player coordinates.
                if (target.actorType == 4) {
                    System.out.println("主角迈步");

                    hudState = 14;

                    // Horizontal direction takes precedence, matching x moving before y.
                    if (dx < 0) {
                        player.direction = Actor.DIR_LEFT;
                    } else if (dx > 0) {
                        player.direction = Actor.DIR_RIGHT;
                    } else if (dy < 0) {
                        player.direction = Actor.DIR_UP;
                    } else if (dy > 0) {
                        player.direction = Actor.DIR_DOWN;
                    }
                    player.posX += dx;
                    if (dx == 0) {
                        player.posY += dy;
                    }
                    if (dy == 0) {
                        player.height += dz;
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


            int panX; // Temporary camera X offset

            // targetX and targetY are compared directly with the camera origin. In this branch
            // speed is not capped at 5 and targetZ is not used.
            panX = targetX - cameraX;
            // A pan is zeroed when the camera already sits on that map edge, so a target beyond
            // the edge still ends with 2 instead of never arriving.
            if (panX > 0) {
                if (cameraX == mapWidth - screenWidth) {
                    panX = 0;
                }
            } else if (panX < 0) {
                if (cameraX == 0) {
                    panX = 0;
                }
            }

            int panY; // Temporary camera Y offset

            panY = targetY - cameraY;
            if (panY > 0) {
                if (cameraY == mapHeight - screenHeight) {
                    panY = 0;
                }
            } else if (panY < 0) {
                if (cameraY == 0) {
                    panY = 0;
                }
            }

            // Clamp pan distance to avoid overshooting target
            if (panX != 0) {
                // The pan keeps its sign and shrinks to at most speed. -7 at speed 3 becomes
                // -3; -2 stays -2.
                panX = panX / Math.abs(panX) * Math.min(speed, Math.abs(panX));
            }
            if (panY != 0) {
                panY = panY / Math.abs(panY) * Math.min(speed, Math.abs(panY));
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
                    cameraX += (panX / Math.abs(panX) * Math.min(speed, Math.abs(panX)));
                } else if (panY != 0) {
                    cameraY += (panY / Math.abs(panY) * Math.min(speed, Math.abs(panY)));
                }

                // Limit camera position to map bounds
                if (cameraX < 0) {
                    cameraX = 0;
                } else if (cameraX > (mapWidth - screenWidth)) {
                    cameraX = (mapWidth - screenWidth);
                }

                // Limit camera position to map bounds
                if (cameraY < 0) {
                    cameraY = 0;
                } else if (cameraY > (mapHeight - screenHeight)) {
                    cameraY = (mapHeight - screenHeight);
                }
            }
        }
        // 0 means movement is still in progress and the caller should call again.
        return 0;
    }

    /** Returns the event's position as x, y, z; the player's position for a hero event. */
    public int[] readPosition(BoxEntity entity) {
        // Any other type, or a type 3 event not in state 4, reports 0, 0, 0.
        int[] pos = new int[3];
        if (entity.kind == 1) {
            pos[0] = entity.x;
            pos[1] = entity.y;
            pos[2] = entity.z;
        } else if (entity.kind == 2) {
            pos[0] = entity.x;
            pos[1] = entity.y;
            pos[2] = entity.z;
        } else if (entity.kind == 3 && entity.actorType == 4) {
            pos[0] = player.posX;
            pos[1] = player.posY;
            pos[2] = player.height;
        }
        return pos;
    }

    public boolean checkPlaying(String soundName, String filename) {
        return false;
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
            String segment = dialogText.substring(0, index);
            System.out.println("here in split1 " + segment);
            dialogText = dialogText.substring(index);
            System.out.println("here in split2 " + dialogText);
            int r = segment.indexOf(":");
            int tagEnd = segment.indexOf(">");
            System.out.println("here in split21 " + r + " " + tagEnd);
            // head is everything up to and including the first '>'. Without a '>', tagEnd is -1, head
            // is empty and the whole segment is body text.
            String head = segment.substring(0, tagEnd + 1);
            System.out.println("here in split3 " + head);
            segment = segment.substring(tagEnd + 1);
            System.out.println("here in split4 " + segment);
            // The line buffers are reused and emptied for each page.
            for (int k = 0; k < lines.length; k++) {
                if (lines[k] == null) {
                    lines[k] = new StringBuffer();
                } else {
                    lines[k].delete(0, lines[k].length());
                }
            }

            System.out.println("here in split5 字符宽 " + charWidth + " " + fontHeight);
            int usedWidth = 0; // 计算行宽
            int lineIndex = 0;
            int i = 0;
            // The line width is 176 minus one wide character. For example, a width of 12 for char
            // 0x554a gives 164.
            lineWidth = 176 - font.charWidth((char) 0x554a);

            // maxDialogLines is reused as the page's line limit: 3 lines normally, 2 when twoLineDialog is
            // set.
            if (!twoLineDialog) {
                maxDialogLines = 3;
            } else {
                maxDialogLines = 2;
            }
            fullWidthChar = font.charWidth((char) 0x554a);
            lineMaxWidth = lineWidth;
            segment = segment.trim();

            for (; i < segment.length(); i++) {

                System.out.println("行宽 " + lineWidth + " 最大行数 " + maxDialogLines);
                char ch = segment.charAt(i);

                // Newlines in the text are dropped; breaks come only from the width check.
                if (ch == '\n') {
                    System.out.println("对话有回车");
                    continue;
                }
                usedWidth += font.charWidth(ch);

                // On overflow, a slip of more than a third of a wide character wraps any
                // non-punctuation character. Punctuation stays at the line end unless the line
                // overflows even without it. With a 12-wide character the tolerance is 4.
                if (usedWidth > lineWidth - marginX) {
                    overflowX = usedWidth;
                    if (usedWidth - lineWidth > (font.charWidth((char) 0x554a) / 3)) {
                        if (isPunctuation(ch)) {
                            int realX = usedWidth - font.charWidth(ch);
                            // 计算实际宽度
                            if (realX - lineWidth + marginX > 0) {
                                System.out.println("实际行宽1 " + usedWidth);
                                usedWidth = font.charWidth(ch);
                                lineIndex += 1;
                            }
                        } else {
                            System.out.println("实际行宽2 " + usedWidth);
                            usedWidth = font.charWidth(ch);
                            lineIndex += 1;
                        }
                    } else {
                        if (isPunctuation(ch)) {
                            int realX = usedWidth - font.charWidth(ch);
                            // 计算实际宽度

                            if (realX - lineWidth + marginX > 0) {
                                System.out.println("实际行宽1 " + usedWidth);
                                usedWidth = font.charWidth(ch);
                                lineIndex += 1;
                            }
                        } else {
                            int nextIndex = i;
                            nextIndex++;
                            // Break before a character that is followed by punctuation
                            if (nextIndex != segment.length()) {
                                char nextCh = segment.charAt(nextIndex);
                                if (isPunctuation(nextCh)) {
                                    usedWidth = font.charWidth(ch);
                                    lineIndex += 1;
                                }
                            }
                        }
                    }
                    // Once lineIndex reaches the limit, character i is not appended. It and everything
                    // after it carry over to the next page, so lines needs at least maxDialogLines
                    // buffers.
                    if (lineIndex >= maxDialogLines) {
                        break;
                    }
                }
                lines[lineIndex].append(ch);
            }

            System.out.println("here in split6 ");
            // The remainder is put back at the front of dialogText with the same head. The next
            // page keeps this segment's tag.
            if (i < segment.length()) {
                segment = segment.substring(i);
                segment = head + segment;
                dialogText = segment + dialogText;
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
        hero.sprite = bitmapPic;

        hero.prepareImage();

        readSpriteFrames(hero);

        updateHeroState(hero);
    }

    /* Sets the hero's rectangles around its position, by frame type */
    public void layoutHero(Actor hero) {

        // Type 2 centres a 200 by 200 outer box and a 100 by 100 inner box on x and y - z. Type 4
        // centres a 140 by 140 inner box on x and y, ignoring z. Other types are left unchanged.
        switch (hero.kind) {

            case 2:
                hero.boxX = hero.posX - 100;
                hero.boxY = hero.posY - hero.height - 100;
                hero.boxW = 200;
                hero.boxH = 200;

                hero.hitLeft = hero.posX - 50;
                hero.hitTop = hero.posY - hero.height - 50;
                hero.innerWidth = 100;
                hero.innerHeight = 100;

                break;

            case 4:
                hero.hitLeft = hero.posX - 70;
                hero.hitTop = hero.posY - 70;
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
            hero.loadedImage = Image.createImage("/Leyi.png");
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
        int lastGroupId = -1, lastFrameId = -1;
        short groupId = -1, frameId = -1;

        inputStream = new DataInputStream(this.getClass().getResourceAsStream(hero.name));
        if (inputStream != null) {
            try {
                // The header is 10 bytes: 2 skipped, the record count as a short, then 6 more
                // skipped.
                inputStream.skip(2);
                int recordCount = inputStream.readShort(); // record count

                inputStream.skip(6);
                // k advances by 16 only as a counter, so the loop runs once per record, recordCount
                // times in all.
                for (int k = 0; k < recordCount * 16; k += 16) { // one record per step
                    // Each record opens with two length-prefixed blocks, a short length followed
                    // by that many bytes, which are skipped.
                    inputStream.skip(inputStream.readShort());
                    inputStream.skip(inputStream.readShort());

                    groupId = inputStream.readShort(); // group id

                    // Records must come grouped by group id. A new Hud starts only when the id
                    // differs from the previous record's, so an id that reappears after another
                    // group gets a second Hud, and its frames go to the first Hud with that id.
                    if (lastGroupId != groupId) {
                        currentGroup = new Hud();
                        currentGroup.id = groupId;
                        hero.groups.addElement(currentGroup);
                        lastGroupId = groupId;
                    }

                    frameId = inputStream.readShort(); // frame id

                    // The frame id is compared only with the previous record. A repeat means this
                    // record is one more clip of the same frame, and the frame fields are not read
                    // again.
                    if (lastFrameId != frameId) {
                        currentActorFrame = new Frame();
                        currentClip = new ClipRegion();

                        currentActorFrame.groupId = groupId;
                        currentActorFrame.frameId = frameId;

                        currentClip.groupId = groupId;
                        currentClip.frameId = frameId;

                        // After the group and frame ids come 30 bytes: tile, 2 skipped, tileX,
                        // tileY, screenX, screenY, width, height, four frame shorts, flip,
                        // refX, refY.
                        currentClip.tile = inputStream.readShort();
                        inputStream.skip(2);

                        currentClip.tileX = inputStream.readShort();
                        currentClip.tileY = inputStream.readShort();

                        currentClip.x = inputStream.readShort();
                        currentClip.y = inputStream.readShort();

                        currentClip.width = inputStream.readShort();
                        currentClip.height = inputStream.readShort();

                        currentActorFrame.width = inputStream.readShort();
                        currentActorFrame.height = inputStream.readShort();
                        currentActorFrame.childX = inputStream.readShort();
                        currentActorFrame.childY = inputStream.readShort();

                        currentClip.flip = inputStream.readShort();

                        currentActorFrame.offX = inputStream.readShort();
                        currentActorFrame.offY = inputStream.readShort();

                        for (int i = 0; i < hero.groups.size(); i++) {
                            currentGroup = (Hud) hero.groups.elementAt(i);

                            if (currentGroup.id == currentActorFrame.groupId) {
                                currentGroup.frames.addElement(currentActorFrame);

                                break;
                            }
                        }

                        // The break stops only the search inside one group, so every group holding
                        // a frame with the same group and frame id gets this clip.
                        for (int i = 0; i < hero.groups.size(); i++) {
                            currentGroup = (Hud) hero.groups.elementAt(i);

                            for (int j = 0; j < currentGroup.frames.size(); j++) {
                                currentActorFrame = (Frame) currentGroup.frames.elementAt(j);

                                if ((currentActorFrame.groupId == currentClip.groupId) && (currentActorFrame.frameId == currentClip.frameId)) {
                                    currentActorFrame.clips.addElement(currentClip);

                                    break;
                                }
                            }
                        }

                        lastFrameId = frameId;
                    } else {
                        currentClip = new ClipRegion();

                        currentClip.groupId = groupId;
                        currentClip.frameId = frameId;

                        currentClip.tile = inputStream.readShort();
                        inputStream.skip(2);

                        currentClip.tileX = inputStream.readShort();
                        currentClip.tileY = inputStream.readShort();

                        currentClip.x = inputStream.readShort();
                        currentClip.y = inputStream.readShort();

                        currentClip.width = inputStream.readShort();
                        currentClip.height = inputStream.readShort();

                        // A repeat record still carries the frame's width, height, childX and
                        // childY. Skipping them here, plus refX and refY below, keeps every record
                        // the same size.
                        inputStream.skip(8); // frame values already read

                        currentClip.flip = inputStream.readShort();

                        inputStream.skip(4);

                        for (int i = 0; i < hero.groups.size(); i++) {
                            currentGroup = (Hud) hero.groups.elementAt(i);

                            for (int j = 0; j < currentGroup.frames.size(); j++) {
                                currentActorFrame = (Frame) currentGroup.frames.elementAt(j);

                                if ((currentActorFrame.groupId == currentClip.groupId) && (currentActorFrame.frameId == currentClip.frameId)) {
                                    currentActorFrame.clips.addElement(currentClip);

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
            Vector anims = null;

            // The group and frame trackers reset for each file, so grouping never spans two files.
            int lastGroupId = -1, lastFrameId = -1;
            short groupId = -1, frameId = -1;

            switch (i) {
                case 0:
                    fileName = hero.idleFile;
                    anims = Actor.idleAnims;

                    break;

                case 1:
                    fileName = hero.walkFile;
                    anims = Actor.walkAnims;

                    break;

                case 2:
                    fileName = hero.attackFile;
                    anims = Actor.attackAnims;

                    break;

                case 3:
                    fileName = hero.hitFile;
                    anims = Actor.hitAnims;

                    break;

                case 4:
                    fileName = hero.magicFile;
                    anims = Actor.magicAnims;

                    break;

                case 5:
                    fileName = hero.useItemFile;
                    anims = Actor.useItemAnims;

                    break;

                default:
                    break;
            }

            inputStream = new DataInputStream(this.getClass().getResourceAsStream(fileName));
            if (inputStream != null) {
                try {
                    inputStream.skip(2);
                    int recordCount = inputStream.readShort(); // record count

                    inputStream.skip(6);
                    for (int k = 0; k < recordCount * 16; k += 16) { // one record per step
                        inputStream.skip(inputStream.readShort());
                        inputStream.skip(inputStream.readShort());

                        groupId = inputStream.readShort(); // group id

                        if (lastGroupId != groupId) {
                            currentGroup = new Hud();
                            currentGroup.id = groupId;
                            anims.addElement(currentGroup);
                            lastGroupId = groupId;
                        }

                        frameId = inputStream.readShort(); // frame id

                        if (lastFrameId != frameId) {
                            currentActorFrame = new Frame();
                            currentClip = new ClipRegion();

                            currentActorFrame.groupId = groupId;
                            currentActorFrame.frameId = frameId;

                            currentClip.groupId = groupId;
                            currentClip.frameId = frameId;

                            currentClip.tile = inputStream.readShort();
                            inputStream.skip(2);

                            currentClip.tileX = inputStream.readShort();
                            currentClip.tileY = inputStream.readShort();

                            currentClip.x = inputStream.readShort();
                            currentClip.y = inputStream.readShort();

                            currentClip.width = inputStream.readShort();
                            currentClip.height = inputStream.readShort();

                            currentActorFrame.width = inputStream.readShort();
                            currentActorFrame.height = inputStream.readShort();
                            currentActorFrame.childX = inputStream.readShort();
                            currentActorFrame.childY = inputStream.readShort();

                            currentClip.flip = inputStream.readShort();

                            currentActorFrame.offX = inputStream.readShort();
                            currentActorFrame.offY = inputStream.readShort();

                            for (int j = 0; j < anims.size(); j++) {
                                currentGroup = (Hud) anims.elementAt(j);

                                if (currentGroup.id == currentActorFrame.groupId) {
                                    currentGroup.frames.addElement(currentActorFrame);

                                    break;
                                }
                            }

                            for (int j = 0; j < anims.size(); j++) {
                                currentGroup = (Hud) anims.elementAt(j);

                                for (int m = 0; m < currentGroup.frames.size(); m++) {
                                    currentActorFrame = (Frame) currentGroup.frames.elementAt(m);

                                    if ((currentActorFrame.groupId == currentClip.groupId)
                                            && (currentActorFrame.frameId == currentClip.frameId)) {
                                        currentActorFrame.clips.addElement(currentClip);

                                        break;
                                    }
                                }
                            }

                            lastFrameId = frameId;
                        } else {
                            currentClip = new ClipRegion();

                            currentClip.groupId = groupId;
                            currentClip.frameId = frameId;

                            currentClip.tile = inputStream.readShort();
                            inputStream.skip(2);

                            currentClip.tileX = inputStream.readShort();
                            currentClip.tileY = inputStream.readShort();

                            currentClip.x = inputStream.readShort();
                            currentClip.y = inputStream.readShort();

                            currentClip.width = inputStream.readShort();
                            currentClip.height = inputStream.readShort();

                            inputStream.skip(8); // frame values already read

                            currentClip.flip = inputStream.readShort();

                            inputStream.skip(4);

                            for (int j = 0; j < anims.size(); j++) {
                                currentGroup = (Hud) anims.elementAt(j);

                                for (int m = 0; m < currentGroup.frames.size(); m++) {
                                    currentActorFrame = (Frame) currentGroup.frames.elementAt(m);

                                    if ((currentActorFrame.groupId == currentClip.groupId)
                                            && (currentActorFrame.frameId == currentClip.frameId)) {
                                        currentActorFrame.clips.addElement(currentClip);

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
                        sprites[label].collisionHeight = dis.readInt();
                        sprites[label].offsetX = dis.readInt();
                        sprites[label].offsetY = dis.readInt();
                        sprites[label].width = dis.readInt();
                        sprites[label].height = dis.readInt();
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
                    animationRecord = new Animation();
                    animationRecord.id = dis.readInt();
                    animationRecord.loopCount = dis.readInt();
                    animationRecord.speed = dis.readInt();
                    animationRecord.frameCount = dis.readInt();
                    animationRecord.delay = dis.readInt();
                    animationRecord.layer = dis.readInt();
                    animationRecord.noFrames = dis.readBoolean();
                    animationRecord.width = dis.readInt();
                    animationRecord.height = dis.readInt();
                    animationRecord.spriteHeight = dis.readInt();
                    // Records are read back to back with no count. The end-of-stream exception
                    // ends the loop, and a record cut short at the end is never added.
                    animations.addElement(animationRecord);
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
            Animation anim = (Animation)animations.elementAt(i);
            if(anim.id > maxLength)
                maxLength = anim.id;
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
            Animation anim = (Animation)animations.elementAt(i);
            animDefs[anim.id].loopCount = anim.loopCount;
            animDefs[anim.id].speed = anim.speed;
            animDefs[anim.id].frameCount = anim.frameCount;
            animDefs[anim.id].delay = anim.delay;
            // each row holds up to 32 frames
            animDefs[anim.id].frames = new AnimationFrame[anim.frameCount << 5];
            animDefs[anim.id].layer = anim.layer;
            animDefs[anim.id].noFrames = anim.noFrames;
            animDefs[anim.id].width = anim.width;
            animDefs[anim.id].height = anim.height;
            animDefs[anim.id].spriteHeight = anim.spriteHeight;
            for(int nxt = 0; nxt < animationFrames.size(); nxt++)
            {
                currentFrame = (AnimationFrame)animationFrames.elementAt(nxt);
                // A frame goes to slot (row - 1) * 32 + index, so rows count from 1 and index must
                // stay within 0..31. Row 2, index 3 lands in slot 35. A slot outside the array
                // throws, and this loop is not inside the try, so the exception leaves the method.
                if(anim.id == currentFrame.animationId)
                    animDefs[anim.id].frames[((currentFrame.row - 1) << 5) + currentFrame.index] = currentFrame;
            }

            // move the frames of every row to the front of that row
            int writeIndex = 0;
            // Within each block of 32 the kept frames slide down in their original order. A row
            // holding frames at slots 32, 35 and 40 ends with them at 32, 33 and 34, and the rest
            // of the row null.
            for(int j = 0; j < animDefs[anim.id].frames.length; j++)
            {
                if(j % 32 == 0)
                    writeIndex = j;
                if(animDefs[anim.id].frames[j] != null)
                {
                    if(writeIndex != j)
                    {
                        animDefs[anim.id].frames[writeIndex] = animDefs[anim.id].frames[j];
                        animDefs[anim.id].frames[j] = null;
                    }
                    writeIndex++;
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
                    currentFrame.spriteIndex = dis.readInt();
                    currentFrame.frameX = dis.readInt();
                    currentFrame.frameY = dis.readInt();
                    currentFrame.clipX = dis.readInt();
                    currentFrame.clipY = dis.readInt();
                    currentFrame.clipWidth = dis.readInt();
                    currentFrame.clipHeight = dis.readInt();
                    currentFrame.spriteW = dis.readInt();
                    currentFrame.spriteH = dis.readInt();
                    currentFrame.collisionHeight = dis.readInt();
                    currentFrame.frameDx = dis.readInt();
                    currentFrame.frameDy = dis.readInt();
                    currentFrame.frameW = dis.readInt();
                    currentFrame.flip = dis.readInt();
                    currentFrame.frameH = dis.readInt();
                    // Only frames whose picture id is at most 724, or exactly 828, are kept. The
                    // others are still read in full, so the next record starts at the right byte.
                    if(currentFrame.spriteIndex <= 724 || currentFrame.spriteIndex == 828)
                        animationFrames.addElement(currentFrame);
                    if(currentFrame.spriteIndex == 501)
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
    public AnimPicture parseEvent(AnimPicture pic)
    {
        int tagIndex = -1;
        int intdata2 = -1;
        int intdata3 = -1;
        // Each tag is ';', '[', two characters and ']', which is why the value starts 5 characters
        // after the match. The three-character tags below use 6. Here the value is "type,id;".
        tagIndex = pic.script.indexOf(";[\u5C5E\u4E8E]");
        if(tagIndex != -1)
        {
            intdata2 = pic.script.indexOf(",", tagIndex);
            intdata3 = pic.script.indexOf(";", intdata2);
            if(intdata2 != -1 && intdata3 != -1)
            {
                pic.checkNearActor = true;
                pic.mapIdReq = parseIntOrZero(pic.script.substring(tagIndex + 5, intdata2));
                pic.actorId = parseIntOrZero(pic.script.substring(intdata2 + 1, intdata3));
            }
        }
        tagIndex = pic.script.indexOf(";[\u72B6\u6001]");
        if(tagIndex != -1)
        {
            intdata3 = pic.script.indexOf(";", tagIndex + 5);
            if(intdata3 != -1)
            {
                String stateText = pic.script.substring(tagIndex + 5, intdata3);
                pic.checkScene = true;
                // Status text must match exactly. Unmatched text still sets checkScene but leaves
                // status as it was.
                if(stateText.equals("Plays carries on normally"))
                    pic.status = 0;
                else
                if(stateText.equals("Game menu contact surface"))
                    pic.status = 1;
                else
                if(stateText.equals("Game dialog contact surface"))
                    pic.status = 2;
                else
                if(stateText.equals("Game fight contact surface"))
                    pic.status = 3;
                else
                if(stateText.equals("Game stage prop contact surface"))
                    pic.status = 4;
                else
                if(stateText.equals("Game store contact surface"))
                    pic.status = 5;
                else
                if(stateText.equals("Plays the free angle of view"))
                    pic.status = 6;
                else
                if(stateText.equals("The game follows the angle of view"))
                    pic.status = 7;
                else
                if(stateText.equals("The game ended"))
                    pic.status = 8;
                else
                if(stateText.equals("In menu"))
                    pic.status = 9;
            }
        }
        tagIndex = pic.script.indexOf(";[\u573A\u666F]");
        if(tagIndex != -1)
        {
            intdata3 = pic.script.indexOf(";", tagIndex + 5);
            if(tagIndex != -1 && intdata3 != -1)
            {
                pic.checkMap = true;
                pic.mapRequired = parseIntOrZero(pic.script.substring(tagIndex + 5, intdata3));
            }
        }
        for(String condition = pic.script; condition.length() > 0;)
        {
            tagIndex = condition.indexOf(";[\u5C5E\u6027]");
            // comparison: 1 for '>', 0 for '=', -1 for '<'
            intdata2 = 1;
            int intdata4 = condition.indexOf(";", tagIndex + 5);
            // The operator is searched for in the order '>', '=', '<', within the tag (before its
            // ';'). intdata2 records which one was found.
            intdata3 = condition.indexOf(">", tagIndex);
            if(intdata3 == -1 || intdata3 > intdata4)
            {
                intdata3 = condition.indexOf("=", tagIndex);
                intdata2 = 0;
            }
            if(intdata3 == -1 || intdata3 > intdata4)
            {
                intdata3 = condition.indexOf("<", tagIndex);
                intdata2 = -1;
            }
            if(tagIndex == -1)
                break;
            if(intdata3 != -1 && intdata4 != -1)
            {
                tagIndex += 5;
                condition.substring(tagIndex, intdata3);
                parseIntOrZero(condition.substring(intdata3 + 1, intdata4));
                pic.checkAttributes = true;
                int oldIds[] = new int[pic.attributeCount];
                int oldValues[] = new int[pic.attributeCount];
                int oldCompare[] = new int[pic.attributeCount];
                if(pic.attributeIds == null)
                {
                    oldIds = new int[1];
                    oldValues = new int[1];
                    oldCompare = new int[1];
                    pic.attributeIds = new int[1];
                    pic.attributeValues = new int[1];
                    pic.attributeCompare = new int[1];
                } else
                {
                    for(int nxt = 0; nxt < pic.attributeCount; nxt++)
                    {
                        oldIds[nxt] = pic.attributeIds[nxt];
                        oldValues[nxt] = pic.attributeValues[nxt];
                        oldCompare[nxt] = pic.attributeCompare[nxt];
                    }

                    pic.attributeIds = new int[pic.attributeCount + 1];
                    pic.attributeValues = new int[pic.attributeCount + 1];
                    pic.attributeCompare = new int[pic.attributeCount + 1];
                }
                for(int nxt = 0; nxt < pic.attributeCount; nxt++)
                {
                    pic.attributeIds[nxt] = oldIds[nxt];
                    pic.attributeValues[nxt] = oldValues[nxt];
                    pic.attributeCompare[nxt] = oldCompare[nxt];
                }

                // The three arrays stay parallel and grow by one per condition. A tag followed by
                // "3>10;" adds id 3, comparison 1 and value 10.
                pic.attributeIds[pic.attributeCount] = parseIntOrZero(condition.substring(tagIndex, intdata3));
                pic.attributeCompare[pic.attributeCount] = intdata2;
                pic.attributeValues[pic.attributeCount] = parseIntOrZero(condition.substring(intdata3 + 1, intdata4));
                pic.attributeCount++;
            }
            // Cuts the script at this condition's closing ';', which also opens the next tag, so
            // the next search finds the following tag of the same kind.
            condition = condition.substring(intdata4);
        }

        for(String condition = pic.script; condition.length() > 0;)
        {
            tagIndex = condition.indexOf(";[\u62E5\u6709]");
            int intdata4 = condition.indexOf(";", tagIndex + 5);
            if(tagIndex == -1 || intdata4 == -1)
                break;
            tagIndex += 5;
            pic.hasOwned = true;
            int oldEntries[] = new int[pic.ownedCount];
            if(pic.ownedItems == null)
            {
                oldEntries = new int[1];
                pic.ownedItems = new int[1];
            } else
            {
                for(int nxt = 0; nxt < pic.ownedCount; nxt++)
                    oldEntries[nxt] = pic.ownedItems[nxt];

                pic.ownedItems = new int[pic.ownedCount + 1];
            }
            for(int nxt = 0; nxt < pic.ownedCount; nxt++)
                pic.ownedItems[nxt] = oldEntries[nxt];

            pic.ownedItems[pic.ownedCount] = parseIntOrZero(condition.substring(tagIndex, intdata4));
            pic.ownedCount++;
            condition = condition.substring(intdata4);
        }

        for(String condition = pic.script; condition.length() > 0;)
        {
            tagIndex = condition.indexOf(";[\u672A\u83B7\u5F97]");
            int intdata4 = condition.indexOf(";", tagIndex + 6);
            if(tagIndex == -1 || intdata4 == -1)
                break;
            tagIndex += 6;
            pic.checkNoItems = true;
            int oldEntries[] = new int[pic.notObtainedCount];
            if(pic.notObtainedItems == null)
            {
                oldEntries = new int[1];
                pic.notObtainedItems = new int[1];
            } else
            {
                for(int nxt = 0; nxt < pic.notObtainedCount; nxt++)
                    oldEntries[nxt] = pic.notObtainedItems[nxt];

                pic.notObtainedItems = new int[pic.notObtainedCount + 1];
            }
            for(int nxt = 0; nxt < pic.notObtainedCount; nxt++)
                pic.notObtainedItems[nxt] = oldEntries[nxt];

            pic.notObtainedItems[pic.notObtainedCount] = parseIntOrZero(condition.substring(tagIndex, intdata4));
            pic.notObtainedCount++;
            condition = condition.substring(intdata4);
        }

        tagIndex = pic.script.indexOf(";[\u4F7F\u7528]");
        intdata2 = pic.script.indexOf(";", tagIndex + 5);
        if(tagIndex != -1 && intdata2 != -1)
        {
            tagIndex += 5;
            pic.checkUseItem = true;
            pic.useItemId = parseIntOrZero(pic.script.substring(tagIndex, intdata2));
        }
        tagIndex = pic.script.indexOf(";[\u51FB\u4E2D]");
        intdata2 = pic.script.indexOf(";", tagIndex + 5);
        if(tagIndex != -1 && intdata2 != -1)
        {
            tagIndex += 5;
            pic.checkAlways = true;
            pic.hitTarget = parseIntOrZero(pic.script.substring(tagIndex, intdata2));
        }
        tagIndex = pic.script.indexOf(";[\u6309\u952E]");
        intdata2 = pic.script.indexOf(";", tagIndex + 5);
        if(tagIndex != -1 && intdata2 != -1)
        {
            tagIndex += 5;
            pic.checkKey = true;
            String keyText = pic.script.substring(tagIndex, intdata2);
            // Keys map to codes 0..13. "Fire" shares code 5 with "5", and unmatched text leaves
            // key as it was.
            if(keyText.equals("0"))
                pic.key = 0;
            else
            if(keyText.equals("1"))
                pic.key = 1;
            else
            if(keyText.equals("Up"))
                pic.key = 2;
            else
            if(keyText.equals("3"))
                pic.key = 3;
            else
            if(keyText.equals("Left"))
                pic.key = 4;
            else
            if(keyText.equals("5"))
                pic.key = 5;
            else
            if(keyText.equals("Right"))
                pic.key = 6;
            else
            if(keyText.equals("7"))
                pic.key = 7;
            else
            if(keyText.equals("Down"))
                pic.key = 8;
            else
            if(keyText.equals("9"))
                pic.key = 9;
            else
            if(keyText.equals("*"))
                pic.key = 10;
            else
            if(keyText.equals("#"))
                pic.key = 11;
            else
            if(keyText.equals("Fire"))
                pic.key = 5;
            else
            if(keyText.equals("\u5DE6\u8F6F\u952E"))
                pic.key = 12;
            else
            if(keyText.equals("\u53F3\u8F6F\u952E"))
                pic.key = 13;
        }
        for(String condition = pic.script; condition.length() > 0;)
        {
            tagIndex = condition.indexOf(";[\u5B8C\u6210]");
            int intdata4 = condition.indexOf(";", tagIndex + 5);
            if(tagIndex == -1 || intdata4 == -1)
                break;
            tagIndex += 5;
            pic.checkEventsDone = true;
            int oldEntries[] = new int[pic.completedCount];
            if(pic.completedEvents == null)
            {
                oldEntries = new int[1];
                pic.completedEvents = new int[1];
            } else
            {
                for(int nxt = 0; nxt < pic.completedCount; nxt++)
                    oldEntries[nxt] = pic.completedEvents[nxt];

                pic.completedEvents = new int[pic.completedCount + 1];
            }
            for(int nxt = 0; nxt < pic.completedCount; nxt++)
                pic.completedEvents[nxt] = oldEntries[nxt];

            pic.completedEvents[pic.completedCount] = parseIntOrZero(condition.substring(tagIndex, intdata4));
            pic.completedCount++;
            condition = condition.substring(intdata4);
        }

        for(String condition = pic.script; condition.length() > 0;)
        {
            tagIndex = condition.indexOf(";[\u672A\u5B8C\u6210]");
            int intdata4 = condition.indexOf(";", tagIndex + 6);
            if(tagIndex == -1 || intdata4 == -1)
                break;
            tagIndex += 6;
            pic.checkEventsPending = true;
            int oldEntries[] = new int[pic.incompleteCount];
            if(pic.incompleteEvents == null)
            {
                oldEntries = new int[1];
                pic.incompleteEvents = new int[1];
            } else
            {
                for(int nxt = 0; nxt < pic.incompleteCount; nxt++)
                    oldEntries[nxt] = pic.incompleteEvents[nxt];

                pic.incompleteEvents = new int[pic.incompleteCount + 1];
            }
            for(int nxt = 0; nxt < pic.incompleteCount; nxt++)
                pic.incompleteEvents[nxt] = oldEntries[nxt];

            pic.incompleteEvents[pic.incompleteCount] = parseIntOrZero(condition.substring(tagIndex, intdata4));
            pic.incompleteCount++;
            condition = condition.substring(intdata4);
        }

        // The location reads as "scene:x,y,layer,width,height;". For example "2:40,60,1,16,16;"
        // gives scene 2, x 40, y 60, layer 1 and a 16 by 16 area.
        tagIndex = pic.script.indexOf(";[\u5730\u70B9]");
        intdata2 = pic.script.indexOf(":", tagIndex);
        int intdata4 = pic.script.indexOf(",", intdata2);
        int intdata5 = pic.script.indexOf(",", intdata4 + 1);
        int intdata6 = pic.script.indexOf(",", intdata5 + 1);
        int intdata7 = pic.script.indexOf(",", intdata6 + 1);
        intdata3 = pic.script.indexOf(";", intdata7);
        if(tagIndex != -1 && intdata4 != -1 && intdata5 != -1 && intdata6 != -1 && intdata7 != -1 && intdata3 != -1)
        {
            tagIndex += 5;
            pic.checkPos = true;
            pic.mapCheck = parseIntOrZero(pic.script.substring(tagIndex, intdata2));
            pic.locationX = parseIntOrZero(pic.script.substring(intdata2 + 1, intdata4));
            pic.locationY = parseIntOrZero(pic.script.substring(intdata4 + 1, intdata5));
            pic.heightReq = parseIntOrZero(pic.script.substring(intdata5 + 1, intdata6));
            pic.areaWidth = parseIntOrZero(pic.script.substring(intdata6 + 1, intdata7));
            pic.areaHeight = parseIntOrZero(pic.script.substring(intdata7 + 1, intdata3));
        }
        return pic;
    }

    public void loadEvents()
    {
        // keep the states of the events loaded so far
        for(int nxt = 0; nxt < bindings.size(); nxt++)
        {
            bindingEntry = (AnimPicture)bindings.elementAt(nxt);
            // Event ids index flags directly, so they must lie within 0..199. This saves each
            // current state before the list is dropped, and must come before removeAllElements.
            flags[bindingEntry.eventId] = bindingEntry.stepCount;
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
                    bindingEntry = new AnimPicture();
                    bindingEntry.eventId = dis.readInt();
                    bindingEntry.mapId = dis.readInt();
                    // The length counts characters, and each one is read as two bytes.
                    int strLength = dis.readInt();
                    for(int i = 0; i < strLength; i++)
                        bindingEntry.script = (new StringBuffer()).append(bindingEntry.script).append(dis.readChar()).toString();

                    // Events with a negative map id are kept on every map.
                    if(bindingEntry.mapId == mapId || bindingEntry.mapId < 0)
                    {
                        bindingEntry = parseEvent(bindingEntry);
                        // Restores the state saved for this id, so a reload keeps progress. An id
                        // never seen before gets whatever flags holds, which starts at 0.
                        bindingEntry.stepCount = flags[bindingEntry.eventId];
                        bindings.addElement(bindingEntry);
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
            bindingEntry = (AnimPicture)bindings.elementAt(nxt);
            // The parameter mapId hides the field of the same name, so the caller chooses the map.
            if(bindingEntry.mapId != mapId && bindingEntry.mapId >= 0)
                continue;
            // A box is considered only when the first owned item is 1 and the event state is 0.
            if(bindingEntry.hasOwned && bindingEntry.ownedItems[0] == 1)
            {
                System.out.println((new StringBuffer()).append("tei gao ").append(bindingEntry.stepCount).toString());
                if(bindingEntry.stepCount == 0)
                {
                    // boxes are stored as x, y, width, height, 5, event id
                    for(int i = 0; i < activeBoxes.length; i += 6)
                    {
                        System.out.println((new StringBuffer()).append("tei gao 1212 ").append(i).toString());
                        // An event already holding a box is not added again. activeBoxes is
                        // cleared at the start of every call, so this check only covers boxes
                        // added during this call.
                        if(bindingEntry.eventId == activeBoxes[i + 5])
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
                                    activeBoxes[j] = bindingEntry.locationX - bindingEntry.areaWidth / 2;
                                    activeBoxes[j + 1] = bindingEntry.locationY - bindingEntry.areaHeight / 2;
                                    activeBoxes[j + 2] = bindingEntry.areaWidth;
                                    activeBoxes[j + 3] = bindingEntry.areaHeight;
                                    activeBoxes[j + 4] = 5;
                                    activeBoxes[j + 5] = bindingEntry.eventId;
                                    System.out.println((new StringBuffer()).append("tie gao11 ").append(activeBoxes[i]).toString());
                                    break;
                                }
                        }
                    }

                }
            }
            // Every event on this map, or with a negative map id, is listed here. More than 35 of
            // them overflows effects.
            effects[effectCount] = bindingEntry;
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
                sprites[i].image = null;

        }

        miniMapImage = null;
        System.gc();
    }

    boolean loaded = false;
    public static final int MAX_STEPS = 4;
    public Animation animationRecord;
    public AnimPicture bindingEntry;
    public Npc npc;
    public Vector animations = new Vector();
    public Vector animationFrames = new Vector();
    public Vector npcs = new Vector();
    int animationCount;
    int x;
    int counter = 0;


    
	
    
    
    
    
    public int scrollSpeedX = 5;		//镜头滚动速度

    public int mapVersion;    	//地图版本
    public int eventRecordCount;
    
    public Item currentItem;
    
	
	int eventCount;//事件总数

    
	Actor batSprite;
    
    public int[] actions = new int[200];

    public void printMapSpriteIds(){
		DataInputStream data;
		int mapID;
		String name = "";
		int nameLen=0;
		Vector spriteIds=new Vector();
		// Scans maps 16 to 18 and prints every distinct sprite index their events use, largest
		// first. It overwrites allEvents and the map header fields on the way.
		for(mapID=16;mapID<=18;mapID++){
		try {
			data = new DataInputStream(this.getClass().getResourceAsStream("/"+mapID+".map"));
			if (data != null) {
				mapVersion = data.readInt();
				nameLen=data.readByte();
				name = "";
				for (int j = 0; j < nameLen; j++) {
					name = name + data.readChar();
				} 				
				mapWidth = data.readInt();
				mapHeight = data.readInt();
				data.readBoolean();
				//事件数据读取
				eventRecordCount=data.readInt();
				eventCount = eventRecordCount ;
				if (allEvents != null) {
		            for (int j = 0; j < allEvents.length; j++) {
		                allEvents[j] = null;
		            }
		            allEvents = null;
		            System.gc();
		        }
				allEvents = new BoxEntity[eventCount];
				for (int j = 0; j < allEvents.length; j++) {
					allEvents[j] = new BoxEntity();
				}				
				for(int j=0;j<eventRecordCount;j++){
					allEvents[j].id=data.readInt();
					allEvents[j].kind = data.readInt();
					allEvents[j].x = data.readInt();
					allEvents[j].y = data.readInt();										
					allEvents[j].z = data.readInt();					
					allEvents[j].groupId = mapVersion;				
					allEvents[j].type = data.readInt();
					if(allEvents[j].kind == 1) {//场景元素
                    allEvents[j].spriteIndex = data.readInt();
                    if(spriteIds.isEmpty()){
                    	spriteIds.addElement(""+allEvents[j].spriteIndex);
                    }else{
                 	   // A match breaks out early. The index is appended only after the last entry
                 	   // has been compared without a match.
                 	   for (int k=0; k<spriteIds.size();k++) {
                    	if(Integer.parseInt((String) spriteIds.elementAt(k))==allEvents[j].spriteIndex){
                        	break;
                        }
						if(k==spriteIds.size()-1){
                        	spriteIds.addElement(""+allEvents[j].spriteIndex);
                        }
                      }                       
                    }
              }else if(allEvents[j].kind==2){//动画属性
                    allEvents[j].animIndex=data.readInt();//动画帧索引号
                    allEvents[j].animation=animDefs[allEvents[j].animIndex];
						for (int k = 0; k< allEvents[j].animation.frames.length; k++) {
							currentFrame = allEvents[j].animation.frames[k];
							if (currentFrame == null) {
								continue;
							}				
					        if(spriteIds.isEmpty()){
					        	spriteIds.addElement(""+currentFrame.spriteIndex);
					        }else{
							for(int l=0;l<spriteIds.size();l++){
								if(Integer.parseInt((String) spriteIds.elementAt(l))==currentFrame.spriteIndex){
									break;
								}
								if(l==spriteIds.size()-1){
									spriteIds.addElement(""+currentFrame.spriteIndex);
								}
							}
					        }
						}
					}else if(allEvents[j].kind==3){
                    allEvents[j].actorType=data.readInt();
              }
				}
			} else {
				System.out.println("读取文件失败");
			}
			data.close();
		}catch (Exception e) {
			System.out.println("noMap "+mapID+" "+e.toString());
		}
		}
        
        System.out.println("pid id size "+spriteIds.size());
		// Bubble sort on the parsed numbers with a less-than swap, giving descending order, e.g.
		// 3,10,7 becomes 10,7,3.
		for(int i=spriteIds.size(); i>1; i--){		//冒泡排序
            for(int j=0; j<i-1; j++){
                if(Integer.parseInt((String) spriteIds.elementAt(j))<Integer.parseInt((String) spriteIds.elementAt(j+1))){
                    String temp=(String)spriteIds.elementAt(j);
                    spriteIds.setElementAt(spriteIds.elementAt(j+1), j);
                    spriteIds.setElementAt(temp, j+1);                     
                }                                
            }
		}
        
        for(int k=0;k<spriteIds.size();k++){//遍历
        	System.out.println(spriteIds.elementAt(k));
        }
    } 
    
    /**
     * Only map ids 1, 2, 4 and 10 load an image here. Other ids do nothing, and errors are
     * ignored.
     */
    public void loadTileSet(int mapID){                 //按地图id加载场景元素
    	try{
    		switch(mapID){
    		case 1:
    			sprites[2].image=Image.createImage("/2");
                break;
    		case 2:
    			sprites[1].image=Image.createImage("/1");
                break;
    		case 4:
    			sprites[1].image=Image.createImage("/1");
                break;
    		case 10:
    			sprites[1].image=Image.createImage("/1");
                break;
    		}
    	}catch(Exception e){
    	}
    }
	public void loadMap(int mapID){
		clearSpriteCache();
        activeEnemies.removeAllElements();        
        updateCollisionBoxes(mapID);
		DataInputStream data;
		String name = "";
		int nameLen=0;
		
		try {
			data = new DataInputStream(this.getClass().getResourceAsStream("/"+mapID+".map"));
			if (data != null) {
				mapVersion = data.readInt();
				nameLen=data.readByte();
				name = "";
				for (int j = 0; j < nameLen; j++) {
					name = name + data.readChar();
				} 				
				mapWidth = data.readInt();
				mapHeight = data.readInt();
				data.readBoolean();

				//事件数据读取
				eventRecordCount=data.readInt();
				eventCount = eventRecordCount ;
				//清空上一个
		        if (allEvents != null) {
		            for (int i = 0; i < allEvents.length; i++) {
		                allEvents[i] = null;
		            }
		            allEvents = null;
		            System.gc();
		        }
				allEvents = new BoxEntity[eventCount];
				for (int i = 0; i < allEvents.length; i++) {
					allEvents[i] = new BoxEntity();
				}				
				// Each record is id, kind, x, y, z and type, then one extra int for kinds 1, 2
				// and 3. Any other kind has no extra field, so the read order here must match the
				// file exactly or every later record shifts.
				for(int i=0;i<eventRecordCount;i++){
					allEvents[i].id=data.readInt();//事件id
					allEvents[i].kind = data.readInt();//事件类型
					allEvents[i].x = data.readInt();
					allEvents[i].y = data.readInt();										
					allEvents[i].z = data.readInt();					
					allEvents[i].groupId = mapVersion;				
					allEvents[i].type = data.readInt();
                    if(allEvents[i].kind == 1) {//场景元素
                        allEvents[i].spriteIndex = data.readInt();
                        allEvents[i].picture=sprites[allEvents[i].spriteIndex];
                        // An image is created only while its slot is still null, so a sprite
                        // shared by many events or frames is loaded once per map.
                        if(sprites[allEvents[i].spriteIndex].image==null){
                            sprites[allEvents[i].spriteIndex].image=Image.createImage("/"+allEvents[i].spriteIndex);
                            sprites[allEvents[i].spriteIndex].load();
                        }
                    }else if(allEvents[i].kind==2){//动画属性 加载动画帧
                        allEvents[i].animIndex=data.readInt();//动画帧索引号
                        allEvents[i].animation=animDefs[allEvents[i].animIndex];
						// Frames are looked up through animDefs, which must already be filled
						// before a map with kind 2 events is read. Null frames are skipped.
						for (int j = 0; j< allEvents[i].animation.frames.length; j++) {
							currentFrame = allEvents[i].animation.frames[j];
                            if(currentFrame==null){
                                continue;
                            }
                            if(sprites[currentFrame.spriteIndex].image==null){
                                sprites[currentFrame.spriteIndex].image=Image.createImage("/"+currentFrame.spriteIndex);
                                sprites[currentFrame.spriteIndex].load();
                            }
						}
					}else if(allEvents[i].kind==3){
                        allEvents[i].actorType=data.readInt();
                        if(allEvents[i].actorType==4){
                            if(freshStart){
                        	    // Effect 4 places the player on map entry. A non-zero pending
                        	    // position is used once and then reset to zero, so (0,0,0) itself
                        	    // reads as "nothing pending" and falls through to the default spot
                        	    // at 269,381 with the event's z.
                        	    if(pendingX!=0 || pendingY!=0 || pendingZ!=0){
                        	    	player.posX=pendingX;
                        	    	player.posY=pendingY;
                        	    	player.height=pendingZ;
                        	    	pendingX=0;
                        	    	pendingY=0;
                        	    	pendingZ=0;
                                    System.out.println("skip map "+player.posX+" "+player.posY+" "+player.height);
                        	    }else{
                        	    	player.posX=269;
                        	    	player.posY=381;
                        	    	player.height=allEvents[i].z;
                        	    }
                		 		// The collision box must match the player before the camera and
                		 		// the visible-event list are built from it, so keep these steps in
                		 		// this order.
                		 		playerBox.x = player.posX;
                                playerBox.y = player.posY;
                                playerBox.z = player.height;
            					System.out.println("here dir "+mapID+" "+player.direction);
                		 		initCamera();
                		 		collectActiveEvents();
                		        active = false;
                                System.out.println("here 111");
                            }
                        }
                        if(allEvents[i].actorType==5){ //蝙蝠 BOSS
                            // 加载独有图片
                            if(batImage == null){ 
                                batImage =  Image.createImage("/bat.png");
                            } 
                            batSprite = new Actor("/bat.act", 4);                                                
                            loadHero(batSprite, batImage);
                            // Only the field is cleared after loadHero, so every bat event creates
                            // the image again from the resource.
                            batImage = null;

                            batSprite.group = allEvents[i].id;
                            batSprite.posX = allEvents[i].x;
                            batSprite.posY = allEvents[i].y;
                            batSprite.height = allEvents[i].z;
                            batSprite.targetX = allEvents[i].x;
                            batSprite.targetY = allEvents[i].y;
                            batSprite.startZ = allEvents[i].z;
                            batSprite.state=0;
                            layoutHero(batSprite);
                        
                            System.out.println("add bat "+batSprite.posX+" "+batSprite.posY);
                            activeEnemies.addElement(batSprite);
                        }
                        System.out.println("here12");
                    }
				}
			} else {
				System.out.println("读取文件失败");
			}
			data.close();   
			System.out.println("here 111222");
			//初始化物品图片
			for (int i = 0; i < itemSlots.length; i++) {
                if (itemSlots[i] == null) {
                    break;
                }
                if (sprites[itemSlots[i].spriteId].image == null) {
                    sprites[itemSlots[i].spriteId].image = Image.createImage("/" + itemSlots[i].spriteId);
                    sprites[itemSlots[i].spriteId].load();
                }
			}
			System.out.println("here 111333 ");
			// This uses the field mapId, not the mapID argument, so the level image follows
			// whatever map id was set before the call.
			if(mapId>=3){
				miniMapImage=Image.createImage("/lv"+mapId+".png");
			}
			System.out.println("here 111444");
		} catch (Exception e) {
			System.out.println("readMap "+e.toString());
		}
	}
	/**
	 * Faces the player, 0 to 3, for his arrival on map newMapId from map previousMapId. Any pair
	 * not listed gives 0.
	 */
	public void setArrivalDirection(int newMapId, int previousMapId) {
        int direction = 0;
        switch (newMapId) {
            case 1:
                if (previousMapId == 2) {
                    direction = 1;
                }
                break;
            case 2:
                if (previousMapId == 1) {
                    direction = 2;
                }
                break;
            case 4:
            	if(previousMapId==10){
            		direction=2;
            	}else if (previousMapId == 5) {
            		direction = 3;
                }
                break;
            case 5:
            	if(previousMapId==4){
            		direction=2;
            	}
            	else if (previousMapId == 6) {
                    direction = 0;
                }else if (previousMapId == 7) {
                    direction = 1;
                }else if (previousMapId == 8) {
                    direction = 1;
                }
                break;
            case 6:
            	if(previousMapId==5){
            		direction=1;
            	}
                break;
            case 7:
            	if(previousMapId==5){
            		direction=0;
            	}
                break;
            case 8:
            	if(previousMapId==5){
            		direction=0;
            	}else if(previousMapId==9){
            		direction=3;
            	}
                break;
            case 9:
            	if(previousMapId==8){
            		direction=2;
            	}else if(previousMapId==9){
            		direction=3;
            	}
                break;
            case 10:
            	if(previousMapId==2){
            		direction=1;
            	}
            	else if(previousMapId==4){
            		direction=3;
            	}
                break;
            }
        
        player.direction = direction;
		System.out.println("the direct "+newMapId+" "+previousMapId+" "+player.direction);
    }
	public void loadItemTable() {
    // The table is cleared first, so entries from an earlier load cannot remain past the new ones.
    for (int i = 0; i < itemTemplates.length; i++) {
        itemTemplates[i] = null;
    }
    DataInputStream dis;
    Item item;
    int loadedCount = 0;
    int len;
    try {
        dis = new DataInputStream(this.getClass().getResourceAsStream("/Item"));
        if (dis != null) {
            // 读到文件尾时由异常结束
            while(true) {
                item = new Item();
                item.itemId = dis.readInt();   //物品表中id编号 
                len = dis.readByte();

                for (int i = 0; i < len; i++) {
                    item.label = item.label + dis.readChar();
                }
                item.kind = dis.readByte();				//kind
                item.count = dis.readInt();				//数量
                item.stage = dis.readByte();			//quality
                item.spriteId = dis.readInt();
                item.category = dis.readInt();
                len = dis.readByte();
                for (int i = 0; i < len; i++) {
                    item.description = item.description + dis.readChar();
                }
                item.value = dis.readInt();
                item.icon = dis.readInt();
				len = dis.readByte();
				for (int i = 0; i < len; i++) {
					item.extraA = item.extraA + dis.readChar();
				}				
                itemTemplates[loadedCount] = item;
                loadedCount++;                
            } 
        } else {
            System.out.println("读取文件失败");
        }
    } catch (Exception e) {
        System.out.println("readJItem "+e.toString());
    }
}
	public void sortItemSlots() {
		Item temp1;
		// First pass moves every null to the end, one step per sweep, e.g. [null, A, null, B]
		// becomes [A, B, null, null].
		for (int k = itemSlots.length; k > 1; k--) {
			for (int i = 0; i < k - 1; i++) {
				if (itemSlots[i] == null) {
					itemSlots[i] = itemSlots[i+1];
					itemSlots[i+1] = null;
				}
			}	
		}//把数组完全的往左移		
		
		//按order排序
		for (int k = itemSlots.length; k > 1; k--) {
			for (int i = 0; i < k - 1; i++) {
				if (itemSlots[i+1] == null) {
					break;
				}
				if(itemSlots[i+1].category<itemSlots[i].category){
					temp1 = itemSlots[i];
	                itemSlots[i] = itemSlots[i+1];
	                itemSlots[i+1] = temp1;
				}
			}	
		}
		//同序号者按索引号重排序
		for (int k = itemSlots.length; k > 1; k--) {
			for (int i = 0; i < k - 1; i++) {
				if (itemSlots[i+1] == null) {
					break;
				}
				if(itemSlots[i+1].category==itemSlots[i].category
						&& itemSlots[i+1].slot<itemSlots[i].slot){
					temp1 = itemSlots[i];
	                itemSlots[i] = itemSlots[i+1];
	                itemSlots[i+1] = temp1;
				}
			}	
		}
	}
	public void renumberItemSlots() { //验证
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == null) {
				break;
			}
			if(itemSlots[i].category == 1 ) {
				System.out.println("\u83490 "+itemSlots[i].itemId+" "+itemSlots[i].slot);
			}
		}
        // Renumbers slot from 0 separately for categories 0, 1 and 2 in array order, e.g. categories
        // 0,1,0,1 get slots 0,0,1,1. Items with any other category keep their slot.
        int order0Pos = 0;
        int order1Pos = 0;
        int order2Pos = 0;
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == null) {
				break;
			}		
			switch (itemSlots[i].category)
			{
			case 0:
				itemSlots[i].slot = order0Pos;
				order0Pos ++;
				break;
			case 1:
				itemSlots[i].slot = order1Pos;
				System.out.println("\u83493 "+itemSlots[i].itemId+" "+itemSlots[i].slot);
				order1Pos ++;
				break;
			case 2:
				itemSlots[i].slot = order2Pos;
				order2Pos ++;
				break;
			}
			if(itemSlots[i].category == 1 ) {
				System.out.println("\u83492 "+itemSlots[i].itemId+" "+itemSlots[i].slot);
			}
		}
		for (int i = 0; i < itemSlots.length; i++) {
			if (itemSlots[i] == null) {
				break;
			}
			if(itemSlots[i].category == 1 ) {
				System.out.println("\u83491 "+itemSlots[i].itemId+" "+itemSlots[i].slot);
			}
		}
	}
	public void updateCamera() {
        // The speed is chosen in steps, and each later match overrides the earlier ones. Player
        // state 4 or 2 beats 11 or 12, and map 10 with full health and state 2 changes only scrollSpeedY,
        // to 25.
        if (this.mapId == 16 && this.player.posX > 218&& this.player.posX < 376&& this.player.posY > 305 && this.player.posY < 366) {
            this.scrollSpeedX = 4;
            this.scrollSpeedY = 4;
        } else if (this.mapId == 19 && this.player.posX > 188&& this.player.posX < 335&& this.player.posY > 280 && this.player.posY < 338) {
            this.scrollSpeedX = 3;
            this.scrollSpeedY = 3;
        }
        else {
            this.scrollSpeedX = 5;
            this.scrollSpeedY = 5;
        }
        if (this.player.state == 11 || this.player.state == 12) {
            this.scrollSpeedX = 3;
            this.scrollSpeedY = 3;
        }
        if (this.player.state == 4 || this.player.state == 2) {
            this.scrollSpeedX = 6;
            this.scrollSpeedY = 6;
        }
        if (this.mapId == 10 && this.player.health==100&& this.player.state == 2) {
        	System.out.println("掉落调整");
            this.scrollSpeedY = 25;
        }
        
        // Each axis moves only when it is more than 4 pixels from its target, then by one fixed
        // step. z is subtracted from y, so a raised player pulls the camera up. The upper bound is
        // applied after the lower one, so it wins on a map smaller than the screen.
        switch (this.player.direction) {
            case 0: {
                // Facing 0 keeps the player 52 pixels below the screen centre, facing 1 keeps them
                // 12 above it, and both scroll vertically at scrollSpeedY.
                if (this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - 52 - 4 || this.cameraY > this.player.posY - this.player.height - (this.screenHeight >> 1) - 52 + 4) {
                    this.cameraY += ((this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - 52) ? this.scrollSpeedY : (-this.scrollSpeedY));
                }
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                }
                if (this.cameraX < this.player.posX - (this.screenWidth >> 1) - 4 || this.cameraX > this.player.posX - (this.screenWidth >> 1) + 4) {
                    this.cameraX += ((this.cameraX < this.player.posX - (this.screenWidth >> 1)) ? 3 : -3);
                }
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 1: {
                if (this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - -12 - 4 || this.cameraY > this.player.posY - this.player.height - (this.screenHeight >> 1) - -12 + 4) {
                    this.cameraY += ((this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - -12) ? this.scrollSpeedY : (-this.scrollSpeedY));
                }
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                }
                if (this.cameraX < this.player.posX - (this.screenWidth >> 1) - 4 || this.cameraX > this.player.posX - (this.screenWidth >> 1) + 4) {
                    this.cameraX += ((this.cameraX < this.player.posX - (this.screenWidth >> 1)) ? 3 : -3);
                }
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 3: {
                // Facing 3 keeps the player a quarter of the width from the left edge, e.g. x-44
                // on a 176-pixel screen, and scrolls horizontally at scrollSpeedX.
                if (this.cameraX < this.player.posX - (this.screenWidth >> 2) - 4 || this.cameraX > this.player.posX - (this.screenWidth >> 2) + 4) {
                    this.cameraX += ((this.cameraX < this.player.posX - (this.screenWidth >> 2)) ? this.scrollSpeedX : (-this.scrollSpeedX));
                }
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                }
                if (this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - 30 - 4 || this.cameraY > this.player.posY - this.player.height - (this.screenHeight >> 1) - 30 + 4) {
                    this.cameraY += ((this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - 30) ? 3 : -3);
                }
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
            case 2: {
                // Facing 2 keeps the player three quarters across, e.g. x-132 on a 176-pixel
                // screen.
                if (this.cameraX < this.player.posX - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2) - 4 || this.cameraX > this.player.posX - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2) + 4) {
                    this.cameraX += ((this.cameraX < this.player.posX - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2)) ? this.scrollSpeedX : (-this.scrollSpeedX));
                }
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                }
                if (this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - 30 - 4 || this.cameraY > this.player.posY - this.player.height - (this.screenHeight >> 1) - 30 + 4) {
                    this.cameraY += ((this.cameraY < this.player.posY - this.player.height - (this.screenHeight >> 1) - 30) ? 3 : -3);
                }
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
        }
    }
	
	/**
	 * Snaps straight to the same targets updateCamera eases towards, with no dead zone. Only the
	 * bounds written in each case are applied here, and updateCamera clamps both axes on its next
	 * pass. A facing outside 0 to 3 leaves the camera unchanged.
	 */
	public void initCamera() {
        System.out.println("1st off "+this.player.posX+" "+this.player.posY+" "+this.player.height);
        switch (this.player.direction) {
            case 0: {
                this.cameraY = this.player.posY - this.player.height - (this.screenHeight >> 1) - 52;
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                this.cameraX = this.player.posX - (this.screenWidth >> 1);
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 1: {
                this.cameraY = this.player.posY - this.player.height - (this.screenHeight >> 1) - -12;
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                }
                this.cameraX = this.player.posX - (this.screenWidth >> 1);
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                    break;
                }
                break;
            }
            case 3: {
                this.cameraX = this.player.posX - (this.screenWidth >> 2);
                if (this.cameraX > this.mapWidth - this.screenWidth) {
                    this.cameraX = this.mapWidth - this.screenWidth;
                }
                this.cameraY = this.player.posY - this.player.height - (this.screenHeight >> 1) - 30;
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
            case 2: {
                this.cameraX = this.player.posX - (this.screenWidth >> 2) - (this.screenWidth >> 2) - (this.screenWidth >> 2);
                if (this.cameraX < 0) {
                    this.cameraX = 0;
                }
                this.cameraY = this.player.posY - this.player.height - (this.screenHeight >> 1) - 30;
                if (this.cameraY < 0) {
                    this.cameraY = 0;
                }
                if (this.cameraY > this.mapHeight - this.screenHeight) {
                    this.cameraY = this.mapHeight - this.screenHeight;
                    break;
                }
                break;
            }
        }
        System.out.println("1st offset "+this.cameraX+" "+this.cameraY);
    }
	/**
	 * Insertion sort of activeEvents into drawing order. It runs until the first null, so the
	 * visible list must be packed from index 0.
	 */
	public void sortSprites() {//透视算法
		
		int currentBounds[];
		
	  if(activeEvents!=null){
          for (int i = 1; i < activeEvents.length&&activeEvents[i]!=null; i++) {
              currentBounds = getEntityHitbox(activeEvents[i]);
              int insertAfter;
              // 向前找到应画在其前面的元素为止
              for (insertAfter = i - 1; insertAfter >= 0 && activeEvents[insertAfter] != null; insertAfter--) {
              	int[] prevBounds = getEntityHitbox(activeEvents[insertAfter]);
                  if (currentBounds[1] >= prevBounds[3]
                          || currentBounds[1] < prevBounds[3] && currentBounds[3] > prevBounds[1]
                          && (currentBounds[4] > prevBounds[4] || currentBounds[4] == prevBounds[4] && currentBounds[5] > 0 && prevBounds[5] == 0)
                          || currentBounds[4] == prevBounds[4] && currentBounds[5] == 0 && prevBounds[5] == 0) {
                      break;
                  }
              }
              // The entries between that predecessor and i shift right by one, and element i goes
              // into the gap. An element already in place does not move.
              if(insertAfter!=i-1){
                  currentEntity=activeEvents[i];
                  for (int i2 = i - 1; i2 >= insertAfter + 1; i2--) {
                      activeEvents[i2 + 1] = activeEvents[i2];
                  }
                  activeEvents[insertAfter + 1] = currentEntity;//坐标排序 画图
              }
          }
       }

}
	



  Image imageMenu2;
  Image imageB1;


  boolean clipIsFullScreen = true;

public boolean playerOccluded;

int             timeCounter;
  short[] tinyBuffer;
  int             idx;

  // Player collision box cached by paintSprites
  int boxLeft;
  int boxTop;
  int boxRight;
  int boxBottom;
  int boxZ;
  int boxDepth;

  /**
   * Returns six ints per box: left, top, right, bottom, z, and a sixth value taken from the
   * sprite, frame or actor. Any type other than 1, 2 or player-type 3 gets one box of zeros.
   */
  public int[] getSpriteHitbox(BoxEntity spr)
  {
    if(spr==null)
			System.out.println("spr == null");
    int[] bounds = new int[6];
    // Left, Top, Right, Bottom, Layer, Span/Perspective or metadata
    if (spr.kind == 1)
    {
      bounds[0] = spr.x + sprites[spr.spriteIndex].offsetX;
      bounds[1] = spr.y + sprites[spr.spriteIndex].offsetY;
      bounds[2] = bounds[0] + sprites[spr.spriteIndex].width;
      bounds[3] = bounds[1] + sprites[spr.spriteIndex].height;
      bounds[4] = spr.z;
      bounds[5] = sprites[spr.spriteIndex].collisionHeight;
    }
    else 
    	if (spr.kind == 2)
    	{
      		int framesInGroup = 0;
      		// Each group owns 32 frame slots, so group 1 starts at slot 0 and group 3 at slot 64.
      		int groupBase = (spr.frame - 1) << 5;
      		// Counts frames up to the first empty slot, capped at 32.
      		for (; framesInGroup < 32 && animDefs[spr.animIndex].frames[groupBase + framesInGroup] != null; framesInGroup++);

      		// Six ints per frame, so 5 frames give a 30-int array. A group with no frames gives an
      		// empty array.
      		bounds = new int[(framesInGroup << 2) + (framesInGroup << 1)];
      		for (int k = 0; k < bounds.length / 6; k++)
      		{
      			currentFrame = animDefs[spr.animIndex].frames[groupBase + k];

        		if (currentFrame == null)
					return bounds;
        		bounds[(k << 2) + (k << 1) + 0] = spr.x + currentFrame.frameX + currentFrame.frameDx;
        		bounds[(k << 2) + (k << 1) + 1] = spr.y + currentFrame.frameY + currentFrame.frameDy;
        		bounds[(k << 2) + (k << 1) + 2] = bounds[(k << 2) + (k << 1) + 0] + currentFrame.frameW;
        		bounds[(k << 2) + (k << 1) + 3] = bounds[(k << 2) + (k << 1) + 1] + currentFrame.frameH;
        		bounds[(k << 2) + (k << 1) + 4] = spr.z;
        		bounds[(k << 2) + (k << 1) + 5] = currentFrame.collisionHeight;
      		}

      		return bounds;
    	}
    else 
    	if ((spr.kind == 3) && (spr.actorType == 4))
    	{
      		bounds[0] = player.hitX;
			bounds[1] = player.hitY;
			bounds[2] = bounds[0] + player.width;
			bounds[3] = bounds[1] + player.hitH;
			bounds[4] = player.height;
			bounds[5] = player.bodyHeight;
    	}
    return bounds;
  }

  /**
   * Like getSpriteHitbox, but a type 2 entity gets one merged box from getGroupBounds. A type 3
   * entity that is not the player is matched in activeEnemies by id.
   */
  public int[] getEntityHitbox(BoxEntity spr)
  {
  	if(spr==null)
		System.out.println("spr == null");
  	int[] bounds = new int[6];
  	// Left, Top, Right, Bottom, Layer, Span/Perspective or metadata
  	if (spr.kind == 1)
    {bounds[0] = spr.x + sprites[spr.spriteIndex].offsetX;
     bounds[1] = spr.y + sprites[spr.spriteIndex].offsetY;
     bounds[2] = bounds[0] + sprites[spr.spriteIndex].width;
     bounds[3] = bounds[1] + sprites[spr.spriteIndex].height;
     bounds[4] = spr.z;
     bounds[5] = sprites[spr.spriteIndex].collisionHeight;
    }
    else if (spr.kind == 2)
    	bounds = getGroupBounds(spr);
    	else if (spr.kind == 3)
    	{
      		if(spr.actorType != 4)
	      		for(int a=0;a<activeEnemies.size(); a++)
	      		{
		      		activeActor=(Actor)activeEnemies.elementAt(a);
					if(activeActor.group==spr.id)
			  		{
	        			bounds[0] = activeActor.hitX;
				    	bounds[1] = activeActor.hitY;
				    	bounds[2] = bounds[0] + activeActor.width;
				    	bounds[3] = bounds[1] + activeActor.hitH;
			    		bounds[4] = activeActor.height;
				    	bounds[5] = activeActor.bodyHeight;
			    		return bounds;
			  		}
		      	}
      	else {
      		bounds[0] = player.hitX;
			bounds[1] = player.hitY;
			bounds[2] = bounds[0] + player.width;
			bounds[3] = bounds[1] + player.hitH;
			bounds[4] = player.height;
			bounds[5] = player.bodyHeight;
    	}
    }
    return bounds;
  }

  /**
   * Merges the frame boxes of one group into a single six-int box.
   */
  public int[] getGroupBounds(BoxEntity e)
  {
  	int[] bounds = new int[6];
  	if (!animDefs[e.animIndex].noFrames)
	{
    	// Start values lie beyond any expected coordinate, so the first counted frame replaces
    	// them.
    	int minX=9999,minY=9999,maxX=-9999,maxY=-9999,spanMax=-9999;
    	int groupBase = (e.frame - 1) << 5;
    	for (int k = 0; k < 32; k++)
    	{
	      	currentFrame = animDefs[e.animIndex].frames[groupBase+k];
	        // A null slot ends the group and returns the box built so far.
	        if (currentFrame == null)
					return bounds;
	        // Frames with an empty box do not count
	        if ((currentFrame.frameDx != 0)||(currentFrame.frameDy != 0)||(currentFrame.frameW != 0)||(currentFrame.frameH != 0))
	        {
	        //Find sprite bounds
	        if (currentFrame.frameX + currentFrame.frameDx < minX)
	          {bounds[0] = e.x + currentFrame.frameX + currentFrame.frameDx;
	           minX=currentFrame.frameX + currentFrame.frameDx;}
	        if (currentFrame.frameY + currentFrame.frameDy < minY)
	          {bounds[1] = e.y + currentFrame.frameY + currentFrame.frameDy;
	           minY=currentFrame.frameY + currentFrame.frameDy;}             
	        if (currentFrame.frameX + currentFrame.frameDx + currentFrame.frameW > maxX)
	          {bounds[2] = e.x + currentFrame.frameX + currentFrame.frameDx + currentFrame.frameW;
	           maxX=currentFrame.frameX + currentFrame.frameDx + currentFrame.frameW;}
	        if (currentFrame.frameY + currentFrame.frameDy + currentFrame.frameH > maxY)
	          {bounds[3] = e.y + currentFrame.frameY + currentFrame.frameDy + currentFrame.frameH;
	           maxY=currentFrame.frameY + currentFrame.frameDy + currentFrame.frameH;}
	        bounds[4] = e.z;
		  // The sixth value is the largest collisionHeight among the counted frames.
		  if (currentFrame.collisionHeight > spanMax)
	          {bounds[5] = currentFrame.collisionHeight;
	           spanMax=currentFrame.collisionHeight;}
	        }
      }
      // If no frame had a non-empty box, all six values stay zero.
      return bounds;
      
	}
      // In noFrames mode the box comes from the animation's overall size, with its top shifted down
      // by spriteHeight.
      currentAnimation = animDefs[e.animIndex];
        bounds[0] = e.x;
        bounds[1] = e.y + currentAnimation.spriteHeight;
        bounds[2] = bounds[0] + currentAnimation.width;
        bounds[3] = bounds[1] + currentAnimation.height;
        bounds[4] = e.z;
        bounds[5] = currentAnimation.spriteHeight;
    return bounds;
  }

  /**
   * Always returns four zeros; the argument is not used.
   */
  public int[] getZeroBounds(int dummy)
  {
    int[] bounds = new int[4];
    return bounds;
  }

  /**
   * Tests overlap with the window running 176 by 220 from cameraX, cameraY, using y - z as the
   * drawn top.
   */
  public boolean isSpriteVisible(BoxEntity e)
  {
    boolean visible = false;
    int     sx = e.x;
    int     sy = e.y;
    int     sz = e.z;

    switch (e.kind)
    {
      case 1:
        int w = sprites[e.spriteIndex].imageWidth;
        int h = sprites[e.spriteIndex].imageHeight;
        // The right edge is padded by 30, so a sprite up to 30 pixels left of the window still
        // counts.
        visible = (((sx + w + 30) - cameraX >= 0) && (sx - cameraX <= 176) && ((sy - sz + h) - cameraY >= 0)
                   && (sy - sz - cameraY <= 220));

        break;
      case 2:
        int groupBase = (e.frame - 1) << 5;

        // Visible as soon as any frame overlaps, with frame bottoms padded by 50. A null slot ends
        // the scan with false.
        for (int j = 0; j < 32; j++)
        {
          currentFrame = animDefs[e.animIndex].frames[groupBase + j];
          if (currentFrame == null)
					return visible;

          int fx = currentFrame.frameX;
          int fy = currentFrame.frameY;

          w = currentFrame.spriteW;
          h = currentFrame.spriteH;

          if ((sx + fx + w - cameraX >= 0) && (sx + fx - cameraX <= 176) && ((sy - sz + fy + h + 50) - cameraY >= 0)
                    && ((sy - sz + fy) - cameraY <= 220))
          {
            visible = true;
            return visible;
          }
          visible = false;
        }
        return visible;
      case 3:
        // The player (subtype 4) is never reported visible here. Other actors use a fixed window
        // with margins.
        if(e.actorType != 4)
        	visible = (sx - cameraX > -30) && (sx - cameraX < 240) && (sy - sz - cameraY > -60)
                && (sy - sz - cameraY < 320);
                
        break;
      default:
        break;
    }
    return visible;
  }

/**
 * The box from getZeroBounds is all zeros and i is ignored. So this is true only when centerX is
 * less than 50 from cameraX and centerY is less than 50 from cameraY. Example: with cameraX =
 * 100, centerX = 130 passes and centerX = 150 does not.
 */
public boolean isNearActor(Actor act, int i)
  {
    boolean locked = false;
    int[] spr = getZeroBounds(i);
    int sx=spr[0];
    int sy=spr[1];
      sx += spr[2];//w
      sy += spr[3];//ht
      if (sx > act.centerX - 50 - cameraX && spr[0] < act.centerX + 50 - cameraX&&
      sy > act.centerY -50 - cameraY && spr[1] < act.centerY + 50 - cameraY)
      locked = true;
    return locked;
  }
  //Is sprite close to the actor?
  public boolean isSpriteNearActor(Actor act, BoxEntity a)
{
    int sx = a.x;
    int sy = a.y;
    int sz = a.z;
    boolean locked;
    // Both sides subtract their z, so the vertical test is on drawn height, within 50 pixels
    // inclusive.
    if ((sx >= act.centerX - 50) && (sx <= act.centerX + 50) && (sy - sz >= act.centerY - act.height - 50)
        && (sy - sz <= act.centerY - act.height + 50))
      locked = true;
    else
      locked = false;
    return locked;
  }

  /**
   * Paints black rectangles over parts of certain maps, in map coordinates. The clip is widened
   * first, because a clip left narrowed by a frame draw would cut them off.
   */
  public void paintMapMasks(Graphics g)
  {
    g.setColor(0);
    switch (mapId)
    {
       case 2:
        g.setClip(0 ,0 ,176 ,220);
        g.fillRect(180-cameraX, 169-cameraY, 179, 96);
        break;
      case 4:
        g.setClip(0 ,0 ,176 ,220);
        g.fillRect(0-cameraX, 146-cameraY, 151, 143);
        g.fillRect(480-cameraX, 0-cameraY, 60, 360);
        break;
      case 5:
        g.setClip(0 ,0 ,176 ,220);
        g.fillRect(0-cameraX, 188-cameraY, 150, 409);
        g.fillRect(300-cameraX, 430-cameraY, 420, 270);
        g.fillRect(690-cameraX, 48-cameraY, 30, 240);
        break;
      case 6:
        g.setClip(0 ,0 ,176 ,220);
        g.fillRect(150-cameraX, 0-cameraY, 358, 120);
        g.fillRect(150-cameraX, 117-cameraY, 60, 52);
        break;
     
      case 10:
        g.setClip(0 ,0 ,176 ,220);
        g.fillRect(330-cameraX, 433-cameraY, 90, 144);
        g.fillRect(0-cameraX, 577-cameraY, 30, 200);
        break;
      default:
        break;
    }
  }

  /**
   * Covers each map with a 60 by 48 image. Anchor 20 is TOP | LEFT. A missing image is loaded on
   * first use; if the load fails it stays null and is tried again at the next tile.
   */
  public void paintTiles(Graphics g)
  {
  	int w,h;
  	int tx = 0;
    int ty = 0;
    g.setClip(0 ,0 , screenWidth, screenHeight);
    switch (mapId)
    {
      case 1:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {
            // The lower test subtracts h, so rows starting up to 48 pixels past 208 also pass.
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176) && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              
              if(sprites[2].image==null)
              {
              	try{
              		sprites[2].image = Image.createImage("/2");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[2].image,tx - cameraX,
                                      ty - cameraY,
                                      20);
            }
          }
        }
        
        break;
      case 2:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176) && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              // The tile slot at (60, 96) is left undrawn on this map.
              if((tx!=60)||(ty!=96))
              {
            	if(sprites[1].image==null)
            	{
              		try
              		{
              			sprites[1].image = Image.createImage("/1");
              		}catch(Exception e){}
            	}
              g.drawImage(sprites[1].image,tx - cameraX, ty - cameraY,
                                      20);
              }
            }
          }
        }
        break;
      case 4:
      case 7:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {

            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176) && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX, ty - cameraY,
                                      20);
            }
          }
        }
        break;
      case 5:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          // Rows start at y = 60 here instead of 0.
          for (ty = 60; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176) && ((ty + h) - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX, ty - cameraY,
                                      20);
            }
          }
        }
        break;
      case 6:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          for (ty = 0; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && ((ty + h) - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX, ty - cameraY,
                                      20);
            }
          }
        }
        break;
      case 9:
        w = 60;
        h = 48;
        // Map 9 is tiled in four fixed areas rather than by map size. This area gives columns 0
        // and 60 and rows 78, 126, 174 and 222.
        for (tx = 0; tx < 88; tx = tx + w)
        {
          for (ty = 78; ty < 240; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX, ty - cameraY,
                                      20);
            }
          }
        }

        for (tx = 121; tx < 210; tx = tx + w)
        {
          for (ty = 263; ty < 477; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX,
                                      ty - cameraY,
                                      20);
            }
          }
        }

        for (tx = 90; tx < 329; tx = tx + w)
        {
          for (ty = 479; ty < 648; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && (ty + h - cameraY >= 0)
                   && ((ty - h) - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX,
                                      ty - cameraY,
                                      20);
            }
          }
        }

        for (tx = 330; tx < 477; tx = tx + w)
        {
          for (ty = 624; ty < 648; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && (ty + h - cameraY >= 0)
                   && ((ty - h) - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX,
                                      ty - cameraY,
                                      20);
            }
          }
        }
        break;
      case 8:
        w = 60;
        h = 48;
        for (tx = 120; tx < 569; tx = tx + w)
        {
          for (ty = 91; ty < 335; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX,
                                      ty - cameraY,
                                      20);
            }
          }
        }
        break;
      case 10:
        w = 60;
        h = 48;
        for (tx = 0; tx < mapWidth; tx = tx + w)
        {
          // Only rows from y = 480 downward are tiled.
          for (ty = 480; ty < mapHeight; ty = ty + h)
          {
            if (((tx + w - cameraX >= 0) && (tx - cameraX <= 176)
                && (ty + h - cameraY >= 0)
                   && (ty - h - cameraY <= 208)))
            {
              if(sprites[1].image==null)
              {
              	try{
              		sprites[1].image = Image.createImage("/1");
              	}catch(Exception e){}
              }
              g.drawImage(sprites[1].image, tx - cameraX, ty - cameraY,
                                      20);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Draws entities in activeEvents order, so later entries cover earlier ones. Once the player has
   * been drawn, any later entity that overlaps the player box sets playerOccluded.
   */
  public void paintSprites(Graphics g)
  {
    Image       spriteImage;

    // In move mode 3 nothing is drawn and playerOccluded keeps its last value.
    if (moveMode==3)
		return;

    if (((mapId == 31) || (mapId == 44) || (mapId == 39)) && cameraMoving)
    {
      cameraMoving = false;
    }
    boolean playerDrawn = false;
    playerOccluded = false;

    // The player box is 8 pixels wide, starting 8 right of hitX, and runs from centerY - bodyHeight down to
    // centerY. Example: hitX = 40, centerY = 100 and bodyHeight = 20 give 48..56 by 80..100.
    int playerLeft=player.hitX + 8;
    int playerTop=player.centerY - player.bodyHeight;
    int playerRight=playerLeft + 8;
    int playerBottom=player.centerY;
    int playerZ=player.height;
    boxLeft = playerLeft;
    boxTop = playerTop;
    boxRight = playerRight;
    boxBottom = playerBottom;
    boxZ = playerZ;
    boxDepth = player.bodyHeight;
    DirectGraphics dg = DirectUtils.getDirectGraphics(g);
    advancePlayer();
    outer:
    for (int p = 0; (p < activeEvents.length) && (activeEvents[p] != null); p++)
    {
      int sx = activeEvents[p].x;
      int sy = activeEvents[p].y;
      int sz = activeEvents[p].z;
      // These are read for every entity type, so each entity needs a valid spriteIndex even when
      // it is not type 1.
      int w = sprites[activeEvents[p].spriteIndex].imageWidth;
      int h = sprites[activeEvents[p].spriteIndex].imageHeight;

      switch(activeEvents[p].kind)
      {
        case 1:

          spriteImage = sprites[activeEvents[p].spriteIndex].image;
          cleanClip(g);
          if(spriteImage==null)
          {
            System.out.println("no image 1");
            try
            {
              spriteImage = Image.createImage("/" + activeEvents[p].spriteIndex);
              sprites[activeEvents[p].spriteIndex].image = spriteImage;
            }
            catch (Exception e)
            {System.out.println("no image indeed 1");
		 }
          }

          g.drawImage(spriteImage,activeEvents[p].x - cameraX,
                                         activeEvents[p].y-activeEvents[p].z-cameraY, 0|20);
          // Counts only when the entity's top (y - z) is at or above the player's top, and never
          // for sprite index 439 or 724.
          if(playerDrawn)
            if((sx < playerRight)&&((sx+sprites[activeEvents[p].spriteIndex].imageWidth)>playerLeft)&&
            ((sy-sz) < (playerBottom-playerZ))&&
            (((sy+sprites[activeEvents[p].spriteIndex].imageHeight)-sz)>(playerTop-playerZ))&&
            ((sy-sz)<=(playerTop-playerZ))&&(activeEvents[p].spriteIndex!=439)&&(activeEvents[p].spriteIndex!=724))
              playerOccluded = true;
          break;
        case 2:
          
          int base=(activeEvents[p].frame - 1) << 5;
          for(int k=0;k<32;k++)
          {
            currentFrame = animDefs[activeEvents[p].animIndex].frames[base+k];
            // A null slot ends this group and moves on to the next entity.
            if (currentFrame == null)
		continue outer;
            int frameX = currentFrame.frameX;
            int clipX = currentFrame.clipX;
            int frameY = currentFrame.frameY;
            int clipY = currentFrame.clipY;
            int cw = currentFrame.clipWidth;
            int ch = currentFrame.clipHeight;
            int spriteW = currentFrame.spriteW;
            int spriteH = currentFrame.spriteH;
            int flip = currentFrame.flip;
            spriteImage=sprites[currentFrame.spriteIndex].image;
            if(spriteImage==null)
            {
              try
              {
                spriteImage=Image.createImage("/" + currentFrame.spriteIndex);
                sprites[currentFrame.spriteIndex].image=spriteImage;
              }catch(Exception e){}
            }
            // A frame with no clip area, or lying wholly off screen, is not drawn but still takes
            // part in the hazard test below.
            if (!((cw <= 0) || (ch <= 0)
                  || ((sx + frameX + cw - cameraX < 0) || (sx + frameX - cameraX > screenWidth)
                       || ((sy - sz + frameY + ch) - cameraY < 0)
                       || (sy - sz + frameY - cameraY > screenHeight))))
            {
              // When the clip size equals the sprite size, the whole image is drawn. Otherwise the
              // clip cuts a cw by ch part out of an image shifted back by the pivot.
              if((spriteW == cw) && (spriteH == ch))
              {
                cleanClip(g);
              }
              else
              {
                // This narrowed clip stays in force for later draws until it is reset.
                g.setClip(sx + frameX - cameraX, sy - sz + frameY - cameraY, cw, ch);
                clipIsFullScreen = false;
              }
              // A non-zero flip draws the image mirrored horizontally through DirectGraphics.
              if(flip==0)
                g.drawImage(spriteImage,sx + frameX -clipX- cameraX,sy- sz + frameY -clipY- cameraY,0|20);
              else dg.drawImage(spriteImage,sx + frameX -clipX- cameraX,sy- sz + frameY -clipY- cameraY,0|20,
	                                              DirectGraphics.FLIP_HORIZONTAL);
            }
            if(playerDrawn)
            {
              int fx = sx + frameX;
              int fy = sy + frameY;
              if((fx < playerRight)&&((fx+cw) > playerLeft)&&
              ((fy-sz) < (playerBottom-playerZ))&&
              ((fy+ch-sz) > (playerTop-playerZ))&&((fy-sz)<=(playerTop-playerZ))
          &&(currentFrame.spriteIndex!=724))
                playerOccluded = true;
            }
          }

          break;
        case 3:
          if(activeEvents[p].actorType==4)
          {
          	// On map 2 with pendingMapId 10 the player is not drawn, but later entities are still
          	// tested against its box.
          	if((mapId!=2)||(pendingMapId!=10))
          	  paintPlayer(g);
            g.setClip(0,0, screenWidth, screenHeight);
				if(mapId==2)
				{
					for(int k=0;(k<effects.length)
						&&(effects[k]!=null);k++)
					{
						// Only the first effect with eventId 32 is checked. While its stepCount is
						// positive, two tiles are drawn again over the player.
						if(effects[k].eventId==32)
						{
               				if (effects[k].stepCount > 0)
                {
                g.drawImage(sprites[1].image, 60 - cameraX, 144 - cameraY, 20);
                g.drawImage(sprites[1].image,60-cameraX,192-cameraY,20);
                }
break;
						}

					}
				}
            // Every entity drawn after this point is tested for overlap with the player box.
            playerDrawn = true;
          }else if(!activeEnemies.isEmpty())
          {
          	drawActors(g, activeEvents[p]);
          	g.setClip(0, 0, screenWidth, screenHeight);
          }
          break;
      }
    }
    // Runs only after every entity has been drawn.
    if (saveRequested)
    {
      capturePixels(g);
    }
  }






    // 人物头顶的提示标记
    Image heroMarker;
    Image image_z2;

    int vkCode;





    public boolean showHeroMarker;



    boolean showSelectBox;

    int selectImageIndex;



    int exittime;




    /** 控制 黑色背景 */
    public void paintFadingBlackRects(Graphics g)
    {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        for (int j = 0; j < activeBoxes.length; j += 6)
        {
            // A group whose x is 0 counts as empty, so a rectangle can't start at map x 0. Each of
            // the three groups holds six ints.
            if (activeBoxes[j] != 0)
            {
                // A counter of 5 fills solid and is not decremented here, so the rectangle stays
                // solid until something else lowers it. Counts 4 to 1 fade for one frame each, and
                // reaching 0 frees the group.
                if (activeBoxes[j + 4] == 5) {
                    g.fillRect(activeBoxes[j] - cameraX, activeBoxes[j + 1] - 72 - cameraY,
                            activeBoxes[j + 2], activeBoxes[j + 3]);
                }
                if (activeBoxes[j + 4] < 5 && activeBoxes[j + 4] > 0)
                {
                    System.out.println("draw black " + activeBoxes[j + 4]);

                    fillQuad(g, activeBoxes[j] - cameraX, activeBoxes[j + 1] - 72 - cameraY, activeBoxes[j + 2], activeBoxes[j + 3], fadeAlpha);

                    // Takes the top byte of fadeAlpha as a signed value, lowers it by 50 and shifts it
                    // back, so the low 24 bits end up zero. For example, 0xFF000000 becomes
                    // 0xCD000000 (255 to 205). fadeAlpha is shared by every rectangle drawn in the same
                    // frame.
                    fadeAlpha >>= 0x18;
                    fadeAlpha -= 0x32;
                    fadeAlpha <<= 0x18;
                    activeBoxes[j + 4]--;
                }

                if (activeBoxes[j + 4] == 0)
                {
                    activeBoxes[j] = 0;
                    System.out.println("draw black over");
                }
            }
        }
    }

    /** 在人物头顶绘制上下跳动的标记 */
    public void drawHeroMarker(Graphics g)
    {
        int markerX = player.posX - 13;
        int markerY = player.posY - 65;

        int playerZ = player.height;
        if (showHeroMarker) {
            g.drawImage(heroMarker, markerX + 8 - cameraX,
                    markerY - playerZ - 15 + (blinkTick % 10 > 5 ? 0 : 2) - cameraY, 20);
        }
    }

    /** 场景4中闪烁绘制开关的框 */
    public void drawSwitchFrame(Graphics g) {
        if (switchFrameRequested) {
            // The flag clears on every draw, so the caller must set it again each frame to keep
            // the frame visible.
            switchFrameRequested = false;
            g.setColor(10518656);
            switch (mapId) {
            case 4:
                g.setClip(0, 0, screenWidth, screenHeight);
                // The frame is visible for 7 of every 10 frames, which makes it blink.
                if (blinkTick % 10 < 7) {
                    g.drawRect(251 - cameraX, 308 - cameraY, 36, 65);
                    g.setColor(10518656);
                    g.fillRoundRect(276 - cameraX, 338 - cameraY, 5, 5, 5, 5);
                    g.setColor(10518600);
                    g.fillRoundRect(276 - cameraX, 338 - cameraY, 4, 4, 4, 4);
                }
                break;

            default:
                break;
            }
        }
    }

    /** 绘制小地图及人物在地图上的位置 */
    public void drawMiniMap(Graphics g) {
        if (moveMode == 6 && animationStep == 0) {
            int iconOffset = 0;
            g.setClip(0, 0, screenWidth, screenHeight);
            // (screenHeight - 208) >> 1, because shift binds looser than minus.
            drawMenuFrame(g, 1, (screenHeight - 208 >> 1) + 29);
            if (mapId == 4) {
                g.drawImage(miniMapImage, (screenWidth - miniMapImage.getWidth()) / 2, (screenHeight - 208 >> 1) + 29 + 30, 20);
            } else {
                g.drawImage(miniMapImage, (screenWidth - miniMapImage.getWidth()) / 2, (screenHeight - 208 >> 1) + 29 + 50, 20);
            }
            // World coordinates are scaled by 1/8 onto the mini map. For example, player.posX = 240
            // lands 30 px from the map's left edge. The 7x7 clip shows exactly one icon frame.
            g.setClip((screenWidth - miniMapImage.getWidth()) / 2 + player.posX / 8, (screenHeight - 208 >> 1) + 29 + 45 + player.posY / 8 - 9, 7, 7);
            // 按人物方向选取图标的帧
            switch (player.direction) {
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
            g.drawImage(pointerImage, (screenWidth - miniMapImage.getWidth()) / 2 + player.posX / 8 + iconOffset,
                    (screenHeight - 208 >> 1) + 29 + 45 + player.posY / 8 - 9, 20);
        }
    }

    public void cleanClip(Graphics g) {
        // The full-screen clip is restored only when clipIsFullScreen is false; the flag is then set
        // back to true.
        if (!clipIsFullScreen) {
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        clipIsFullScreen = true;
    }

    /** 按人物方向把箱子放到人物前方 */
    public void placeBoxAtHero(Actor actor) {
        // Direction 0 places the box above the hero, 1 below, 2 to the left and 3 to the right.
        // Only one coordinate changes; the other keeps its old value.
        int[] rect = getEntityHitbox(playerBox);
        switch (player.direction) {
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
            box.x = rect[0] + player.width;
            break;
        default:
            break;
        }
        // Elevation must be settled before the blocking check, which compares against boxBounds[4], the
        // box's elevation.
        computeBoxElevation();
        checkBoxBlocked(actor);
        upsertEntry(box);
    }

    /** 计算箱子下方最高的支撑面高度 */
    public void computeBoxElevation() {
        int elevation = 0;
        // Scene 2 has a floor at 72 that the box can never drop below.
        if (mapId == 2) {
            elevation = 72;
        }
        int[] boxBounds = getEntityHitbox(box);
        int oldElevation = box.z;
        // The activeEvents list must be packed from index 0, because the scan stops at the first null.
        event: for (int i = 0; i < activeEvents.length && activeEvents[i] != null; i++) {
            if (activeEvents[i] != box) {
                if (activeEvents[i].kind == 1) {
                    int[] range = getEntityHitbox(activeEvents[i]);
                    // The overlap is strict, so edges that only touch don't support the box.
                    if (boxBounds[2] > range[0] && boxBounds[3] > range[1] && boxBounds[0] < range[2] && boxBounds[1] < range[3]
                            && range[4] + range[5] > elevation && box.z >= range[4] + range[5]) {
                        elevation = range[4] + range[5];
                    }
                } else if (activeEvents[i].kind == 2) {
                    if (!animDefs[activeEvents[i].animIndex].noFrames) {
                        // This parses as (frame - 1) << 5, so each row owns 32 frame slots. For
                        // example, row 3 scans frames 64 to 95, and the first null slot ends the
                        // scan.
                        int base = activeEvents[i].frame - 1 << 5;
                        for (int idx = 0; idx < 32; idx++) {
                            currentFrame = animDefs[activeEvents[i].animIndex].frames[base + idx];
                            if (currentFrame == null) {
                                continue event;
                            }
                            int x1 = activeEvents[i].x + currentFrame.frameX + currentFrame.frameDx;
                            int y1 = activeEvents[i].y + currentFrame.frameY + currentFrame.frameDy;
                            int x2 = x1 + currentFrame.frameW;
                            int y2 = y1 + currentFrame.frameH;
                            if (boxBounds[2] > x1 && boxBounds[3] > y1 && boxBounds[0] < x2 && boxBounds[1] < y2
                                    && activeEvents[i].z + currentFrame.collisionHeight > elevation
                                    && box.z >= activeEvents[i].z + currentFrame.collisionHeight) {
                                elevation = activeEvents[i].z + currentFrame.collisionHeight;
                            }
                        }
                        continue event;
                    }
                    currentAnimation = animDefs[activeEvents[i].animIndex];
                    int x1 = activeEvents[i].x;
                    int y1 = activeEvents[i].y + currentAnimation.spriteHeight;
                    int x2 = x1 + currentAnimation.width;
                    int y2 = y1 + currentAnimation.height;
                    if (boxBounds[2] > x1 && boxBounds[3] > y1 && boxBounds[0] < x2 && boxBounds[1] < y2 && activeEvents[i].z + currentAnimation.spriteHeight > elevation
                            && box.z >= activeEvents[i].z + currentAnimation.spriteHeight) {
                        elevation = activeEvents[i].z + currentAnimation.spriteHeight;
                    }
                }
            }
        }
        box.z = elevation;
        // Any change in the box's height resets the hero to state 0.
        if (oldElevation != box.z) {
            player.state = 0;
        }
    }

    /** Pushes the box back out of the first entity that blocks it. */
    public void checkBoxBlocked(Actor actor)
    {
        // canEscape stays true unless pushBoxBack runs and pushes the box back.
        canEscape = true;
        int blocked = 0;
        int actorX = actor.posX;
        int actorY = actor.posY;
        int actorZ = actor.height;

        int[] boxBounds = getEntityHitbox(box);
        int[] houseRange = new int[6];

        event: for (int i = 0; i < activeEvents.length && activeEvents[i] != null; i++)
        {
            if (activeEvents[i] != box) {
                if (activeEvents[i].kind == 1)
                {
                    houseRange = getEntityHitbox(activeEvents[i]);
                    // An overlap means the box's vertical span [boxBounds[4], boxBounds[4] + boxBounds[5]] meets the house's
                    // span. The first house hit ends the whole scan.
                    if (boxBounds[2] > houseRange[0] && boxBounds[3] > houseRange[1] && boxBounds[0] < houseRange[2]
                            && boxBounds[1] < houseRange[3]
                            && boxBounds[4] < houseRange[4] + houseRange[5] && boxBounds[4] + boxBounds[5] >= houseRange[4])
                    {
                        if (blocked == 0) {
                            pushBoxBack(actor, actorX, actorY, actorZ, boxBounds[0], boxBounds[1],
                                    boxBounds[2], boxBounds[3], houseRange[0], houseRange[1], houseRange[2], houseRange[3]);
                        }
                        return;
                    }
                } else if (activeEvents[i].kind == 2) {

                    if (!animDefs[activeEvents[i].animIndex].noFrames) {
                        int base = activeEvents[i].frame - 1 << 5;
                        for (int idx = 0; idx < 32; idx++)
                        {
                            currentFrame = animDefs[activeEvents[i].animIndex].frames[base + idx];
                            if (currentFrame == null)
                            {
                                continue event;
                            }
                            int x1 = activeEvents[i].x
                                    + currentFrame.frameX
                                    + currentFrame.frameDx;
                            int y1 = activeEvents[i].y
                                    + currentFrame.frameY
                                    + currentFrame.frameDy;

                            int x2 = x1 + currentFrame.frameW;
                            int y2 = y1 + currentFrame.frameH;
                            if (boxBounds[2] > x1 && boxBounds[3] > y1
                                    && boxBounds[0] < x2
                                    && boxBounds[1] < y2
                                    && boxBounds[4] < activeEvents[i].z + currentFrame.collisionHeight
                                    && boxBounds[4] + boxBounds[5] >= activeEvents[i].z)
                            {
                                System.out.println("box blocked2 " + boxBounds[4] + " " + boxBounds[5] + " " + houseRange[4] + " " + houseRange[5]);
                                // In scene 41, a frame of height 1 at the box's own base level
                                // doesn't block, and the rest of that event is skipped.
                                if (boxBounds[4] == activeEvents[i].z && currentFrame.collisionHeight == 1 && mapId == 41) {
                                    System.out.println("box blocked3 ");
                                    continue event;
                                }
                                // blocked limits the push-back to one per call, even if several
                                // obstacles overlap.
                                if (blocked == 0) {
                                    System.out.println("box blocked4 ");
                                    pushBoxBack(actor, actorX, actorY, actorZ, boxBounds[0], boxBounds[1],
                                            boxBounds[2], boxBounds[3], x1, y1, x2, y2);
                                    blocked = 1;
                                }
                                continue event;
                            }
                        }
                        continue event;
                    }
                    // 检测精灵动画 碰撞
                    currentAnimation = animDefs[activeEvents[i].animIndex];
                    int x1 = activeEvents[i].x;
                    int y1 = activeEvents[i].y + currentAnimation.spriteHeight;
                    int x2 = x1 + currentAnimation.width;
                    int y2 = y1 + currentAnimation.height;
                    if (boxBounds[2] > x1 && boxBounds[3] > y1
                            && boxBounds[0] < x2
                            && boxBounds[1] < y2
                            && boxBounds[4] < activeEvents[i].z + currentAnimation.spriteHeight
                            && boxBounds[4] + boxBounds[5] >= activeEvents[i].z)
                    {
                        System.out.println("box blocked2222 ");
                        if (boxBounds[4] == activeEvents[i].z && currentAnimation.spriteHeight == 1 && mapId == 41) {
                            System.out.println("box blocked3333 ");
                        } else {
                            if (blocked == 0) {
                                System.out.println("box blocked44444 ");
                                pushBoxBack(actor, actorX, actorY, actorZ, boxBounds[0], boxBounds[1],
                                        boxBounds[2], boxBounds[3], x1, y1, x2, y2);
                                blocked = 1;
                            }
                        }
                    }
                }
            }
        }
    }

    /** 箱子被挡住时，按推动方向把箱子退回到障碍物之外 */
    public void pushBoxBack(Actor actor, int actorX,
            int actorY, int actorZ, int left, int top, int right, int bottom, int blockLeft,
            int blockTop, int blockRight, int blockBottom) {
        int backY = 0, backX = 0, side = 0;
        System.out.println("npc " + actorX + " " + actorY);
        System.out.println("box " + left + " " + top + " " + right + " " + bottom);
        if (actor.state == 11) {
            if (actorY > bottom) {
                side = 0;
                System.out.println("box up");
            } else if (actorY < top) {
                side = 1;
                System.out.println("box down");
            } else if (actorX < left) {
                side = 3;
                System.out.println("box left");
            } else if (actorX > right) {
                side = 2;
                System.out.println("box right");
            }
        } else if (actor.state == 12) {
            if (actorY > bottom) {
                side = 1;
                System.out.println("box up");
            } else if (actorY < top) {
                side = 0;
                System.out.println("box down");
            } else if (actorX < left) {
                side = 2;
                System.out.println("box left");
            } else if (actorX > right) {
                side = 3;
                System.out.println("box right");
            }
        }
        // side starts at 0, so if no branch above matches (another state, or the actor is inside the
        // box's extents), the case 0 distance is used.
        switch (side) {
        case 0:
            backY = blockBottom - top;
            break;
        case 1:
            backY = blockTop - bottom;
            break;
        case 2:
            backX = blockRight - left;
            break;
        case 3:
            backX = blockLeft - right;
            break;
        default:
            break;
        }
        System.out.println("box blocked5 " + backX + " " + backY);
        if (actor.shiftX) {
            // The box moves back by the overlap depth along one axis only, and shiftX takes
            // precedence over shiftY. For example, with state 11 and the actor below the box, a
            // box top of 100 and an obstacle bottom of 110 give backY = 10, so box.y grows by 10.
            box.x += backX;
        } else if (actor.shiftY) {
            box.y += backY;
        }

        canEscape = false;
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
        // Only one of pushX and pushY is written; the other keeps whatever it held before.
        switch (actor.blockSide) {
        case 0:
            actor.pushY = blockBottom - fromTop;
            break;
        case 1:
            actor.pushY = blockTop - fromBottom;
            break;
        case 2:
            actor.pushX = blockRight - fromLeft;
            break;
        case 3:
            actor.pushX = blockLeft - fromRight;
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
        g.fillRoundRect(screenWidth - 176 >> 1, y - 10, 176, 80, 2, 2);
        g.setColor(8676413);
        g.fillRoundRect((screenWidth - 176 >> 1) + 1, y - 10 + 1, 174, 78, 2, 2);
        g.setColor(10518600);
        g.fillRoundRect((screenWidth - 176 >> 1) + 2, y - 10 + 2, 172, 76, 2, 2);
        g.drawImage(borderLeft, screenWidth - 176 >> 1, y + 5 + frameShiftY1, 20);
        g.drawImage(dialogFrame2, screenWidth - 176 >> 1, y + 30 + frameShiftY2, 20);
        g.drawImage(borderTop, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y - 10, 20);
        g.drawImage(borderTopRight, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y - 10, 20);
        g.drawImage(borderRight, (screenWidth - 176 >> 1) + 176 - 8, y + 10 + frameShiftY2, 20);
        g.drawImage(borderBottom, (screenWidth - 176 >> 1) + 90 + frameShiftX1, y - 10 + 80 - 8, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y + 30 + frameShiftY2, 20);
        g.drawImage(borderCorner, (screenWidth - 176 >> 1) + 176 - 16, y - 10 + 80 - 16, 20);
    }

    /** 画两行高的底框 */
    public void drawTwoLineFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The height is two lines plus 20 px of padding. For example, a 14 px font gives 48.
        g.fillRoundRect(screenWidth - 176 >> 1, y - 10, 176, (lineHeight << 1) + 20, 3, 3);
        g.setColor(8676413);
        g.fillRoundRect((screenWidth - 176 >> 1) + 1, y - 10 + 1, 174, (lineHeight << 1) + 20 - 2, 3, 3);
        g.setColor(10518600);
        g.fillRoundRect((screenWidth - 176 >> 1) + 2, y - 10 + 2, 172, (lineHeight << 1) + 20 - 4, 3, 3);
        g.drawImage(borderLeft, screenWidth - 176 >> 1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderTop, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y - 10, 20);
        g.drawImage(borderTopRight, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y - 10, 20);
        g.drawImage(borderRight, (screenWidth - 176 >> 1) + 176 - 8, y + 10 + frameShiftY2, 20);
        g.drawImage(borderBottom, (screenWidth - 176 >> 1) + 90 + frameShiftX1, y - 10 + (lineHeight << 1) + 20 - 8, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y + 10, 20);
        g.drawImage(borderCorner, (screenWidth - 176 >> 1) + 176 - 16, y - 10 + (lineHeight << 1) + 20 - 16, 20);
    }

    /** 画三行高的底框 */
    public void drawThreeLineFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The height is three lines plus 20 px of padding.
        g.fillRoundRect(screenWidth - 176 >> 1, y - 10, 176, lineHeight * 3 + 20, 3, 3);
        g.setColor(8676413);
        g.fillRoundRect((screenWidth - 176 >> 1) + 1, y - 10 + 1, 174, lineHeight * 3 + 20 - 2, 3, 3);
        g.setColor(10518600);
        g.fillRoundRect((screenWidth - 176 >> 1) + 2, y - 10 + 2, 172, lineHeight * 3 + 20 - 4, 3, 3);
        g.drawImage(borderLeft, screenWidth - 176 >> 1, y + 10 + frameShiftY1, 20);
        g.drawImage(borderTop, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y - 10, 20);
        g.drawImage(borderTopRight, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y - 10, 20);
        g.drawImage(borderRight, (screenWidth - 176 >> 1) + 176 - 8, y + 10 + frameShiftY2, 20);
        g.drawImage(borderBottom, (screenWidth - 176 >> 1) + 90 + frameShiftX1, y - 10 + lineHeight * 3 + 20 - 8, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y + 15, 20);
        g.drawImage(borderCorner, (screenWidth - 176 >> 1) + 176 - 16, y - 10 + lineHeight * 3 + 20 - 16, 20);
    }

    /** 画小地图用的大底框 */
    public void drawMenuFrame(Graphics g, int x, int y) {
        g.setColor(1839368);
        // The frame is a fixed 179 px tall, whatever the font.
        g.fillRoundRect(screenWidth - 176 >> 1, y, 176, 179, 3, 3);
        g.setColor(8676413);
        g.fillRoundRect((screenWidth - 176 >> 1) + 1, y + 1, 174, 177, 3, 3);
        g.setColor(10518600);
        g.fillRoundRect((screenWidth - 176 >> 1) + 2, y + 2, 172, 175, 3, 3);
        g.drawImage(borderLeft, screenWidth - 176 >> 1, y + 30 + frameShiftY1, 20);
        g.drawImage(dialogFrame2, screenWidth - 176 >> 1, y + 100 + frameShiftY2, 20);
        g.drawImage(borderTop, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y, 20);
        g.drawImage(borderTopRight, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y, 20);
        g.drawImage(borderRight, (screenWidth - 176 >> 1) + 176 - 8, y + 90 + frameShiftY1, 20);
        g.drawImage(borderBottom, (screenWidth - 176 >> 1) + 90 + frameShiftX1, y + 179 - 8, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 20 + frameShiftX1, y + 5 + frameShiftY1, 20);
        g.drawImage(borderOrnament, (screenWidth - 176 >> 1) + 120 + frameShiftX2, y + 100, 20);
        g.drawImage(borderCorner, (screenWidth - 176 >> 1) + 176 - 16, y + 179 - 16, 20);
    }

    /** 画对话框及其中的文字 */
    public void drawDialog(Graphics g) {
        if (moveMode == 0) {
            if (showSelectBox) {
                if (animationStep == 0) {
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // The text is indented by half the width of one CJK character from the 176 px
                    // frame's left edge.
                    drawDialogFrame(g, (screenWidth - 176 >> 1) + (font.charWidth('\u554a') >> 1) - 2, screenHeight - (lineHeight * 3 + 10));
                    g.setColor(0);
                    drawSelectBox(g, (screenWidth - 208 >> 1) + 5, screenHeight - 208 + 8);
                }
            } else if (twoLineDialog && !isEventStopped) {
                g.setClip(0, 0, screenWidth, screenHeight);
                int x = (screenWidth - 176 >> 1) + (font.charWidth('\u554a') >> 1) - 2;
                // This parses as (screenHeight - 2 * lineHeight) >> 1, which centres two lines vertically.
                // For example, screenHeight = 208 and lineHeight = 14 give y = 90.
                int y = screenHeight - (lineHeight << 1) >> 1;
                drawTwoLineFrame(g, x, y);
                g.setColor(0);
                for (int i = 0; i < lineNo; i++) {
                    // Null lines are skipped, but each line keeps its slot, so gaps leave blank
                    // rows.
                    if (lines[i] != null) {
                        g.drawString(lines[i].toString(), x, y + i * lineHeight, 20);
                    }
                }
            } else {
                g.setClip(0, 0, screenWidth, screenHeight);
                int x = (screenWidth - 176 >> 1) + (font.charWidth('\u554a') >> 1) - 2;
                // Three lines plus 10 px sit at the bottom of the screen.
                int y = screenHeight - (lineHeight * 3 + 10);
                drawDialogFrame(g, x, y);
                g.setColor(0);
                // A wrong item use (checkAttempt) lays its message out into pageLines with textBoxType 1,
                // whose drawPage position is this x and y.
                if (isEventStopped) {
                    drawPage(g, x, y);
                }
                for (int i = 0; !isEventStopped && i < lineNo; i++) {
                    if (lines[i] != null) {
                        g.drawString(lines[i].toString(), x, y + i * lineHeight, 20);
                    }
                }
            }
        }
    }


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

                if (itemSlots[i].slot == cursor && itemSlots[i].category == currentTab) {
                    // A wrongly used item stays in its slot but is deactivated. Ids not listed
                    // below get an empty message.
                    if (!itemSlots[i].used) {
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
                        textBoxType = 1;
                        layoutText(msg, 140);
                        isEventStopped = true;
                        // frameShiftY1 and frameShiftX1 fall in 0..19 and the other two in -3..16. For
                        // blinkTick 47 they are 7 and 4.
                        frameShiftY1 = blinkTick % 20;
                        frameShiftY2 = blinkTick % 20 - 3;
                        frameShiftX1 = blinkTick % 20;
                        frameShiftX2 = blinkTick % 20 - 3;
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
                        switch (itemSlots[i].category) {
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
                        renumberItemSlots();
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
    public void drawItemScreen(Graphics g) {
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
                 g.drawImage(itemCursorImage, (screenWidth - 176 >> 1) + cursor % 3 * 26 + 1, (screenHeight - 208 >> 1) + 37 + cursor / 3 % 3 * 26, 20);
                }

                if (combineMode) {
                    g.drawImage(selectorImage, (screenWidth - 176 >> 1) + combineTarget % 3 * 26, (screenHeight - 208 >> 1) + 36 + combineTarget / 3 % 3 * 26, 20);
                }
                // highlight of the selected tab

                switch (currentTab) {
                    case 0:
                        g.setClip((screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 1, 24, 24);
                        g.drawImage(itemTabImage, (screenWidth - 176 >> 1) + 2, (screenHeight - 208 >> 1) + 1, 20);
                        break;
                    case 1:
                        g.setClip((screenWidth - 176 >> 1) + 28, (screenHeight - 208 >> 1) + 1, 24, 24);
                        // itemTabImage is a strip of 24-pixel frames, one per tab. Shifting it left by
                        // 24 per tab while the clip stays on the tab shows frame 0, 1 or 2.
                        g.drawImage(itemTabImage, (screenWidth - 176 >> 1) + 28 - 24, (screenHeight - 208 >> 1) + 1, 20);
                        break;
                    case 2:
                        g.setClip((screenWidth - 176 >> 1) + 54, (screenHeight - 208 >> 1) + 1, 24, 24);
                        g.drawImage(itemTabImage, (screenWidth - 176 >> 1) + 54 - 48, (screenHeight - 208 >> 1) + 1, 20);
                }                
                for(int slot = 0; slot < itemSlots.length; ++slot) {
                    int frameDrawMode = 0;
                    int frameHeight = 0;
                    int offsetX = 0;
                    int offsetY = 0;
                    int frameWidth = 0;
                    Image spriteImage = null;
                    if (itemSlots[slot] == null) {
                        break;
                    }

                    // Only items of the current tab whose cell falls on this page are drawn. Page
                    // 2 covers cells 18 to 26.
                    if (itemSlots[slot].category == currentTab && itemSlots[slot].slot >= page * 9 && itemSlots[slot].slot < (page + 1) * 9) {
                        // An animation holds at most 32 frames, and the first null frame ends it.
                        for (int j = 0; j < 32; ++j) {
                            currentFrame = animDefs[itemSlots[slot].icon].frames[j];
                            if (currentFrame == null) {
                                break;
                            }

                            offsetX = currentFrame.clipX;
                            offsetY = currentFrame.clipY;
                            frameWidth = currentFrame.clipWidth;
                            frameHeight = currentFrame.clipHeight;
                            frameDrawMode = currentFrame.drawMode;
                            spriteImage = sprites[currentFrame.spriteIndex].image;
                            // The clip is the frame's rectangle centred in a 25-pixel box. Drawing
                            // the sprite sheet shifted by -offsetX and -offsetY shows only that
                            // region. A 15-pixel frame gets a 5-pixel margin.
                            g.setClip((screenWidth - 176 >> 1) + 3 + itemSlots[slot].slot % 3 * 25 + (25 - frameWidth >> 1), (screenHeight - 208 >> 1) + 38 + itemSlots[slot].slot / 3 % 3 * 25 + (25 - frameHeight >> 1), frameWidth, frameHeight);
                            // Only frames with drawMode 0 are painted; other frames are skipped.
                            if(frameDrawMode==0){
                            g.drawImage(spriteImage, (screenWidth - 176 >> 1) + 3 + itemSlots[slot].slot % 3 * 25 + (25 - frameWidth >> 1) - offsetX, (screenHeight - 208 >> 1) + 38 + itemSlots[slot].slot / 3 % 3 * 25 + (25 - frameHeight >> 1) - offsetY, 20);
                            }
                        }
                    }
                }

                g.setClip(0, 0, screenWidth, screenHeight);                
                g.setColor(16777215);

                if (combineMode) {
                    for(int slot = 0; slot < itemSlots.length; ++slot) {
                        if (itemSlots[slot] == null) {
                            break;
                        }

                        // The label is centred in the 95-pixel right panel. Only the first item
                        // matching the cell is labelled.
                        if (itemSlots[slot].slot == combineTarget && itemSlots[slot].category == currentTab) {
                            g.drawString(itemSlots[slot].label, (screenWidth - 176 >> 1) + 1 + 78 + (95 - font.stringWidth(itemSlots[slot].label) >> 1), (screenHeight - 208 >> 1) + labelTop, 20);
                            break;
                        }
                    }
                } else {
                    for(int slot = 0; slot < itemSlots.length; ++slot) {
                        if (itemSlots[slot] == null) {
                            break;
                        }

                        if (itemSlots[slot].slot == cursor && itemSlots[slot].category == currentTab) {
                            g.drawString(itemSlots[slot].label, (screenWidth - 176 >> 1) + 1 + 78 + (95 - font.stringWidth(itemSlots[slot].label) >> 1), (screenHeight - 208 >> 1) + labelTop, 20);
                            break;
                        }
                    }
                }
                // scrollBarImage holds two 10-pixel rows. The top cap shows its upper row, and the
                // bottom cap, drawn 10 pixels higher, shows its lower row. itemArrowImage is laid out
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
                    g.drawImage(itemArrowImage, (screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 115-10, 20);
                }

                if (page > 0) {
                    g.setClip((screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 27, 14, 10);
                    g.drawImage(itemArrowImage, (screenWidth - 176 >> 1) + 32, (screenHeight - 208 >> 1) + 27, 20);
                }

                // Page text is hidden while the menu, an event dialog or help is shown.
                if (!showMessage && !isEventStopped && !showDiary) {
                    g.setColor(16777215);
                    drawPage(g, (screenWidth - 176 >> 1) + 9, (screenHeight - 208 >> 1) + 127 + 10);
                }
                
                g.setClip(0, 0, screenWidth, screenHeight);
                if (showMenu) {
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
                        g.setClip(0, 0, screenWidth, screenHeight);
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

                if (showMessage) {
                    drawCombineResult(g);
                }

                if (showDiary) {
                    drawDiaryPage(g);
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
    public void drawCombineResult(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int textTop;
        if (screenWidth == 176) {
            // The text block is centred vertically: two lines on 176-wide screens, three
            // otherwise. With 14-pixel lines on a 208-high screen, the dialog starts at y = 90.
            drawTwoLineFrame(g, 1, screenHeight - (lineHeight << 1) >> 1);
            // combineFailed picks combineFailImage instead of combineSuccessImage. The chosen image is centred
            // vertically on the screen.
            g.drawImage(combineFailed ? combineFailImage : combineSuccessImage, (screenWidth - 176 >> 1) + 10, (screenHeight >> 1) - ((combineFailed ? combineFailImage : combineSuccessImage).getHeight() >> 1), 20);
            g.setColor(0);
            textTop = (screenHeight >> 1) - 26;
            drawPage(g, (screenWidth - 176 >> 1) + 35, textTop + 10);
        } else {
            drawThreeLineFrame(g, 1, screenHeight - lineHeight * 3 >> 1);
            g.drawImage(combineFailed ? combineFailImage : combineSuccessImage, (screenWidth - 176 >> 1) + 10, (screenHeight >> 1) - ((combineFailed ? combineFailImage : combineSuccessImage).getHeight() >> 1), 20);
            g.setColor(0);
            textTop = (screenHeight >> 1) - 39;
            drawPage(g, (screenWidth - 176 >> 1) + 35, textTop + 10);
        }

    }

    public void drawDiaryPage(Graphics g) {
        int layoutHeight = 208;
        int textLeft = 20;
        g.setClip(0, 0, screenWidth, screenHeight);
        // Positions assume a 208-pixel design height centred on the screen. The dialog starts 20
        // pixels above the text.
        drawMenuFrame(g, 1, (screenHeight - layoutHeight >> 1) + 29 - 20);
        g.setColor(0);
        drawPage(g, (screenWidth - 176) / 2 + textLeft, (screenHeight - layoutHeight >> 1) + 29);
        // Only 176-wide screens get the back label here.
        if (screenWidth == 176) {
            drawBackLabel(g);
        }

    }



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

    public int currentImage = 0;

    // overlay colours; only the alpha byte is stepped
    /**
     * The two extra overlays start opaque and are set opaque again at intro tick 70.
     */
    int fadeAlphaB = 0xff000000;
    int fadeAlphaC = 0xff000000;

    String pauseMenuLabels[] = {"Continues", "Save game", "Load game", "Options", "Quit"};

    /**
     * Draws the moveMode 5 overlay (slot list, options, five-entry menu or exit prompt) and the
     * moveMode 1 soft-key captions. Anchor 20 throughout is Graphics.TOP | Graphics.LEFT.
     */
    public void paintMenuScreen(Graphics graphics)
    {
        if (moveMode == 5)
        {
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, 536870912);
            if (!quitConfirmOpen)
            {
                if (saveMenu || loadMenu)
                {
                    paintSlotList(graphics);
                }
                else
                {
                    if (volumeMenu)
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
                            // The highlight is one 20-px row at 10 + pauseMenuIndex * 20, a pixel
                            // above its text. pauseMenuIndex must stay within 0..4.
                            fillQuad(graphics, screenWidth - 71 >> 1, (screenHeight - 124 >> 1) + 10 + pauseMenuIndex * 20, 71, 20, 1265455931);
                            // Five rows 20 px apart, starting 11 px below the panel top (offsets
                            // 11, 31, 51, 71, 91), one per pauseMenuLabels entry. The row index is (i -
                            // top - 11) / 20, so another label needs a longer bound and a taller
                            // panel.
                            for (int i = (screenHeight - 124 >> 1) + 11; i < (screenHeight - 124 >> 1) + 11 + 85; i += 20)
                            {
                                if ((i - (screenHeight - 124 >> 1) - 11) / 20 == pauseMenuIndex)
                                {
                                    graphics.setColor(16777215);
                                    // Every label starts at the left edge computed from the width
                                    // of "Save game", so they line up as one column.
                                    graphics.drawString(pauseMenuLabels[pauseMenuIndex], screenWidth - font.stringWidth("Save game") >> 1, i, 20);
                                } else
                                {
                                    graphics.setColor(0xa18d5b);
                                    graphics.drawString(pauseMenuLabels[(i - (screenHeight - 124 >> 1) - 11) / 20], screenWidth - font.stringWidth("Save game") >> 1, i, 20);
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
                    // yesSelected selects the highlighted answer: true marks "Yes", false marks "No".
                    if (yesSelected)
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
            // While loadMenu is set, OK is shown only for an entry that differs from the "0000/00/00"
            // placeholder. selectedSlot must index dateStrings (0..9).
            if (!loadMenu || !dateStrings[selectedSlot].equals("0000/00/00"))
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
        graphics.fillRect(22, 6, player.health, 2);
        // hudIconsImage holds two 16-px icons side by side. Each clip shows one, and the second
        // is shown by drawing the image 16 px further left.
        graphics.setClip(5, 4, 16, 10);
        graphics.drawImage(hudIconsImage, 5, 4, 20);
        graphics.setClip(screenWidth - 40, 4, 17, 10);
        graphics.drawImage(hudIconsImage, (screenWidth - 40) - 16, 4, 20);
        graphics.setClip(screenWidth - 23, 4, 7, 8);
        // coinDigitsImage is a strip of 7-px digit cells. The clip shows one cell and the strip is
        // shifted left by digit * 7, so 37 coins shifts 21 px for the tens and 49 px for the
        // units. Only 0..99 map onto the two cells.
        graphics.drawImage(coinDigitsImage, (screenWidth - 23) - (player.coins / 10) * 7, 4, 20);
        graphics.setClip(screenWidth - 16, 4, 7, 8);
        graphics.drawImage(coinDigitsImage, (screenWidth - 16) - (player.coins % 10) * 7, 4, 20);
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
                currentBinding.stepCount = 0;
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
            if (itemTemplates[k].itemId != 11)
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
                    sprites[38].load();
                }
            }
            catch (Exception exception)
            {
                System.out.println("no item");
            }
            switch (itemTemplates[k].category)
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

        renumberItemSlots();
        changedEntities.removeAllElements();
        // Energy and its cap both restart at 100, which is the full width of the HUD bar.
        player.health = player.maxHp = 100;
        player.coins = 0;
        player.invulnerable = false;
        player.combo = 0;
        player.level = 1;
        player.posX = player.posY = player.height = -200;
        hudState = 0;
        setIdleAnimation();
        gameOver = false;
        lastSavedSlot = -1;
        moveMode = 1;
        for (int l = 0; l < flags.length; l++)
        {
            flags[l] = 0;
        }

        System.out.println("new game2 ");
    }

    /**
     * Intro sequence driven by introPhase. 1 fades to black, 2 loads the frames behind a progress
     * bar, 3 plays the picture scenes and hands over to the loader at tick 200.
     */
    public void paintIntroScenes(Graphics graphics)
    {
        if (introPhase == 1)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (phaseTimer < 6)
            {
                // Shifting right by 24 leaves the alpha byte as a signed number, so opaque
                // 0xff000000 reads as -1. After the add and the shift back, only the low byte
                // survives. Starting from 0, six steps of 40 give alphas 40, 80 … 240 before the
                // state moves on.
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha + 40;
                fadeAlpha = fadeAlpha << 24;
                phaseTimer++;
            } 
            else
            {
                phaseTimer = 0;
                introPhase++;
            }
        }
        else
        if (introPhase == 2)
        {
            // The timer is bumped before drawing, so this state's first frame uses 1. The last
            // pair loads at tick 10, two ticks before the hand-off at 12.
            phaseTimer++;
            graphics.setColor(0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(loadingFrameImage, (screenWidth - loadingFrameImage.getWidth()) / 2, (screenHeight - loadingFrameImage.getHeight()) / 2, 20);
            graphics.drawImage(loadingTextImage, (screenWidth - loadingTextImage.getWidth()) / 2, (screenHeight - loadingFrameImage.getHeight()) / 2 - 17, 20);
            graphics.setColor(16056320);
            // The bar grows 9 px per tick, reaching 99 px at tick 11, and is drawn at its full 109
            // px after that.
            if (phaseTimer <= 11)
            {
                graphics.fillRect((screenWidth - loadingFrameImage.getWidth()) / 2 + 4, (screenHeight - loadingFrameImage.getHeight()) / 2 + 4, 9 * phaseTimer, 4);
            } 
            else
            {
                graphics.fillRect((screenWidth - loadingFrameImage.getWidth()) / 2 + 4, (screenHeight - loadingFrameImage.getHeight()) / 2 + 4, 109, 4);
            }
            // intro pictures are loaded two at a time while the progress bar fills
            try
            {
                // If a load throws, the rest of that pair is skipped, but the state still advances
                // at tick 12. State 3 reads the size of all ten frames, so each must be loaded by
                // then.
                if (phaseTimer == 2)
                {
                    introFrame1 = Image.createImage("/001.png");
                    introFrame2 = Image.createImage("/002.png");
                }
                else if (phaseTimer == 4)
                {
                    introFrame3 = Image.createImage("/003.png");
                    introFrame4 = Image.createImage("/004.png");
                }
                else if (phaseTimer == 6)
                {
                    introFrame5 = Image.createImage("/005.png");
                    introFrame6 = Image.createImage("/006.png");
                }
                else if (phaseTimer == 8)
                {
                    introFrame7 = Image.createImage("/007.png");
                    introFrame8 = Image.createImage("/008.png");
                }
                else if (phaseTimer == 10)
                {
                    introFrame9 = Image.createImage("/009.png");
                    introFrame10 = Image.createImage("/010.png");
                }
                else if (phaseTimer == 12)
                {
                    introPhase++;
                    fadeAlpha = 0;
                    phaseTimer = 0;
                }
            }
            catch (Exception exception)
            {
                System.out.println("no image");
            }
        }
        else if (introPhase == 3)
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
            if (phaseTimer >= 0 && phaseTimer <= 40)
            {
                graphics.setClip((screenWidth - w1) / 2, (screenHeight - 189) / 2, w1, h1);
                // Frame 1 slides in from the left over ticks 0..15 in steps of w1 / 15. With
                // integer division a 160-px frame moves 10 px a tick to 150, then snaps to full
                // width at tick 16. The clip hides the part still outside its box.
                graphics.drawImage(introFrame1, (screenWidth - w1) / 2 - w1 + (phaseTimer <= 15 ? (w1 / 15) * phaseTimer : w1), (screenHeight - 189) / 2, 20);
                if (phaseTimer >= 10)
                {
                    graphics.setClip((screenWidth - w2) / 2, (screenHeight - 189) / 2 + 189 - h2, w2, h2);
                    // Frame 2 slides in from the right the same way over ticks 10..25, anchored to
                    // the bottom of the picture area.
                    graphics.drawImage(introFrame2, (screenWidth - w2) / 2 + w2 - (phaseTimer <= 25 ? (w2 / 15) * (phaseTimer - 10) : w2), ((screenHeight - 189) / 2 + 189) - h2, 20);
                }
                if (phaseTimer >= 30)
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
                if (phaseTimer == 40)
                {
                    fadeAlpha = 0xff000000;
                }
                if (phaseTimer == 2)
                {
                    gameLoop.mediaController.startOpening();
                }
            }
            if (phaseTimer > 40 && phaseTimer <= 70)
            {
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(introFrame3, (screenWidth - 160) / 2 + 160 - w3, (screenHeight - 189) / 2, 20);
                if (phaseTimer < 50)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    // Counting down from opaque (-1 after the shift), ticks 41..49 draw alphas 255
                    // down to 55 and leave 30. Tick 50 then clears it to 0, so the later add-steps
                    // start from zero.
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 50)
                {
                    fadeAlpha = 0;
                }
                if (phaseTimer > 60)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 70)
                {
                    fadeAlpha = 0xff000000;
                    fadeAlphaB = 0xff000000;
                    fadeAlphaC = 0xff000000;
                }
            }
            // Three overlays fade separately here: fadeAlpha over frame 4 (ticks 71..79),
            // fadeAlphaB over frame 10 (76..84) and fadeAlphaC over frame 5 (81..89). All three
            // were set opaque at tick 70.
            if (phaseTimer > 70 && phaseTimer <= 110)
            {
                graphics.drawImage(introFrame4, (screenWidth - 160) / 2, (screenHeight - 189) / 2 + 189 - h4, 20);
                if (phaseTimer > 75)
                {
                    graphics.drawImage(introFrame10, (screenWidth - 160) / 2 + 160 - w10, (screenHeight - 189) / 2 + 189 - h10, 20);
                }
                if (phaseTimer > 80)
                {
                    graphics.drawImage(introFrame5, (screenWidth - w5) / 2, (screenHeight - 189) / 2, 20);
                }
                if (phaseTimer < 80)
                {
                    fillQuad(graphics, (screenWidth - 160) / 2, (screenHeight - 189) / 2 + 189 - h4, w4, h4, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 80)
                {
                    fadeAlpha = 0;
                }
                if (phaseTimer > 75 && phaseTimer < 85)
                {
                    fillQuad(graphics, (screenWidth - 160) / 2 + 160 - w10, (screenHeight - 189) / 2 + 189 - h10, w10, h10, fadeAlphaB);
                    fadeAlphaB = fadeAlphaB >> 24;
                    fadeAlphaB = fadeAlphaB - 25;
                    fadeAlphaB = fadeAlphaB << 24;
                }
                if (phaseTimer == 85)
                {
                    fadeAlphaB = 0;
                }
                if (phaseTimer > 80 && phaseTimer < 90)
                {
                    fillQuad(graphics, (screenWidth - w5) / 2, (screenHeight - 189) / 2, w5, h5, fadeAlphaC);
                    fadeAlphaC = fadeAlphaC >> 24;
                    fadeAlphaC = fadeAlphaC - 25;
                    fadeAlphaC = fadeAlphaC << 24;
                }
                if (phaseTimer == 90)
                {
                    fadeAlphaC = 0;
                }
                if (phaseTimer > 100)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 110)
                {
                    fadeAlpha = 0xff000000;
                    fadeAlphaB = 0xff000000;
                }
            }
            if (phaseTimer > 110 && phaseTimer <= 140)
            {
                graphics.drawImage(introFrame6, (screenWidth - w6) / 2, (screenHeight - h6) / 2, 20);
                if (phaseTimer < 120)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 120)
                {
                    fadeAlpha = 0;
                }
                if (phaseTimer > 130)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 140)
                {
                    fadeAlpha = 0xff000000;
                }
            }
            if (phaseTimer > 140 && phaseTimer <= 170)
            {
                graphics.setClip((screenWidth - w7) / 2, (screenHeight - 189) / 2, w7, h7);
                // Frame 7 drops in from above and frame 8 rises from below, each in five steps of
                // a fifth of its height. Frame 8 starts five ticks later.
                graphics.drawImage(introFrame7, (screenWidth - w7) / 2, ((screenHeight - 189) / 2 - h7) + (h7 / 5) * (phaseTimer <= 145 ? phaseTimer - 140 : 5), 20);
                if (phaseTimer > 145)
                {
                    graphics.setClip((screenWidth - w8) / 2, (screenHeight - 189) / 2 + 189 - h8, w8, h8);
                    graphics.drawImage(introFrame8, (screenWidth - w8) / 2, ((screenHeight - 189) / 2 + 189) - (h8 / 5) * (phaseTimer <= 150 ? phaseTimer - 145 : 5), 20);
                }
                if (phaseTimer == 160)
                {
                    fadeAlpha = 0;
                }
                if (phaseTimer > 160)
                {
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 170)
                {
                    fadeAlpha = 0xff000000;
                }
                if (phaseTimer == 145)
                {
                    gameLoop.mediaController.playCage();
                }
            }
            if (phaseTimer > 170 && phaseTimer <= 200)
            {
                graphics.drawImage(introFrame9, (screenWidth - introFrame9.getWidth()) / 2, (screenHeight - introFrame9.getHeight()) / 2, 20);
                if (phaseTimer < 180)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha - 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 180)
                {
                    fadeAlpha = 0;
                }
                if (phaseTimer > 190)
                {
                    fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
                    fadeAlpha = fadeAlpha >> 24;
                    fadeAlpha = fadeAlpha + 25;
                    fadeAlpha = fadeAlpha << 24;
                }
                if (phaseTimer == 200)
                {
                    fadeAlpha = 0xff000000;
                    introPhase = 0;
                    loadingPhase = 1;
                    // startNewGame runs before the frames are dropped and the loader takes over,
                    // so map 1, cleared flags and full energy are set before the loader's tick 8.
                    startNewGame();
                    releaseIntroImages();
                    // The timer becomes 7 after the increment below. That makes paintLoadingSequence
                    // skip its six fade-in steps and its tick-1 reset, because the screen is
                    // already black and startNewGame has done that reset.
                    phaseTimer = 6;
                }
                if (phaseTimer == 190)
                {
                    gameLoop.mediaController.playAdaFoot();
                }
            }
            // One tick per painted frame. The scene table above runs from 0 to 200.
            phaseTimer++;
        }
    }

    /**
     * Drops all ten intro frames so the collector can reclaim them. State 3 of paintIntroScenes needs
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
     * Loading sequence driven by loadingPhase. 1 fades to black, 2 shows the bar and loads on tick
     * 8, 3 fades back in, and 0 means idle.
     */
    public void paintLoadingSequence(Graphics graphics)
    {
        if (loadingPhase == 1)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (phaseTimer == 1)
            {
                player.combo = 0;
                hudState = 0;
                setIdleAnimation();
            }
            if (phaseTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha + 40;
                fadeAlpha = fadeAlpha << 24;
                phaseTimer++;
            } else
            {
                // currentScreen is switched while the screen is covered, before the load on the next
                // state's tick 8.
                currentScreen = 1;
                applyGameState();
                phaseTimer = 0;
                loadingPhase++;
            }
        } else
        if (loadingPhase == 2)
        {
            phaseTimer++;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(loadingFrameImage, (screenWidth - loadingFrameImage.getWidth()) / 2, (screenHeight - loadingFrameImage.getHeight()) / 2, 20);
            graphics.drawImage(loadingTextImage, (screenWidth - loadingTextImage.getWidth()) / 2, (screenHeight - loadingFrameImage.getHeight()) / 2 - 17, 20);
            graphics.setColor(16056320);
            if (phaseTimer <= 11)
            {
                graphics.fillRect((screenWidth - loadingFrameImage.getWidth()) / 2 + 4, (screenHeight - loadingFrameImage.getHeight()) / 2 + 4, 9 * phaseTimer, 4);
            } else
            {
                graphics.fillRect((screenWidth - loadingFrameImage.getWidth()) / 2 + 4, (screenHeight - loadingFrameImage.getHeight()) / 2 + 4, 109, 4);
            }
            // All loading happens on this single tick. The other bar ticks only draw.
            if (phaseTimer == 8)
            {
                applyPendingReset();
                // A non-zero pendingMapId is a pending map change. setArrivalDirection receives the new and
                // the old map before mapId is overwritten, and pendingMapId is cleared so the change
                // applies once.
                if (pendingMapId != 0)
                {
                    setArrivalDirection(pendingMapId, mapId);
                    mapId = pendingMapId;
                    pendingMapId = 0;
                    System.out.println((new StringBuffer()).append("in loading1 map ").append(mapId).toString());
                }
                if (!freshStart)
                {
                    loadProgress();
                }
                System.out.println((new StringBuffer()).append("in loading2 map ").append(mapId).toString());
                loadEvents();
                loadMap(mapId);
                loadTileSet(mapId);
                // Without freshStart, state comes from loadRmsData. With it, state kept in
                // changedEntities is copied onto the freshly loaded events, so this must follow
                // loadEvents and allEvents must be non-null.
                if (!freshStart)
                {
                    moveMode = 1;
                    loadRmsData();
                    lastSavedSlot = selectedSlot;
                    System.out.println((new StringBuffer()).append("in loading3 map ").append(mapId).toString());
                } else
                {
                    // restore the saved state of entities already known on this map
                    for (int i = 0; i < allEvents.length; i++)
                    {
                        if (changedEntities != null)
                        {
                            for (int j = 0; j < changedEntities.size(); j++)
                            {
                                currentEntity = (BoxEntity)changedEntities.elementAt(j);
                                // An entity matches only on id and groupId together. The first
                                // match wins and later duplicates are ignored.
                                if (allEvents[i].id != currentEntity.id || allEvents[i].groupId != currentEntity.groupId)
                                {
                                    continue;
                                }
                                allEvents[i].kind = currentEntity.kind;
                                allEvents[i].x = currentEntity.x;
                                allEvents[i].y = currentEntity.y;
                                allEvents[i].z = currentEntity.z;
                                allEvents[i].spriteIndex = currentEntity.spriteIndex;
                                allEvents[i].animIndex = currentEntity.animIndex;
                                allEvents[i].frame = currentEntity.frame;
                                allEvents[i].hold = currentEntity.hold;
                                allEvents[i].loopsPlayed = currentEntity.loopsPlayed;
                                allEvents[i].state = currentEntity.state;
                                allEvents[i].type = currentEntity.type;
                                break;
                            }
                        }
                    }
                }
                System.out.println((new StringBuffer()).append("pos ").append(player.posX).append(" ").append(player.posY).append(" ").append(player.height).toString());
                placeActor(player, player.posX, player.posY);
                // The shadow stands 12 left of and 15 above the player's place on screen. A
                // player at (300, 200) with the camera at (60, 40) gives a shadow at (228, 145).
                shadowX = player.posX - cameraX - 12;
                shadowY = player.posY - cameraY - 15;
                shadowHeight = player.height;
            }
            else
            if (phaseTimer == 12)
            {
                // Leaving fadeAlpha opaque lets state 3 draw alphas 255 down to 15 in six steps of
                // 40 before clearing it.
                loadingPhase++;
                fadeAlpha = 0xff000000;
                phaseTimer = 0;
                gameLoop.mediaController.stopAll();
            }
        } else //fade out
        if (loadingPhase == 3)
        {
            System.out.println((new StringBuffer()).append("pos1 ").append(player.posX).append(" ").append(player.posY).append(" ").append(player.height).toString());
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            if (phaseTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha - 40;
                fadeAlpha = fadeAlpha << 24;
                phaseTimer++;
            } else
            {
                resetInputFlags();
                player.combo = 0;
                hudState = 0;
                setIdleAnimation();
                loadingPhase = 0;
                fadeAlpha = 0;
                phaseTimer = 0;
                gameLoop.updateMedia();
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
            if (phaseTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha + 40;
                fadeAlpha = fadeAlpha << 24;
                phaseTimer++;
            } else
            {
                String endingText = "Wind intermittent cool. \n hides Shimen's behind, \n is a jet black channel. \n in that jet black deep place, \n as if has the thing to gaze at me! \n that intermittent sound of footsteps, whose is \n? had \n just that room's stained bloodstain, what \n had? \n day! \n I can leave this place safely? \n? \n where transmits weeping sound ......\n hum ......wu ......\n ......\n\n\n \"Isolated island Elegy \u00b7 Origin\" to this conclusion. the \n use camera explains a more difficult riddle to write \n to use modern weapon attack more mystical enemy \n to ask respectfully to pay attention continues makes \"Isolated island Elegy \u00b7 To lose\"!";
                linesPerPage = 7;
                textBoxType = 3;
                // The text is laid out once, in the full-screen box (as wide as the clip below),
                // before the scrolling starts.
                layoutText(endingText, 150);
                phaseTimer = 0;
                endingPhase++;
            }
        }

        else if (endingPhase == 2)
        {
            if (!suspended)
            {
                phaseTimer++;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            int margin;
            if (screenWidth == 176)
            {
                margin = 30;
            } else
            {
                margin = 40;
            }
            // The margin is 30 px on 176-wide screens and 40 otherwise, on every side. The clip
            // hides lines outside it.
            graphics.setClip(margin, margin, screenWidth - (margin << 1), screenHeight - (margin << 1));
            // The text starts at the bottom margin and rises one pixel per tick. suspended stops
            // the timer and with it the scroll.
            drawLines(graphics, margin, screenHeight - margin - phaseTimer);
            // After 800 ticks the ending hands over to game state 3 with the menu on its first
            // entry. active makes the next startNewGame rewind binding timers.
            if (phaseTimer == 800 )
            {
                endingPhase++;
                fadeAlpha = 0xff000000;
                phaseTimer = 0;
                currentScreen = 3;
                mainMenuIndex = 0;
                active = true;
            }

        } else
        if (endingPhase == 3)
        {
            graphics.setClip(0, 0, screenWidth, screenHeight);
            fillQuad(graphics, 0, 0, screenWidth, screenHeight, fadeAlpha);
            // Fades from opaque to alpha 15 in six steps of 40, then clears the overlay.
            if (phaseTimer < 6)
            {
                fadeAlpha = fadeAlpha >> 24;
                fadeAlpha = fadeAlpha - 40;
                fadeAlpha = fadeAlpha << 24;
                phaseTimer++;
            } else
            {
                endingPhase = 0;
                fadeAlpha = 0;
                phaseTimer = 0;
                gameLoop.mediaController.stopAll();
            }
        }
    }


    public static final int MODE_THROUGH_HIT = 1;
    int cooldown = 0;
    int scrMoveX;
    int scrMoveY;
    int attackCooldown = 30;
    int lastAnimGroup = 2;
    boolean paused;
    int handleMask;
    public static final int MODE_PUSHING = 11;
    public static final int LEVEL_MAX = 52;

    public Image getSpriteImage(int index) {
        return sprites[index].image;
    }

    public void advancePlayer() {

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
        subject.velZ = 0;
        subject.pushY = 0;
        subject.pushX = 0;
        subject.pauseTicks = 0;

        subject.sequence = (Hud) subject.groups.elementAt(subject.animId);

        // Only a running sequence of the current box and pending action keeps its step. At the
        // last frame that frame is saved as loopFrame and the step wraps to 0; any other case
        // restarts at frame 0.
        if (subject.sequence.id == subject.lastSequence.id
                && subject.animGroup == lastAnimGroup) {
            if (subject.frameIndex == subject.sequence.frames.size() - 1) {
                subject.loopFrame = (Frame) subject.sequence.frames.elementAt(subject.frameIndex);
                subject.frameIndex = 0;
            }
        } else {
            subject.frameIndex = 0;
        }

        // Cooldown 1 marks a one-shot animation (set in updatePlayerFlags). It is released two
        // frames before the sequence ends, and that lets the player's update run again.
        if (subject.cooldown == 1 && subject.frameIndex == subject.sequence.frames.size() - 2) {
            subject.cooldown = 0;
        }

        subject.frame = (Frame) subject.sequence.frames.elementAt(subject.frameIndex);

        if (subject.sequence.id == subject.lastSequence.id
                && subject.animGroup == lastAnimGroup) {

            int frameX = subject.frame.offX;
            int frameY = subject.frame.offY;

            // A frame with frameId 0 is measured from loopFrame, the last frame of the previous
            // pass. This keeps the offset accumulating across loops instead of jumping back to the
            // sequence start.
            if (subject.frame.frameId == 0) {
                frameX = subject.loopFrame.offX;
                frameY = subject.loopFrame.offY;
            }

            // Displacement is relative to lastFrame. A frame at x 12 with lastFrame x 10 moves the
            // actor 2 pixels right.
            xDisp = frameX - subject.lastFrame.offX;
            yDisp = frameY - subject.lastFrame.offY;
        }
        // For these four animations in action 5, the frame offset is replaced by jumpForwardSpeed along
        // the facing: 0 up, 1 down, 2 left, 3 right.
        if ((subject.animId == 37 || subject.animId == 43 || subject.animId == 39 || subject.animId == 41)
                && subject.animGroup == 5) {

            System.out.println("Plane displacement" + jumpForwardSpeed);

            switch (subject.direction) {

                case 0:
                    yDisp = -jumpForwardSpeed;
                    break;

                case 1:
                    yDisp = jumpForwardSpeed;
                    break;

                case 2:
                    xDisp = -jumpForwardSpeed;
                    break;

                case 3:
                    xDisp = jumpForwardSpeed;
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

        if (loadingPhase == 0 && moveMode == 1) {
            updateJumpPhysics(subject);
        }

        // Placement with the tentative position comes first so that the box push and block
        // collision can clear shiftX and shiftY before the offset is committed.
        placeActor(subject, subject.shiftX ? subject.posX + xDisp : subject.posX,
                subject.shiftY ? subject.posY + yDisp : subject.posY);
        if (subject.state == 11) {
            placeBoxAtHero(subject);
        }
        collideWithBlocks(subject);
        // In mode 12 with canEscape false, the animation offset is dropped and the actor is
        // instead aligned to the grabbed box below.
        if (subject.state != 12 || canEscape) {
            if (subject.shiftX) {
                subject.posX += xDisp;
            }

            if (subject.shiftY) {
                subject.posY += yDisp;
            }

        }

        // Speeds are applied after the offset, so jump physics adds to the animation movement
        // rather than replacing it.
        subject.height += subject.velZ;
        subject.posX += subject.pushX;
        subject.posY += subject.pushY;

        placeActor(subject, subject.posX, subject.posY);

        // Mode 12 pushes after the final placement, while mode 11 pushes before collision, so the
        // two modes see different positions.
        if (subject.state == 12) {
            placeBoxAtHero(subject);
        }

        if (subject.state == 12 && !canEscape) {
            alignPlayerToBox(box);
        }
    }

    public void updateEnemies(BoxEntity entity) {
        // AI runs before animation so the animation chosen this frame matches the state just
        // decided.
        updateEnemyAi(entity);//敌人AI

        animateEnemies(entity);//动画更新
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

    public void updateEnemyAi(BoxEntity entity) {

        for (int i = 0; i < activeEnemies.size(); i++) {

            activeActor = (Actor) activeEnemies.elementAt(i);

            // Actors with a nonzero cooldown are skipped entirely until advanceActors clears it near
            // the end of their animation.
            if (activeActor.group == entity.id && activeActor.cooldown == 0) {

                // A struck actor goes from state 4 to 8 on the first pass after its cooldown ends.
                if (activeActor.state == 4) {
                    System.out.println("dying 2");
                    entity.state = 2;
                    activeActor.state = 8;
                }

                // The return right after removeElementAt keeps the loop from skipping the element
                // that slid into index i. Kind 6 stays in the list in state 8 and is drawn with
                // its dead animation.
                if (activeActor.state == 8) {
                    if (activeActor.kind != 6) {
                        activeEnemies.removeElementAt(i);
                        entity.state = 1;
                    }

                    return;
                }

            }

            if (activeActor.kind == 6 || moveMode == 1) {
                if (activeActor.group == entity.id && activeActor.cooldown == 0) {

                    // A hit puts the actor in state 4 with cooldown 1, which freezes its AI until
                    // the dying animation nearly ends.
                    if (playerAttacking && inAttackZone(activeActor)) {
                        activeActor.state = 4;
                        activeActor.cooldown = 1;
                    }

                    switch (activeActor.kind) {

                        case 1:
                            switch (activeActor.state) {

                                case 0:
                                    if (checkAttackHit(activeActor)) {
                                        System.out.println("snake attack");
                                        activeActor.state = 2;
                                        entity.state = 2;
                                        // Damage and the switch to mode 5 only happen in player
                                        // modes 0, 1, 3, 10, 11 and 12. In other modes the snake
                                        // still enters state 2.
                                        if ((player.state == 0 || player.state == 1 || player.state == 3
                                                || player.state == 10 || player.state == 11 || player.state == 12)) {
                                            reduceHealth(10);
                                            animTimer = 1;
                                            player.state = 5;
                                        }
                                    }
                                    break;

                                case 2:
                                    if (activeActor.cooldown == 0) {
                                        activeActor.state = 0;
                                        entity.state = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 2:
                            // The attack sequence ends at step 7, and then the actor returns home
                            // in state 6.
                            if (activeActor.state == 2
                                    && activeActor.frameIndex == 7) {
                                activeActor.state = 6;
                            }

                            if (canHitPlayer(activeActor)) {
                                // Chasing starts only if the actor is neither attacking nor
                                // returning, so an attack or a return in progress runs to
                                // completion.
                                if (activeActor.state != 2
                                        && activeActor.state != 6) {
                                    activeActor.state = 5;
                                }
                            } else if (inHomeBox(activeActor)) {

                                if (activeActor.state == 6) {
                                    if (!activeActor.hasTarget) {
                                        activeActor.state = 1;
                                    }

                                }

                                // Wandering alternates between idle state 0 and walking state 1.
                                // Each switch waits for both timers to reach 0. It then sets the
                                // new timer to 5..19, from millis modulo 15 plus 5, and a
                                // direction of 0..3.
                                if (activeActor.state == 0) {
                                    if (activeActor.idleTimer == 0
                                            && activeActor.walkTimer == 0) {
                                        activeActor.state = 1;
                                        activeActor.walkTimer = (int) (System.currentTimeMillis() % 15 + 5);
                                        activeActor.direction = (int) (System.currentTimeMillis() % 4);
                                    }

                                } else if (activeActor.state == 1) {
                                    if (activeActor.idleTimer == 0
                                            && activeActor.walkTimer == 0) {
                                        activeActor.state = 0;
                                        activeActor.idleTimer = (int) (System.currentTimeMillis() % 15 + 5);
                                        activeActor.direction = (int) (System.currentTimeMillis() % 4);
                                    }
                                }
                            } else {
                                // Outside its home box the actor turns back along the opposite
                                // direction, up with down and left with right, and is marked as
                                // returning.
                                if (activeActor.state != 6
                                        && activeActor.state != 5) {
                                    activeActor.state = 6;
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
                            switch (activeActor.state) {
                                case 0:
                                    if (canHitPlayer(activeActor)) {
                                        activeActor.state = 5;
                                        entity.state = 2;
                                    }
                                    break;
                                case 2:
                                    if (activeActor.cooldown == 0) {
                                        activeActor.state = 6;
                                        entity.state = 2;
                                    }
                                    break;
                                case 5:
                                    // After two hits on the way the chase is abandoned and the
                                    // actor flies back.
                                    if (activeActor.hitState == 2) {
                                        System.out.println("敌人 碰撞 回去");
                                        activeActor.state = 6;
                                        entity.state = 2;
                                        activeActor.hitState = 0;
                                    }

                                    if (checkAttackHit(activeActor)) {
                                        activeActor.state = 2;
                                        entity.state = 2;
                                        // Player modes 5 through 9 take no damage. pendingHits is
                                        // cleared only when damage lands.
                                        if (!(player.state >= 5 && player.state <= 9)) {
                                            reduceHealth(10);
                                            player.pendingHits = 0;
                                            animTimer = 1;
                                            player.state = 5;
                                        }
                                    } else if (player.height - activeActor.height > 30) {
                                        System.out.println("敌人 够不到 回去 " + player.height + " " + activeActor.height);
                                        activeActor.state = 6;
                                        entity.state = 2;
                                    }
                                    break;
                                case 6:
                                    if (reachedTarget(activeActor)) {
                                        activeActor.state = 0;
                                        entity.state = 0;
                                    }

                                    break;
                            }
                            break;
                        case 5:
                            switch (activeActor.state) {

                                case 1:
                                    entity.state = 2;
                                    break;

                            }
                            break;
                        case 6:
                            switch (activeActor.state) {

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
                && subject.height == subject.startZ) {
            bReturn = true;
        }
        return bReturn;
    }


    public void animateEnemies(BoxEntity entity) {

        for (int i = 0; i < activeEnemies.size(); i++) {
            activeActor = (Actor) activeEnemies.elementAt(i);

            if (activeActor.kind == 6 || moveMode == 1) {

                if (activeActor.group == entity.id) {

                    switch (activeActor.kind) {
                        case 1:
                            switch (activeActor.state) {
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

                            switch (activeActor.state) {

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
                                    if (player.height != activeActor.height && player.state == 0) {
                                        activeActor.state = 0;
                                    }

                                    if (player.height == activeActor.height) {
                                        faceToward(activeActor, player.posX, player.posY);
                                    }

                                    setAnimByDirection(activeActor);

                                    if (checkAttackHit(activeActor)) {
                                        activeActor.state = 2;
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
                                        activeActor.state = 5;
                                    }

                                    setAnimByDirection(activeActor);

                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 4:
                            switch (activeActor.state) {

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
                            switch (activeActor.state) {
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
                            switch (activeActor.state) {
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
                    actor.animId = 1;
                    break;
                case 1:
                    actor.animId = 0;
                    break;
                case 2:
                    actor.animId = 7;
                    break;
                case 3:
                    actor.animId = 2;
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 5) {
            switch (actor.direction) {
                case 0:
                    actor.animId = 13;
                    break;
                case 1:
                    actor.animId = 12;
                    break;
                case 2:
                    actor.animId = 14;
                    break;
                case 3:
                    actor.animId = 15;
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 6) {
            switch (actor.direction) {
                case 0:
                    actor.animId = 5;
                    break;
                case 1:
                    actor.animId = 1;
                    break;
                case 2:
                    actor.animId = 3;
                    break;
                case 3:
                    actor.animId = 9;
                    break;
                default:
                    break;
            }
        } else if (actor.kind == 4) {
            actor.animId = 0;
        }
    }

    public void setDeadAnim(Actor actor) {
        if (actor.kind == 6) {
            actor.animId = 7;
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
                        actor.animId = 2;
                        break;
                    case 1:
                        actor.animId = 0;
                        break;
                    case 2:
                        actor.animId = 6;
                        break;
                    case 3:
                        actor.animId = 4;
                        break;
                    default:
                        break;
                }

                break;
            case 2:

                switch (actor.direction) {
                    case 0:
                        actor.animId = 15;
                        break;
                    case 1:
                        actor.animId = 14;
                        break;
                    case 2:
                        actor.animId = 17;
                        break;
                    case 3:
                        actor.animId = 16;
                        break;
                    default:
                        break;
                }

                break;
            case 4:

                actor.animId = 2;

                break;
            case 5:

                switch (actor.direction) {
                    case 0:
                        actor.animId = 9;
                        break;
                    case 1:
                        actor.animId = 6;
                        break;
                    case 2:
                        actor.animId = 0;
                        break;
                    case 3:
                        actor.animId = 3;
                        break;
                    default:
                        break;
                }

                break;
            case 6:

                switch (actor.direction) {
                    case 0:
                        actor.animId = 4;
                        break;
                    case 1:
                        actor.animId = 0;
                        break;
                    case 2:
                        actor.animId = 2;
                        break;
                    case 3:
                        actor.animId = 8;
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
                        actor.animId = 3;
                        break;
                    case 1:
                        actor.animId = 1;
                        break;
                    case 2:
                        actor.animId = 7;
                        break;
                    case 3:
                        actor.animId = 5;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (actor.direction) {
                    case 0:
                        actor.animId = 6;
                        break;
                    case 1:
                        actor.animId = 5;
                        break;
                    case 2:
                        actor.animId = 8;
                        break;
                    case 3:
                        actor.animId = 9;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                actor.animId = 8;
                break;
            default:
                break;
        }
    }

    public void setDyingAnim(Actor actor) {
        switch (actor.kind) {
            case 1:
                actor.animId = 9;
                break;
            case 2:
                switch (actor.direction) {

                    case 0:
                        actor.animId = 11;
                        break;
                    case 1:
                        actor.animId = 10;
                        break;
                    case 2:
                        actor.animId = 12;
                        break;
                    case 3:
                        actor.animId = 13;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                actor.animId = 6;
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
        if (player.state == 0 || player.state == 1 || player.state == 3
                || player.state == 10 || player.state == 11 || player.state == 12) {
            switch (actor.kind) {
                case 2:
                    if (player.height == actor.height
                            && player.posX > actor.hitLeft
                            && player.posX < actor.hitLeft + actor.innerWidth
                            && player.posY - player.height > actor.hitTop
                            && player.posY - player.height < actor.hitTop + actor.innerHeight) {
                        hit = true;
                    }

                    break;
                case 4:
                    if (actor.height >= player.height
                            && actor.height <= player.height + player.bodyHeight
                            && player.posX > actor.hitLeft
                            && player.posX < actor.hitLeft + actor.innerWidth
                            && player.posY > actor.hitTop
                            && player.posY < actor.hitTop + actor.innerHeight) {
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
    public boolean inHomeBox(Actor subject) {
        if (subject.posX > subject.boxX
                && subject.posX < subject.boxX + subject.boxW
                && subject.posY - subject.height > subject.boxY
                && subject.posY - subject.height < subject.boxY + subject.boxH) {
            return true;
        }

        return false;
    }

    public void moveEnemies(BoxEntity entity) {
        applyStateFlags(entity);

        advanceActors(entity);
    }



	public void applyStateFlags(BoxEntity entity) {
		for (int i = 0; i < activeEnemies.size(); i++) {
			activeActor = ((Actor) activeEnemies.elementAt(i));
			// Only actors attached to entity.id are handled. Unless moveMode is 1, they must also
			// be of kind 6.
			if ((activeActor.kind != 6) && (moveMode != 1))
				continue;
			if (activeActor.group != entity.id)
				continue;
			// shiftX and shiftY choose which axes advanceActors moves by the frame offset delta.
			// Animation indexes not listed keep their previous flags.
			switch (activeActor.kind) {
			case 1:
				switch (activeActor.animId) {
				case 0:
				case 2:
				case 4:
				case 6:
				case 9:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 1:
				case 3:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 5:
				case 7:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				}
				switch (activeActor.animId) {
				case 0:
				case 2:
				case 4:
				case 6:
					activeActor.cooldown = 0;
					break;
				case 1:
				case 3:
				case 5:
				case 7:
				case 9:
					activeActor.cooldown = 1;
				}

				break;
			case 2:
				switch (activeActor.animId) {
				case 0:
				case 1:
				case 5:
				case 6:
					activeActor.shiftX = false;
					activeActor.shiftY = true;
					break;
				case 2:
				case 7:
				case 8:
				case 9:
					activeActor.shiftX = true;
					activeActor.shiftY = false;
					break;
				case 3:
				case 4:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
				}

				switch (activeActor.animId) {
				case 0:
				case 1:
				case 2:
				case 7:
				case 14:
				case 15:
				case 16:
				case 17:
					activeActor.cooldown = 0;
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					activeActor.cooldown = 1;
				}
				break;
			case 3:
				switch (activeActor.animId) {
				case 0:
				case 2:
				case 3:
				case 5:
				case 6:
				case 8:
				case 9:
				case 11:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 1:
				case 4:
					activeActor.shiftX = true;
					activeActor.shiftY = false;
					break;
				case 7:
				case 10:
					activeActor.shiftX = false;
					activeActor.shiftY = true;
				}
				break;
			case 4:
				switch (activeActor.animId) {
				case 0:
				case 2:
				case 8:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
					break;
				case 6:
					activeActor.shiftX = false;
					activeActor.shiftY = false;
				}

				switch (activeActor.animId) {
				case 0:
				case 2:
					activeActor.cooldown = 0;
					break;
				case 6:
				case 8:
					activeActor.cooldown = 1;
				}
				break;
			case 5:
				activeActor.shiftX = false;
				activeActor.shiftY = false;
				activeActor.cooldown = 0;
				break;
			case 6:
				activeActor.shiftX = false;
				activeActor.shiftY = false;
				activeActor.cooldown = 0;
			}
		}

	}

	public void advanceActors(BoxEntity entity) {
		for (int i = 0; i < activeEnemies.size(); i++) {
			int deltaX = 0;
			int deltaY = 0;
			int frameX = 0;
			int frameY = 0;
			activeActor = ((Actor) activeEnemies.elementAt(i));
			if (activeActor.group != entity.id)
				continue;
			// Velocity is zeroed every tick, so only values set during this pass are added to the
			// position below.
			activeActor.pushY = (activeActor.pushX = 0);
			activeActor.sequence = ((Hud) activeActor.groups
					.elementAt(activeActor.animId));
			// A new sequence restarts at frame 0. Reaching the last index of the same sequence
			// stores that frame in loopFrame and wraps to 0 before it is drawn, so a 4-frame
			// sequence draws 0, 1, 2, 0, 1, 2.
			if (activeActor.sequence.id != activeActor.lastSequence.id)
				activeActor.frameIndex = 0;
			else if (activeActor.frameIndex == activeActor.sequence.frames
					.size() - 1) {
				activeActor.loopFrame = ((Frame) activeActor.sequence.frames
						.elementAt(activeActor.frameIndex));
				activeActor.frameIndex = 0;
			}
			// A cooldown of 1 is cleared once playback reaches the second-to-last frame, e.g.
			// frame 2 of a 4-frame sequence.
			if ((activeActor.cooldown == 1)
					&& (activeActor.frameIndex == activeActor.sequence.frames
							.size() - 2)) {
				activeActor.cooldown = 0;
			}
			activeActor.frame = ((Frame) activeActor.sequence.frames
					.elementAt(activeActor.frameIndex));
			// On the first frame of a new sequence the delta stays zero, so switching sequence
			// never jumps the actor. Otherwise the delta is the change in frame offset since the
			// last drawn frame.
			if (activeActor.sequence.id != activeActor.lastSequence.id) {
				deltaX = 0;
				deltaY = 0;
			} else {
				frameX = activeActor.frame.offX;
				frameY = activeActor.frame.offY;
				// A frame with frameId 0 measures from loopFrame, the frame kept when the
				// sequence last wrapped, instead of from its own offsets.
				if (activeActor.frame.frameId == 0) {
					frameX = activeActor.loopFrame.offX;
					frameY = activeActor.loopFrame.offY;
				}
				deltaX = frameX - activeActor.lastFrame.offX;
				deltaY = frameY - activeActor.lastFrame.offY;
			}
			// The hit box is placed at the delta-shifted position before collideEnemyWithBlocks runs. It is
			// placed again at the end once pushX and pushY are added.
			placeActor(
					activeActor,
					activeActor.shiftX ? activeActor.posX + deltaX
							: activeActor.posX,
					activeActor.shiftY ? activeActor.posY + deltaY
							: activeActor.posY);
			collideEnemyWithBlocks(activeActor);
			if (activeActor.shiftX)
				activeActor.posX += deltaX;
			if (activeActor.shiftY)
				activeActor.posY += deltaY;
			// For kind 4 in state 4, upward offset motion raises height instead, e.g. a deltaY of
			// -3 adds 3. Height never goes below 0.
			if ((activeActor.kind == 4) && (activeActor.state == 4)) {
				activeActor.height -= deltaY;
				if (activeActor.height < 0) {
					activeActor.height = 0;
				}
			}
			activeActor.posX += activeActor.pushX;
			activeActor.posY += activeActor.pushY;
			entity.x = activeActor.posX;
			entity.y = activeActor.posY;
			placeActor(activeActor, activeActor.posX, activeActor.posY);
		}
	}

	public void drawActors(Graphics g, BoxEntity entity) {
		updateEnemies(entity);
		moveEnemies(entity);
		DirectGraphics dgx = DirectUtils.getDirectGraphics(g);
		for (int i = 0; i < activeEnemies.size(); i++) {
			activeActor = ((Actor) activeEnemies.elementAt(i));
			if (activeActor.group != entity.id)
				continue;
			for (int j = 0; j < activeActor.frame.clips.size(); j++) {
				currentClip = ((ClipRegion) activeActor.frame.clips
						.elementAt(j));
				// The screen position is the region origin, less the frame offset, plus the
				// actor's position relative to the camera. E.g. clip.x 30, offX 16, posX 120,
				// cameraX 100 gives 34. Height lifts the sprite upward.
				g.setClip(
						currentClip.x
								- (activeActor.frame.offX - (activeActor.posX - cameraX)),
						currentClip.y
								- (activeActor.frame.offY - (activeActor.posY - cameraY))
								- activeActor.height, currentClip.width,
						currentClip.height);
				// Anchor 20 is TOP | LEFT. The clip exposes only this region of the sheet, which
				// is drawn shifted back by ox and oy.
				if (currentClip.flip == 0)
					g.drawImage(
							activeActor.sprite,
							currentClip.x
									- currentClip.tileX
									- (activeActor.frame.offX - (activeActor.posX - cameraX)),
							currentClip.y
									- currentClip.tileY
									- (activeActor.frame.offY - (activeActor.posY - cameraY))
									- activeActor.height, 20);
				else {
					dgx.drawImage(
							activeActor.sprite,
							currentClip.x
									- (activeActor.displayWidth
											- currentClip.tileX - currentClip.width)
									- (activeActor.frame.offX - (activeActor.posX - cameraX)),
							currentClip.y
									- currentClip.tileY
									- (activeActor.frame.offY - (activeActor.posY - cameraY))
									- activeActor.height, 20, DirectGraphics.FLIP_HORIZONTAL);
				}
			}

			switch (activeActor.kind) {
			case 2:
				activeActor.hitLeft = (activeActor.posX - 50);
				activeActor.hitTop = (activeActor.posY - 50);
				break;
			case 4:
				activeActor.hitLeft = (activeActor.posX - 70);
				activeActor.hitTop = (activeActor.posY - 70);
			}

			// The frame, sequence and hit position are saved after drawing because advanceActors
			// diffs against them on the next tick. frameIndex only advances when suspended is
			// false.
			activeActor.prevHitX = activeActor.hitX;
			activeActor.prevHitY = activeActor.hitY;
			activeActor.lastFrame = activeActor.frame;
			activeActor.lastSequence = activeActor.sequence;
			if (!suspended)
				activeActor.frameIndex += 1;
		}
	}

	public int blinkTimer;
	public int blinkPeriod = 10;

	public void paintPlayer(Graphics g) {
		drawShadow(g);
		drawActor(g, player);
	}

	public void updatePlayerFlags() {
		switch (player.animId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 12:
		case 15:
		case 18:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
		case 36:
		case 38:
		case 40:
		case 42:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 2222:
		case 2223:
		case 2226:
		case 2227:
		case 22211:
		case 22214:
		case 22215:
		case 22222:
			player.shiftX = false;
			player.shiftY = false;
			break;
		case 8:
		case 11:
		case 13:
		case 14:
		case 22:
		case 23:
		case 37:
		case 43:

			player.shiftX = false;
			player.shiftY = true;
			break;
		case 9:
		case 10:
		case 16:
		case 17:
		case 19:
		case 20:
		case 39:
		case 41:
			player.shiftX = true;
			player.shiftY = false;
			break;
		}
		switch (player.animId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
		case 14:
		case 16:
		case 17:
		case 19:
		case 20:
		case 22:
		case 23:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 41:
		case 42:
		case 43:
			player.cooldown = 0;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 12:
		case 15:
		case 18:
		case 21:
		case 24:
		case 25:
		case 26:
		case 27:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 2222:
		case 2223:
		case 2226:
		case 2227:
		case 22211:
		case 22214:
		case 22215:
		case 22222:
			player.cooldown = 1;
		}
		// isCrouching and playerAttacking are only set true here. Nothing in this method clears them.
		switch (player.animId) {
		case 4:
		case 5:
		case 6:
		case 7:
			isCrouching = true;
			break;
		}
		switch (player.animId) {
		case 24:
		case 25:
		case 26:
		case 27:
			playerAttacking = true;
			break;
		}

		player.lastKey = player.keyCode;
		player.displayImage = player.loadedImage;
		player.displayWidth = player.sourceWidth;
		player.groups = Actor.idleAnims;
		// moveMode 4 overrides the table and stops offset movement on both axes.
		if (moveMode == 4) {
			player.shiftX = false;
			player.shiftY = false;
		}
	}

	public void drawShadow(Graphics g) {
		// The shadow sits 12 left of and 15 above the player's camera-relative point. The clip is
		// reset because actor drawing leaves it on the last region.
		shadowX = (player.posX - cameraX - 12);
		shadowY = (player.posY - cameraY - 15);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(shadowImage, shadowX, shadowY - shadowHeight, 20);
	}

	public void drawActor(Graphics g, Actor actor) {
		DirectGraphics dgx = DirectUtils.getDirectGraphics(g);
		for (int i = 0; i < actor.frame.clips.size(); i++) {
			currentClip = ((ClipRegion) actor.frame.clips.elementAt(i));
			g.setClip(
					currentClip.x
							- (actor.frame.offX - (actor.posX - cameraX)),
					currentClip.y
							- (actor.frame.offY - (actor.posY - cameraY))
							- actor.height, currentClip.width,
					currentClip.height);
			if (currentClip.flip == 0)
				g.drawImage(actor.displayImage, currentClip.x - currentClip.tileX
						- (actor.frame.offX - (actor.posX - cameraX)),
						currentClip.y
								- currentClip.tileY
								- (actor.frame.offY - (actor.posY - cameraY))
								- actor.height, 20);
			else {
				// A mirrored region measures ox from the right edge of the displayWidth-wide
				// image. E.g. displayWidth 64, ox 10, width 20 shifts by 34 instead of 10.
				dgx.drawImage(
						actor.displayImage,
						currentClip.x
								- (actor.displayWidth - currentClip.tileX - currentClip.width)
								- (actor.frame.offX - (actor.posX - cameraX)),
						currentClip.y
								- currentClip.tileY
								- (actor.frame.offY - (actor.posY - cameraY))
								- actor.height, 20, DirectGraphics.FLIP_HORIZONTAL);
			}
		}

		actor.prevHitX = actor.hitX;
		actor.prevHitY = actor.hitY;
		actor.lastFrame = actor.frame;
		actor.lastSequence = actor.sequence;
		lastAnimGroup = actor.animGroup;
		if (!suspended)
			actor.frameIndex += 1;
	}

	public void placeActor(Actor actor, int x, int y) {
		switch (actor.kind) {
		case 0:
			// The hit box is centred horizontally on x with its bottom edge at y. E.g. x 100, y 80
			// gives a 24x16 box at 88,64 with centre 100,72. Only kind 0 sets the centre and
			// floorY.
			actor.hitX = (x - 12);
			actor.hitY = (y - 16);
			actor.width = 24;
			actor.hitH = 16;
			actor.bodyHeight = 68;
			actor.centerX = (actor.hitX + (actor.width >> 1));
			actor.centerY = (actor.hitY + (actor.hitH >> 1));
			actor.floorY = player.height;
			break;
		case 1:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.width = 20;
			actor.hitH = 15;
			actor.bodyHeight = 50;
			break;
		case 2:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.width = 20;
			actor.hitH = 15;
			actor.bodyHeight = 5;
			break;
		case 3:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.width = 20;
			actor.hitH = 15;
			actor.bodyHeight = 50;
			break;
		case 4:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.width = 20;
			actor.hitH = 15;
			actor.bodyHeight = 50;
			break;
		case 5:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.width = 20;
			actor.hitH = 15;
			actor.bodyHeight = 50;
			break;
		case 6:
			actor.hitX = (x - 10);
			actor.hitY = (y - 15);
			actor.width = 20;
			actor.hitH = 15;
			actor.bodyHeight = 60;
		}
	}

	public void updateTimers() {
		// updateMedia fires once, on the tick countdown goes from 1 to 0. A zero or negative
		// countdown never fires.
		if (gameLoop.mediaController.counter > 0) {
			gameLoop.mediaController.counter -= 1;
			if (gameLoop.mediaController.counter == 0) {
				gameLoop.updateMedia();
			}
		}

		// offsetX moves 2 per tick toward targetOffset and snaps once within 2, so it never
		// overshoots: 7, 5, 3, 1, 0.
		if (Math.abs(player.offsetX - player.targetOffset) < 2)
			player.offsetX = player.targetOffset;
		if (player.offsetX > player.targetOffset)
			player.offsetX -= 2;
		if (player.offsetX < player.targetOffset)
			player.offsetX += 2;
		// scrollSpeedY drops by one each tick without an update but never goes below 5.
		if (!needsUpdate)
			scrollSpeedY -= 1;
		if (scrollSpeedY < 5)
			scrollSpeedY = 5;
		if (shakeTimer > 0)
			shakeTimer -= 1;
		if (shakeTimer < 0)
			shakeTimer = 0;
		if (flashTimer > 0)
			flashTimer -= 1;
		if (flashTimer < 0)
			flashTimer = 0;
		// These counters only run once set nonzero elsewhere. blinkTimer shows 1 to blinkPeriod
		// and then returns to 0. animTimer does the same up to 20, and animationStep up to 4.
		if (blinkTimer > 0)
			blinkTimer += 1;
		if (blinkTimer > blinkPeriod)
			blinkTimer = 0;
		if (animTimer > 0)
			animTimer += 1;
		if (animTimer > 20)
			animTimer = 0;
		if (animationStep > 0)
			animationStep += 1;
		if (animationStep > 4)
			animationStep = 0;

		for (int i = 0; i < activeEnemies.size(); i++) {
			activeActor = ((Actor) activeEnemies.elementAt(i));
			if (activeActor.idleTimer > 0)
				activeActor.idleTimer -= 1;
			if (activeActor.idleTimer < 0)
				activeActor.idleTimer = 0;
			if (activeActor.walkTimer > 0)
				activeActor.walkTimer -= 1;
			if (activeActor.walkTimer < 0)
				activeActor.walkTimer = 0;
			if (activeActor.waitTimer > 0)
				activeActor.waitTimer -= 1;
			if (activeActor.waitTimer < 0)
				activeActor.waitTimer = 0;
		}
	}

	public void processAnimations() {
		// Both loops stop at the first null, relying on collectActiveEvents packing entries from
		// index 0.
		for (int count = 0; (count < activeEvents.length)
				&& (activeEvents[count] != null); count++) {
			if ((activeEvents[count].kind == 1) && activeEvents[count].awaitingChange) {
				for (int count2 = 0; (count2 < effects.length)
						&& (effects[count2] != null); count2++) {
					System.out.println("chg evt in ani pic0"
							+ effects[count2].awaitedEntityId + " "
							+ activeEvents[count].type);
					if (effects[count2].awaitedEntityId != activeEvents[count].id)
						continue;
					// Clearing awaitedEntityId keeps this effect from matching again. Its stepCount is stored
					// in flags by eventId, so eventId must stay below 200.
					effects[count2].done = false;
					effects[count2].stepCount += 1;
					flags[effects[count2].eventId] = effects[count2].stepCount;
					effects[count2].awaitedEntityId = 0;
					activeEvents[count].awaitingChange = false;
					cameraMoving = false;
					System.out.println("chg evt in ani pic"
							+ effects[count2].eventId + " "
							+ effects[count2].stepCount);
				}

			}

			if (activeEvents[count].kind == 2) {
				// frameNo runs from 1 to frameCount. Each full pass adds one to loopsPlayed, and
				// frameNo restarts at 1 while loops remain or loopCount is -1. With loopCount 2
				// and frameCount 3 it runs 1, 2, 3, 1, 2, 3 and then holds at 3.
				if (activeEvents[count].frame >= animDefs[activeEvents[count].animIndex].frameCount) {
					activeEvents[count].loopsPlayed += 1;
					if ((animDefs[activeEvents[count].animIndex].loopCount == -1)
							|| (animDefs[activeEvents[count].animIndex].loopCount > activeEvents[count].loopsPlayed))
						activeEvents[count].frame = 1;
				} else {
					if ((animDefs[activeEvents[count].animIndex].loopCount == -1)
							|| (animDefs[activeEvents[count].animIndex].loopCount > activeEvents[count].loopsPlayed))
						activeEvents[count].frame += 1;

				}

				// A finished event with hold 1 is marked state 1, which keeps it out of
				// collectActiveEvents afterwards.
				if ((activeEvents[count].loopsPlayed >= animDefs[activeEvents[count].animIndex].loopCount)
						&& (animDefs[activeEvents[count].animIndex].loopCount != -1)
						&& (activeEvents[count].hold == 1)) {
					System.out.println("delete arrayRightSpr[i]");
					activeEvents[count].state = 1;
				}

				if (activeEvents[count].awaitingChange) {
					System.out.println(activeEvents[count].loopsPlayed
							+ " chg evt in ani 19kk "
							+ animDefs[activeEvents[count].animIndex].loopCount);
					if (animDefs[activeEvents[count].animIndex].loopCount != -1) {
						if (activeEvents[count].loopsPlayed >= animDefs[activeEvents[count].animIndex].loopCount) {
							for (int count2 = 0; (count2 < effects.length)
									&& (effects[count2] != null); count2++) {
								if (effects[count2].awaitedEntityId != activeEvents[count].id)
									continue;
								effects[count2].done = false;
								effects[count2].stepCount += 1;
								flags[effects[count2].eventId] = effects[count2].stepCount;
								effects[count2].awaitedEntityId = 0;
								System.out.println("chg evt in ani 1 "
										+ effects[count2].eventId + " "
										+ effects[count2].stepCount);
								activeEvents[count].awaitingChange = false;
								activeEvents[count].loopsPlayed = 0;
								cameraMoving = false;
							}
						}
					} else {
						System.out
								.println("chg evt in ani 20 "
										+ activeEvents[count].loopsPlayed
										+ " "
										+ animDefs[activeEvents[count].animIndex].loopCount);
						if (activeEvents[count].loopsPlayed >= animDefs[activeEvents[count].animIndex].loopCount)
							for (int count2 = 0; (count2 < effects.length)
									&& (effects[count2] != null); count2++) {
								if (effects[count2].awaitedEntityId != activeEvents[count].id)
									continue;
								effects[count2].done = false;
								effects[count2].stepCount += 1;
								flags[effects[count2].eventId] = effects[count2].stepCount;
								effects[count2].awaitedEntityId = 0;
								System.out.println("chg evt in ani 2 "
										+ effects[count2].eventId + " "
										+ effects[count2].stepCount + " "
										+ effects[count2].awaitedEntityId);
								activeEvents[count].awaitingChange = false;
								activeEvents[count].loopsPlayed = 0;
								cameraMoving = false;
							}
					}
					System.out.println("改变完动画kkk");
				}
			}
		}
	}

	public void collectActiveEvents() {
		// Clearing the whole array first means the first null marks the end of the packed entries.
		// More than 70 selected events throws ArrayIndexOutOfBoundsException.
		for (int count = 0; count < activeEvents.length; count++)
			activeEvents[count] = null;
		int activeCount = 0;
		for (int count = 0; count < eventCount; count++)
			if (allEvents[count].kind == 3) {
				// Subtype 4 is always included and becomes playerBox. Subtype 5 needs removed
				// other than 1, and either visibility or removed 2.
				if (allEvents[count].actorType == 4) {
					playerBox = allEvents[count];
					activeEvents[activeCount] = allEvents[count];
					activeCount++;
				} else if ((allEvents[count].state != 1)
						&& ((isSpriteVisible(allEvents[count])) || (allEvents[count].state == 2)))
					if (allEvents[count].actorType == 5) {
						activeEvents[activeCount] = allEvents[count];
						activeCount++;
					}
			} else if (allEvents[count].state == 0) {
				// The map rules add an event regardless of visibility. An event matching one of
				// them that is also visible takes its place again below, so it is stored once.
				if ((mapId == 48)
						&& ((allEvents[count].animIndex == 101) || (allEvents[count].type == 454))) {
					activeEvents[activeCount] = allEvents[count];
					activeCount++;
				}
				if ((mapId == 32) && (allEvents[count].type == 400)) {
					activeEvents[activeCount] = allEvents[count];
					activeCount++;
				}
				if ((mapId == 19) && (allEvents[count].animIndex == 291)) {
					activeEvents[activeCount] = allEvents[count];
					activeCount++;
				}

				if ((isSpriteVisible(allEvents[count]))
						|| (allEvents[count].frame > 1)) {
					if (activeCount > 0 && activeEvents[activeCount - 1] == allEvents[count])
						activeCount--;
					activeEvents[activeCount] = allEvents[count];
					if (activeEvents[activeCount].awaitingChange)
						cameraMoving = true;
					// cameraMoving follows scan order: an active event sets it and type 641 or 649
					// clears it, so the last such event scanned decides.
					if ((activeEvents[activeCount].animIndex == 641)
							|| (activeEvents[activeCount].animIndex == 649))
						cameraMoving = false;
					activeCount++;
				}
			}
	}

}
