import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game extends MIDlet {
	Display display;
	GameCanvas core = null;

	public Game() {
		display = Display.getDisplay(this);
		core = new GameCanvas(this, display);
	}

	public void startApp() throws MIDletStateChangeException {
		if (core.needsRedraw && core.stopped == false)
			core.showCanvas();
	}

	/**
	 * The canvas is paused before the platform is told the app is paused.
	 */
	public void pauseApp() {
		core.pauseGame();
		notifyPaused();
	}

	public void exitGame() {
		// notifyDestroyed does not call destroyApp, so cleanup has to run here first.
		destroyApp(true);
		notifyDestroyed();
	}

	public void destroyApp(boolean unconditional) {
		display.setCurrent(null);
		core = null;
	}

}
