import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出游戏 ends the game loop and destroys the MIDlet. */
public class ExitTest
{
	private static boolean loopRuns()
	{
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("GD") && e.getMethodName().equals("run"))
					return true;
		return false;
	}

	@Test
	public void exitEndsTheLoopAndDestroysTheMidlet() throws Exception
	{
		Phone.boot(true);
		assertTrue(loopRuns());
		Phone.choose(5);
		assertTrue(Phone.waitFor(3000, () -> !loopRuns()));
		assertTrue(Phone.waitFor(3000, () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet));
	}
}
