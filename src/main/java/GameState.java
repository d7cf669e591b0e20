public class GameState
{
	int lastKey;
    int lastAction;
	String message;
    int level;
    int lives;
    int stage;
	int score;
	int timer;
    String title;
    int ticks;
    int selection;
    String caption;
    int x;
    boolean active;
    int frame;
    boolean dirty;
	
	public GameState()
	{
		lastKey = -1;
        lastAction = -1;
        message = "";
        level = 1;
        lives = 0;
        stage = 1;
        score = 0;
        timer = 0;
        title = "";
        ticks = 0;
        selection = -1;
        caption = "";
    }
}
