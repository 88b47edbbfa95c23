/*
 * Boots the game, confirms the loop thread runs, then exits from the main menu.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 退出游戏 ends the game loop and destroys the MIDlet. */
public class ExitTest
{
	@Test
	public void exitEndsTheLoopAndDestroysTheMidlet() throws Exception
	{
		Phone.boot(true);
		assertTrue(Phone.loopRuns());
		assertTrue(Phone.exit());
	}
}
