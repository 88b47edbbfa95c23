/*
 * Sets up the game MIDlet in its constructor: it creates the GD screen, shows it, and runs it on
 * its own thread; quit ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class Game extends MIDlet {

	public static GD canvas;

	private Display display;

	static Game instance;

	public Game() {
		// Set before GD is built, so the static reference already exists while GD is constructed.
		instance = this;
		canvas = new GD();
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
		new Thread(canvas).start();
	}

	protected void startApp() throws MIDletStateChangeException {}

	protected void pauseApp() {
		
	}
	protected void destroyApp(boolean unconditional) {}

	public final void quit() {
		// notifyDestroyed does not call destroyApp, so quit calls it first.
		destroyApp(true);
		notifyDestroyed();
	}
}
