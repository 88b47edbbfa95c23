/*
 * Drives one session through pausing and every row of the pause menu: the left soft key freezes
 * play and resumes it, help and options return to the pause menu, then from map 1 a return to the
 * main menu and a new game must start back on map 0, before an exit from the pause menu ends the
 * loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The left soft key pauses and resumes play; the right soft key opens the pause menu. */
public class PauseTest
{
	@Test
	public void pauseResumesAndThePauseMenuResumesReturnsToTheMenuAndExits() throws Exception
	{
		Phone.boot(true);
		Phone.newGame();
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals(25, Phone.scene());
		int x = Phone.x();
		Phone.press('6');
		// Half a second of held 6 would move the hero in play; an unchanged x shows input is
		// ignored while paused.
		Thread.sleep(500);
		Phone.release('6');
		assertEquals(x, Phone.x());
		Phone.tap(Phone.LEFT_SOFT);
		assertEquals(20, Phone.scene());

		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.scene());
		Phone.choose(0);
		assertEquals(20, Phone.scene());
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.choose(2);
		assertEquals(6, Phone.scene());
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.scene());
		Phone.choose(3);
		assertEquals(8, Phone.scene());
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.scene());
		Phone.choose(0);

		// from map 1, 返回菜单 and a new game start afresh on map 0
		assertTrue(Phone.hold('8', () -> Phone.y() >= 100));
		assertTrue(Phone.hold('6', () -> Phone.num("GD", "mapno") == 1));
		Phone.untilControl();
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.choose(4);
		assertEquals(5, Phone.scene());
		Phone.choose(0);
		Phone.untilControl();
		assertEquals(0, Phone.num("GD", "mapno"));
		assertEquals(50, Phone.x());
		assertEquals(72, Phone.y());

		Phone.tap(Phone.RIGHT_SOFT);
		assertTrue(Phone.exit());
	}
}
