import com.nokia.mid.ui.FullCanvas;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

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
	 * NO_VALUE (-99) lies outside every KEY_ code (-4 to 57), so lastAction can hold it to mean no
	 * key yet.
	 */
	public static final int NO_VALUE = -99;
	protected int gameState = SCENE_NONE;
	protected int lastAction = NO_VALUE;
	protected int actionCount = 0;

	protected int sceneCounter = 0;

	protected int transitionType = 8;

	
	Game core;
	
	Actor2 actor2;
	
	Display display;

	int menuIndex = 0;
	int menuIndex2;
	boolean confirmingExit;
	
	boolean blinkOn = true;
	
	String menuLabels2[] = {"Start", "声音设置", "关卡设置", "刷屏设置", "Game rank", "Help", "寻宝行动", "Quit", "Continues"};
	
	int selectedSide = 0;
	int cooldown = 0;

	/**
	 * Capacity is 100, so lineCount must stay at or below it.
	 */
	String[] lines2 = new String[100];
	String currentLine = null;
	int lineCount = 0;
	int firstLine = 0;
	int linesPerPage = 7;
	
	Image logoImage;
	Image backgroundImage3;
	Image frameImage;
	Image titleImage;
	Image footerImage;
	Image panelImage;
	Image selectedImage;
	Image sideImage;
	Image arrowImage;
	Image cursorImage3;
	Image imgBackground;
	Image menuBgImage;
	Image numberImage;
	Image panelBgImage;
	Image tileImage;
	Image topButtonImage;
	Image sidebarImage;
	Image bottomButtonImage;
	Image softkeyImage;
	Image softkeyHighlight;
	Image optionImage;
	Image cursorImage;
	Image dialogBgImage;
	Image hpBarImage;
	Image selectorImage;
	Image cellImage;
	Image statusImage;
	Image keyImage;
	Image cursorImage2;
	Image frameImage2;
	Image arrowImage2;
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
	Image dlgBorderImage;
	Image bgImage;
	Image bookImage;
	Image bookCursorImage;
	Image bannerImage;
	Image menuImage;
	Image arrowImage3;
	Image imageNew;
	Image scrollThumbImage;
	Image heroImage1;
	Image heroImage2;
	Image heroImage3;
	Image heroImage4;
	Image heroImage5;
	Image heroImage6;
	Image imgPublisher;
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
	Image itemImage;
	Image optionLabelImage;
	Image optionArrowImage;
	Image optionButtonImage;
	Image imageAttack;
	Image selectImage;
	Image soundSwitchImage;
	Image backgroundImage2;
	Image imageCrouch;
	Image cachedImage;
	Image pointerImage;
	Image npcMapImage;
	Image imgFrame240;
	Image shadowImage;
	Image backgroundImage;
	Image scrollBarImage;
	Image backgroundImage4;
	Image imageLand;
	Image cornerImage;
	Image edgeImage;
	Image leftBorderImage;
	Image dialogFrame2;
	Image topBorderImage;
	Image topRightImage;
	Image bottomRightImage;
	Image bottomBorderImage;

	DataInputStream dis;
	byte[][] bytes;
	byte mapWidth;
	byte mapHeight;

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
	/**
	 * rankNames and rankScores are parallel arrays of 7 slots.
	 */
	String[] rankNames = new String[7];
	int[] rankScores = new int[7];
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
	public int cameraX;
	public int cameraY;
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
	int scrollSpeed = 1;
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
	public Sprite player = new Sprite();
	public MapLayer mapLayer;
	public Trigger trigger;
	public Effect effect;
	public Prop prop;
	public Hud hud;
	public Enemy enemy;
	/**
	 * Static, like eventList, npcs, spriteTemplates, recordList and leyiActor. These are shared by
	 * every GameCanvas and outlive any one of them.
	 */
	public static Vector spriteList = new Vector();
	public Vector propList = new Vector();
	public Vector enemyList = new Vector();
	public static Vector eventList = new Vector();
	public Vector dialogList = new Vector();
	public Vector messageList = new Vector();
	public static Sprite[] spriteTemplates;
	public static Sprite[] npcs = new Sprite[70];
	public Prop[] props = new Prop[35];
	public Enemy[] enemies = new Enemy[20];
	public Enemy[] enemyPool = new Enemy[20];
	public MapLayer[] mapLayers;
	public Trigger[] triggers;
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
	public Sprite followSprite = new Sprite();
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
	public Sprite talkSprite;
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
	int dialogMaxLines = 10;
	int dialogPadding = 6;
	int dialogLineHeight = font.getHeight();
	/**
	 * Sized from dialogMaxLines at construction: 10 entries, all null until filled. Changing
	 * dialogMaxLines later does not resize it.
	 */
	StringBuffer[] dialogLines = new StringBuffer[dialogMaxLines];
	int dialogLineCount;
	boolean dialogFinished;
	int dialogPage = 0;
	public Level level;
	public Item item;
	public Record record;
	/**
	 * Created when the class loads, before any constructor runs.
	 */
	public static Actor leyiActor = new Actor(1, "/Leyi.act");
	public static final int MAX_ITEMS = 10;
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
	/**
	 * recordNumbers and recordDates are parallel, with one entry per save slot, 10 slots.
	 */
	String[] recordNumbers = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10"};
	String[] recordDates = {"0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00", "0000/00/00",
			"0000/00/00", "0000/00/00", "0000/00/00"};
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
	int stageId = 0;
	int introLength = 395;
	int introSpeed = 20;
	int introOffset = 0;
	String[] titleMenuLabels = {"Start", "Load", "Options", "Help", "About", "Quit"};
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
	String[] pauseMenuLabels = {"Continues", "Save game", "Load game", "Options", "Quit"};

	/**
	 * Data and images are loaded and the game set up before actor2 is created and started.
	 */
	public GameCanvas(Game core, Display display) {
		this.core = core;
		this.display = display;
		loadData();
		inin();
		initGame();
		actor2 = new Actor2(this, core);
		actor2.start();
	}
	
	public void showCanvas() {display.setCurrent(this);}	

	//Picture principal loading
	public void inin()
	{
		// One try covers every load. If one file fails, the images after it stay null and the
		// constructor carries on.
		try
		{
			logoImage		= Image.createImage("/monternet.png");
			backgroundImage3= Image.createImage("/mbox.png");
			frameImage		= Image.createImage("/flash.png");
			titleImage		= Image.createImage("/xinreli.png");
			footerImage		= Image.createImage("/simlife.png");
			imgPublisher 	= Image.createImage("/loading.png");
			imageAttack	 	= Image.createImage("/loadingframe.png");

			soundSwitchImage = Image.createImage("/soundswitch.png");		
			
			selectImage = Image.createImage("/shifou.png");

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	 // Releases the title pictures and loads the pictures of the given stage
	 public void loadStageImages(int current) {
	     // Title images are dropped on every call, whatever the stage, including stages with no
	     // branch below such as 18.
	     releaseTitleImages();
	     try {
	       // stageId is set before any image loads, so it holds the new stage even if a load below
	       // throws. Images loaded before the failure stay set.
	       stageId = current;
	       // These stage numbers are numerically equal to PAGE_ constants: 2 is
	       // PAGE_SOUND_SETTINGS, 8 is PAGE_MAIN_MENU, 16 is PAGE_WORLD and 26 is PAGE_ITEMS.
	       if (stageId == 2) {
	         loadPicTable();
	         loadNpcs();
	         // Without braces this test guards only the next statement; itemImage and the images
	         // after it load at every screen width.
	         if(screenWidth == 176)
	        	 switchIconImage = Image.createImage("/soundmusic.png");
	         itemImage = Image.createImage("/soundmouse.png");
	         optionLabelImage = Image.createImage("/soundbar.png");
	         optionArrowImage = Image.createImage("/soundcursor.png");
	         optionButtonImage = Image.createImage("/minmax.png");

	       } else if (stageId == 4)
	       {
	         dlgBorderImage = Image.createImage("/showleyi.png");
	       } else if (stageId == 8)
	       {
	         topButtonImage = Image.createImage("/menulogo.png");
	         imageNew = Image.createImage("/loadcursor.png");
	         scrollThumbImage = Image.createImage("/loadbar.png");

	       } else if (stageId == 16) {
	         loadAnimationFrames();

	         cursorImage3 = Image.createImage("/updown.png");
	         // Only bottomButtonImage depends on the width; softkeyImage always loads.
	         if(screenWidth == 176)
	        	 bottomButtonImage = Image.createImage("/presskey.png");
	         softkeyImage = Image.createImage("/2007.png");
	         if(screenWidth == 176)
	    	 {
	    	 }
	       } else if (stageId == 18) {
	        
	       } else if (stageId == 22)
	       {
		         if(screenWidth == 176)
		    	 {

		    	 }

	         selectorImage = Image.createImage("/itemchoose.png");
	         menuImage = Image.createImage("/iconsuc.png");
	         arrowImage3 = Image.createImage("/iconfail.png");

	       }
	       else if(stageId == 26)
	       {
	    	   loadAnimations();	    	   
	    	   loadItemTable();   	     

	    	   keyImage = Image.createImage("/itemtab.png");
	    	   cursorImage2 = Image.createImage("/itemcursor.png");
	    	   arrowImage2 = Image.createImage("/itemupdown.png");
	    	   buttonImage = Image.createImage("/generalcursor.png");

	       }
	       else if (stageId == 29)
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

	      // Clearing backgroundImage2 is what lets loadGameImages load again.
	      this.backgroundImage2 = null;
	      this.imageCrouch = null;
	      this.pointerImage = null;
	      this.npcMapImage = null;
	      this.shadowImage = null;
	      this.backgroundImage = null;
	      this.scrollBarImage = null;
	      this.backgroundImage4 = null;
	      this.cornerImage = null;
	      this.edgeImage = null;
	      this.leftBorderImage = null;
	      this.dialogFrame2 = null;
	      this.topBorderImage = null;
	      this.topRightImage = null;
	      this.bottomRightImage = null;
	      this.bottomBorderImage = null;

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
	      // backgroundImage2 is the loaded marker. Nothing loads while it is non-null, so
	      // releaseGameImages must null it before another load can happen.
	      if (backgroundImage2 == null)
	      {
	        try
	        {

	           backgroundImage2 = Image.createImage("/hp.png");
	           imageCrouch = Image.createImage("/userkey.png");
	           pointerImage = Image.createImage("/mapnpc.png");        
	          shadowImage = Image.createImage("/shadow.png");



	          backgroundImage = Image.createImage("/itemtab2.png");
	          scrollBarImage = Image.createImage("/itemupdown2.png");
	          cornerImage = Image.createImage("/talk.png"); 
	          edgeImage = Image.createImage("/dlgspot.png"); 
		      leftBorderImage = Image.createImage("/dlg1.png");
		      dialogFrame2 = Image.createImage("/dlg2.png");
		      topBorderImage = Image.createImage("/dlg3.png");
		      topRightImage = Image.createImage("/dlg4.png");	      
		      bottomRightImage = Image.createImage("/dlg5.png");
		      bottomBorderImage = Image.createImage("/dlg6.png");		    
		      
		      if (leyiActor.loadedImage == null) {
		          setHeroImages(leyiActor, heroImage1, heroImage2, heroImage3, heroImage4, heroImage5, heroImage6);	          
		          heroImage1 = null;
		          
		        }
	          System.out.println("读取某些游戏图片1111");
	        }
	        catch (Exception ex) {
	          System.out.println("Read certain pictures to make a mistake!!!!!");
	        }
	      }
	    }

	  	    public void releaseMenuImages() 
	  	    {
	  	      // topButtonImage comes from stage 8; bottomButtonImage and softkeyImage come from
	  	      // stage 16.
	  	      tileImage = null;
	  	      topButtonImage = null;
	  	      bottomButtonImage = null;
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
	      // Only the first five images from inin are released here. imgPublisher, imageAttack,
	      // soundSwitchImage and selectImage stay loaded, and unlike the other release methods
	      // there is no System.gc() call.
	      this.logoImage = null;
	      this.backgroundImage3 = null;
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
	  

}
