/*
 * Saves through the pause menu's second row and continues through the main menu's second row, with
 * one boot and one record store for the whole class. save reads GD.Message, closes it with 5 and
 * resumes play from the pause menu. Name order matters: the no-save test must run before any save,
 * so continue finds nothing and falls back to a new game on map 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Saving from the pause menu and 继续进度. The tests run in name order: the first runs before
 * anything is saved in this JVM's record store.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest
{
	@BeforeClass
	public static void boot() throws Exception
	{
		Phone.boot(true);
	}

	/** 存储游戏 from play; returns the message it shows and goes back to play. */
	private static String save() throws Exception
	{
		Phone.tap(Phone.RIGHT_SOFT);
		Phone.choose(1);
		String said = Phone.get("GD", "Message").toString();
		Phone.tap('5');
		Phone.choose(0);
		return said;
	}

	private static void continueGame() throws Exception
	{
		Phone.toMenu();
		Phone.choose(1);
		Phone.untilControl();
	}

	@Test
	public void noSaveContinueStartsANewGameOnMapZero() throws Exception
	{
		continueGame();
		assertEquals(0, Phone.num("GD", "mapno"));
		assertEquals(50, Phone.x());
		assertEquals(72, Phone.y());
		// abilities[0] is set in a new game, and the continue fallback must give the same.
		assertEquals(true, ((boolean[]) Phone.get("GD", "abilities"))[0]);
	}

	@Test
	public void refusedWhileAFoeIsPresentSavedWhenNone() throws Exception
	{
		Phone.newGame();
		// The ghost on map 0 blocks saving until it is caught.
		assertEquals("先干掉它们再说", save());
		Phone.absorb(Phone.foe(9));
		assertEquals("保存成功", save());
	}

	@Test
	public void savedOnMapOneContinueBringsItAllBack() throws Exception
	{
		Phone.newGame();
		Phone.readSign();
		assertTrue(Phone.answer(0));
		Phone.untilControl();
		// From here the map, position, HP, bag, objects, abilities and story variable all change,
		// and each is checked after continue.
		Phone.place(200, 102);
		assertTrue(Phone.hold('6', () -> Phone.num("GD", "mapno") == 1));
		Phone.untilControl();
		int x = Phone.x(), y = Phone.y();
		Phone.absorb(Phone.foe(2));
		// Only room 1's cleared maps are saved, so the foe comes back on continue: save where
		// the hero came in, out of its reach.
		Phone.place(x, y);
		Phone.put(Phone.hero(), "HP", (short) 77);
		assertEquals("保存成功", save());
		// A new game in between puts play back on map 0, so what continue restores can only come
		// from the save.
		Phone.newGame();
		assertEquals(0, Phone.num("GD", "mapno"));

		continueGame();
		assertEquals(1, Phone.num("GD", "mapno"));
		assertEquals(x, Phone.x());
		assertEquals(y, Phone.y());
		assertEquals(77, Phone.num(Phone.hero(), "HP"));
		assertEquals(1, ((byte[]) Phone.get("GD", "gbag"))[5]);
		assertEquals(1, ((byte[]) Phone.get("GD", "objects"))[16]);
		boolean[] abilities = (boolean[]) Phone.get("GD", "abilities");
		assertTrue(abilities[0] && abilities[2]);
		assertEquals(12, Phone.variable(1));
	}
}
