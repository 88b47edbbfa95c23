/*
 * Boots accepting music and expects the menu's player started on the first track; then options'
 * first row is switched off with 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** Music switched on at the prompt plays track 1 in the menu; switched off in options, it stops. */
public class MusicTest
{
	@Test
	public void promptYesPlaysTrackOneUntilOptionsSwitchItOff() throws Exception
	{
		Phone.boot(true);
		Player player = (Player) Phone.get("GD", "player");
		assertNotNull(player);
		assertEquals("/au1.mid", Phone.get("GD", "filename"));
		assertEquals(Player.STARTED, player.getState());
		// The player must leave the started state within one second.
		Phone.choose(3);
		Phone.tap('4');
		assertTrue(Phone.waitFor(1000, () -> player.getState() != Player.STARTED));
	}
}
