/*
 * Boots the real MIDlet under MicroEmulator's headless host and drives it like a user: keys go to
 * the game's canvas by reflection and state is read from fields of the game's classes, loaded
 * through the MIDlet's class loader. Timing rests on GD.Flash, the frame counter: press waits for
 * a new frame before sending a key, and tap and frames wait for later ones. The higher helpers
 * (walk, hold, absorb, untilControl, answer, choose) are built on these so keys land where the
 * loop sees them. boot must run first, since midlet and canvas stay null until it finds the
 * MIDlet.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the Game MIDlet in MicroEmulator's headless host inside this JVM, so its classes load
 * through the MIDlet class loader as on a phone. Fields are read and keys sent by reflection.
 */
final class Phone
{
	/**
	 * Key codes the canvas gets for the soft keys; digits, * and # are sent as their character
	 * codes.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** Distinct scenes seen from the start until the main menu, in order. */
	static final List<Integer> bootScenes = new ArrayList<Integer>();
	static MIDlet midlet;
	static Canvas canvas;

	private Phone() {}

	/** Starts the game and answers the music prompt; returns at the main menu. */
	static void boot(boolean music) throws Exception
	{
		// The memory record store keeps saves only for the life of this JVM.
		Headless.main(new String[] {"--rms", "memory", "Game"});
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end)
		{
			// Only a MIDlet whose class is named Game is taken, and canvas is read once from its
			// static canvas field.
			if (midlet == null && MIDletBridge.getCurrentMIDlet() != null
					&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("Game"))
			{
				midlet = MIDletBridge.getCurrentMIDlet();
				canvas = (Canvas) get("Game", "canvas");
			}
			if (canvas != null)
			{
				int s = scene();
				// A scene is recorded only when it differs from the last one, so 1, 1, 2 is kept
				// as 1, 2; scene 0 is never recorded.
				if (s != 0 && (bootScenes.isEmpty() || bootScenes.get(bootScenes.size() - 1) != s))
					bootScenes.add(s);
				// Scene 4 is answered with the left soft key for music or the right one for none,
				// scene 3 with 5, and scene 5 ends the boot.
				if (s == 4)
					tap(music ? LEFT_SOFT : RIGHT_SOFT);
				else if (s == 3)
					tap('5');
				else if (s == 5)
					return;
			}
			Thread.sleep(5);
		}
		// After 30 s without scene 5 the scenes seen so far are reported.
		throw new AssertionError("no main menu, scenes " + bootScenes);
	}

	static Class<?> type(String name) throws Exception
	{
		// Loading through the MIDlet's loader gives the classes whose statics the running game
		// uses.
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}

	private static Field field(Class<?> c, String name) throws Exception
	{
		// Climbs the superclasses so inherited fields are found, and setAccessible opens private
		// ones.
		for (; c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A static field of one of the game's classes. */
	static Object get(String cls, String name) throws Exception
	{
		return field(type(cls), name).get(null);
	}

	static void set(String cls, String name, Object value) throws Exception
	{
		field(type(cls), name).set(null, value);
	}

	/** A field of one of the game's objects. */
	static Object of(Object o, String name) throws Exception
	{
		return field(o.getClass(), name).get(o);
	}

	static void put(Object o, String name, Object value) throws Exception
	{
		field(o.getClass(), name).set(o, value);
	}

	/** A method of one of the game's objects, or a static one when o is a class of the game. */
	static Object call(Object o, String name, Object... args) throws Exception
	{
		// The first method with that name and argument count wins, searching the object's own
		// class first; overloads with the same count are not told apart.
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				{
					m.setAccessible(true);
					return m.invoke(o instanceof Class ? null : o, args);
				}
		throw new NoSuchMethodException(name);
	}

	static int num(String cls, String name) throws Exception
	{
		return ((Number) get(cls, name)).intValue();
	}

	static int num(Object o, String name) throws Exception
	{
		return ((Number) of(o, name)).intValue();
	}

	static int scene() throws Exception
	{
		return num("GD", "gameScene");
	}

	/**
	 * Presses just after a frame, while the loop sleeps: updateKeys drops a soft key that lands
	 * between a scene's input check and the end of its frame.
	 */
	static void press(int key) throws Exception
	{
		// 150 ms bounds the wait while the loop is paused and Flash stands still.
		nextFrame(150);
		Thread.sleep(15);
		call(canvas, "keyPressed", key);
	}

	static void release(int key) throws Exception
	{
		call(canvas, "keyReleased", key);
	}

	/** Press and release, then let the game see it. */
	static void tap(int key) throws Exception
	{
		press(key);
		release(key);
		// Two frames pass so the game has acted on the key before the caller reads its state.
		frames(2);
	}

	static void tap(int key, int times) throws Exception
	{
		for (int i = 0; i < times; i++)
			tap(key);
	}

	/** Waits until the game loop has run n more frames (or about that long while paused). */
	static void frames(int n) throws Exception
	{
		for (int i = 0; i < n; i++)
			nextFrame(500);
		// The extra 15 ms lets the last frame finish its update before fields are read.
		Thread.sleep(15);
	}

	/** Waits for the loop to start a frame; Flash counts frames but stands still while paused. */
	private static void nextFrame(long ms) throws Exception
	{
		int f = num("GD", "Flash");
		long end = System.currentTimeMillis() + ms;
		// Polls every millisecond and returns quietly at the limit, which is how paused play is
		// waited through.
		while (num("GD", "Flash") == f && System.currentTimeMillis() < end)
			Thread.sleep(1);
	}

	interface Check
	{
		boolean holds() throws Exception;
	}

	/** Waits up to ms for the check to hold; returns whether it did. */
	static boolean waitFor(long ms, Check check) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		// The check is tried before the deadline, so waitFor with 0 ms still returns true for a
		// check that already holds.
		while (!check.holds())
		{
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(5);
		}
		return true;
	}

	static Object hero() throws Exception
	{
		return get("GD", "m_hero");
	}

	static int x() throws Exception
	{
		return (Integer) call(hero(), "getX");
	}

	static int y() throws Exception
	{
		return (Integer) call(hero(), "getY");
	}

	/** A story variable of GScript. */
	static int variable(int n) throws Exception
	{
		return ((byte[]) get("GScript", "m_variable"))[n];
	}

	static boolean control() throws Exception
	{
		return (Boolean) get("GScript", "m_bControl");
	}

	/** Answers dialogs and messages with 5 until the player has control. */
	static void untilControl() throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			// A nonzero sub_gameScene means text is on screen; returning also needs control and
			// mapdown to be set.
			if (num("GD", "sub_gameScene") != 0)
				tap('5');
			else if (control() && get("GD", "mapdown") != null)
				return;
			else
				frames(1);
		}
		throw new AssertionError("no control");
	}

	/**
	 * Taps 5 through messages and dialogs up to the next yes/no box and answers it (0 yes, 1 no);
	 * false when play goes on without one.
	 */
	static boolean answer(int no) throws Exception
	{
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end)
		{
			int sub = num("GD", "sub_gameScene");
			// Sub-scene 4 is the yes/no box with yes selected; 6 moves to no.
			if (sub == 4)
			{
				if (no == 1)
					tap('6');
				tap('5');
				return true;
			}
			if (sub != 0)
				tap('5');
			else if (control())
				return false;
			else
				frames(1);
		}
		throw new AssertionError("no question and no control");
	}

	/** Walks up to the sign on map 0 and presses 5 at it. */
	static void readSign() throws Exception
	{
		// From 50, 52 walking up stops the hero against the sign, so 5 is pressed facing it.
		place(50, 52);
		walk('2');
		tap('5');
	}

	/** From play through the pause menu's 返回菜单 to the main menu. */
	static void toMenu() throws Exception
	{
		// Only scene 20, play, is handled; from the main menu or any other scene nothing is
		// pressed.
		if (scene() == 20)
		{
			tap(RIGHT_SOFT);
			choose(4);
		}
	}

	/** From the main menu or play, a new game; returns when the player has control. */
	static void newGame() throws Exception
	{
		toMenu();
		choose(0);
		untilControl();
	}

	/** Holds a direction until the hero stops; returns how far it went. */
	static int walk(int key) throws Exception
	{
		// x + y measures moves along one axis; the key x * 1000 + y tells any change apart while y
		// stays under 1000.
		int start = x() + y(), last = -1, still = 0;
		press(key);
		long end = System.currentTimeMillis() + 10000;
		// Four frames in a row without change count as stopped; 10 s bounds a walk that never
		// stops.
		while (still < 4 && System.currentTimeMillis() < end)
		{
			frames(1);
			int now = x() * 1000 + y();
			still = now == last ? still + 1 : 0;
			last = now;
		}
		release(key);
		frames(2);
		return Math.abs(x() + y() - start);
	}

	/** Holds a direction until the check holds. */
	static boolean hold(int key, Check check) throws Exception
	{
		press(key);
		boolean held = waitFor(10000, check);
		release(key);
		frames(2);
		return held;
	}

	/** The first foe of that animation on the map, or null. */
	static Object foe(int anim) throws Exception
	{
		for (Object p : (Object[]) get("GD", "m_player"))
			if (p != null && num(p, "m_animID") == anim)
				return p;
		return null;
	}

	static boolean onMap(Object foe) throws Exception
	{
		for (Object p : (Object[]) get("GD", "m_player"))
			if (p == foe)
				return true;
		return false;
	}

	/** Puts the hero at x, y: a test's shortcut where walking would have to chase a roaming foe. */
	static void place(int x, int y) throws Exception
	{
		call(hero(), "setPosition", x, y);
	}

	/**
	 * Holds 5 with the hero kept just below the foe, facing it, until the foe is caught; returns
	 * the lowest HP it was seen with on the map.
	 */
	static int absorb(Object foe) throws Exception
	{
		int lowest = num(foe, "HP");
		// Starts 11 px below the foe and taps 2 to face up; while 5 is held the hero follows the
		// foe 8 px below it.
		place((Integer) call(foe, "getX") + 2, (Integer) call(foe, "getY") + 11);
		tap('2');
		press('5');
		// At most 200 frames; the loop ends as soon as the foe is no longer in m_player.
		for (int i = 0; i < 200 && onMap(foe); i++)
		{
			lowest = Math.min(lowest, num(foe, "HP"));
			place((Integer) call(foe, "getX") + 2, (Integer) call(foe, "getY") + 8);
			frames(1);
		}
		release('5');
		frames(3);
		return lowest;
	}

	/** Whether a thread runs the game loop. */
	static boolean loopRuns()
	{
		// Looks for GD.run on any thread's stack, so this holds only while the loop is inside run.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("GD") && e.getMethodName().equals("run"))
					return true;
		return false;
	}

	/** Chooses 退出游戏 in the main or pause menu; returns whether the loop ended and the MIDlet left. */
	static boolean exit() throws Exception
	{
		choose(5);
		// Both must hold: the loop thread gone, then MIDletBridge no longer reporting the booted
		// MIDlet.
		return waitFor(3000, () -> !loopRuns()) && waitFor(3000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	/** Moves the main or pause menu cursor to row and chooses it. */
	static void choose(int row) throws Exception
	{
		// selectMenu is the canvas cursor, moved down by 8; more than seven taps without reaching
		// row is taken to mean no menu is on screen.
		for (int i = 0; num(canvas, "selectMenu") != row; i++)
		{
			if (i > 6)
				throw new AssertionError("no menu in scene " + scene() + ", sub " + num("GD", "sub_gameScene"));
			tap('8');
		}
		tap('5');
	}
}
