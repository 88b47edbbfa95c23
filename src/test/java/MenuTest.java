/*
 * Checks the screens reached before play, all from the main menu that boot leaves the game at. The
 * tests share one boot and each leaves with the right soft key back to scene 5, so the next test's
 * choose starts from the main menu. The start-up test only reads the scenes Phone recorded while
 * booting.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The screens before play: start-up order, help, about and options. Each test starts and ends at the main menu. */
public class MenuTest
{
	@BeforeClass
	public static void boot() throws Exception
	{
		Phone.boot(true);
	}

	@Test
	public void startShowsLogosLoadingPromptTitleThenMenu() throws Exception
	{
		assertEquals(Arrays.asList(1, 2, 4, 3, 5), Phone.bootScenes);
	}

	@Test
	public void framesComeEvery70Ms() throws Exception
	{
		// Flash rises once per frame, so 1.4 s at 70 ms a frame gives 20; the 16 to 21 window
		// allows for sleep jitter and a frame caught halfway.
		int first = Phone.num("GD", "Flash");
		Thread.sleep(1400);
		int frames = Phone.num("GD", "Flash") - first;
		assertTrue("frames in 1.4 s: " + frames, frames >= 16 && frames <= 21);
	}

	/** Opens a text screen from the menu, pages to the end and back out; returns its last page. */
	private static int readPages(int row, int scene) throws Exception
	{
		Phone.choose(row);
		assertEquals(scene, Phone.scene());
		Phone.frames(2);
		assertEquals(0, Phone.num("GE", "page"));
		int last = Phone.num("GE", "TotlePage");
		// Each 8 turns one page, from 0 up to TotlePage; one more 8 at the end must leave the page
		// on the last.
		for (int i = 1; i <= last; i++)
		{
			Phone.tap('8');
			assertEquals(i, Phone.num("GE", "page"));
		}
		Phone.tap('8');
		assertEquals(last, Phone.num("GE", "page"));
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(5, Phone.scene());
		return last;
	}

	@Test
	public void helpTurnsPagesAndStopsAtTheLast() throws Exception
	{
		assertTrue(readPages(2, 6) > 0);
	}

	@Test
	public void aboutTurnsPagesAndStopsAtTheLast() throws Exception
	{
		readPages(4, 7);
	}

	@Test
	public void optionsToggleMusicAndStepVolumeWithinBounds() throws Exception
	{
		// Row 3 opens options, scene 8; on its first row 6 turns music off and 4 back on, and 8
		// moves to the volume row.
		Phone.choose(3);
		assertEquals(8, Phone.scene());
		Phone.tap('6');
		assertEquals(false, Phone.get("GD", "b_music"));
		Phone.tap('4');
		assertEquals(true, Phone.get("GD", "b_music"));
		Phone.tap('8');
		int level = Phone.num("GD", "soundLevel");
		Phone.tap('4');
		assertEquals(level - 10, Phone.num("GD", "soundLevel"));
		// Twelve steps of 10 overrun either end, so soundLevel must stop at 0 and at 100.
		Phone.tap('4', 12);
		assertEquals(0, Phone.num("GD", "soundLevel"));
		Phone.tap('6', 12);
		assertEquals(100, Phone.num("GD", "soundLevel"));
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(5, Phone.scene());
	}
}
