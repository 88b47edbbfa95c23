/*
 * Boots declining music at the prompt and, three frames later, expects no player to exist.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Music switched off at the prompt: no track plays in the menu. */
public class MusicOffTest
{
	@Test
	public void promptNoPlaysNothing() throws Exception
	{
		Phone.boot(false);
		Phone.frames(3);
		assertNull(Phone.get("GD", "player"));
	}
}
