/*
 * Hosts the game as a MIDlet: one GameCanvas is built at construction, shown on startApp only when
 * it needs a redraw and isn't stopped, and paused with the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game extends MIDlet {
	Display display;
	GameCanvas canvas = null;

	public Game() {
		display = Display.getDisplay(this);
		canvas = new GameCanvas(this, display);
	}

	public void startApp() throws MIDletStateChangeException {
		if (canvas.needsRedraw && canvas.stopped == false)
			canvas.showCanvas();
	}

	public void pauseApp() {
		canvas.pauseGame();
		notifyPaused();
	}

	public void exitGame() {
		// Releases the display and canvas before the platform is told the MIDlet is gone.
		destroyApp(true);
		notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {
		display.setCurrent(null);
		canvas = null;
	}

}
