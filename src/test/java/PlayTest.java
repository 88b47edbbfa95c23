/*
 * Covers a new game's start and free play on map 0 and map 1, booting once and starting each test
 * with a new game. Name order puts the new-game test first, so its check that the player is
 * started comes while the title's track still plays. Positions are hero pixels with tiles 16 px
 * apart, and map changes show in GD.mapno and story variable 1. Two tests reach into the script
 * engine: one adds an area trigger to GE's live list, the other fills every foe slot and replaces
 * script 3 before running it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * New game, walking, the exits between map 0 and map 1, the sign, the area triggers and a story set
 * piece. Each test starts a new game; the new game's test runs first, while the title's track still
 * plays: MicroEmulator closes a player at the end of its track, and the game's music stops with it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	@BeforeClass
	public static void boot() throws Exception
	{
		Phone.boot(true);
	}

	private static int mapno() throws Exception
	{
		return Phone.num("GD", "mapno");
	}

	@Test
	public void newGameLoadsMapZeroPlacesTheHeroAndGivesControlAfterTheOpening() throws Exception
	{
		Phone.toMenu();
		Phone.choose(0);
		// Sub-scene 1 shows during the opening, before control is given.
		assertTrue(Phone.waitFor(3000, () -> Phone.num("GD", "sub_gameScene") == 1));
		assertEquals(20, Phone.scene());
		assertEquals(0, Phone.num("GD", "roomno"));
		assertEquals(0, mapno());
		assertEquals(50, Phone.x());
		assertEquals(72, Phone.y());
		assertEquals(false, Phone.control());
		Phone.untilControl();
		// After the opening story variable 1 is 11; crossing to map 1 sets it to 12.
		assertEquals(11, Phone.variable(1));
		assertEquals(2, Phone.num("GD", "index_now"));
		assertEquals(Player.STARTED, ((Player) Phone.get("GD", "player")).getState());
	}

	@Test
	public void walkingScrollsTheViewAndIsStoppedByTheStoneAndTheWall() throws Exception
	{
		Phone.newGame();
		int mapx = Phone.num("GD", "mapx"), mapy = Phone.num("GD", "mapy");
		assertTrue(Phone.walk('6') > 0);
		// the stone is at tile row 4, column 9 (x 144), on the hero's row
		assertTrue("x " + Phone.x(), Phone.x() + 11 < 144 && Phone.x() + 11 >= 140);
		assertTrue(Phone.num("GD", "mapx") < mapx);
		assertTrue(Phone.walk('8') > 0);
		// the bottom wall is tile row 13 (y 208); the hero's feet are 5 px high
		assertTrue("y " + Phone.y(), Phone.y() + 5 < 208 && Phone.y() + 5 >= 204);
		assertTrue(Phone.num("GD", "mapy") < mapy);
	}

	@Test
	public void theOpeningsLeadToMapOneAndBack() throws Exception
	{
		Phone.newGame();
		// Going down to y 100 first lines up with the east opening; 6 then arrives on map 1 at its
		// west edge, x under 32, and 4 brings the hero back to map 0's east side, x over 200.
		assertTrue(Phone.hold('8', () -> Phone.y() >= 100));
		assertTrue(Phone.hold('6', () -> mapno() == 1));
		assertTrue(Phone.waitFor(3000, Phone::control));
		assertEquals(12, Phone.variable(1));
		assertTrue("x " + Phone.x(), Phone.x() < 32);
		assertTrue(Phone.hold('4', () -> mapno() == 0));
		assertTrue(Phone.waitFor(3000, Phone::control));
		assertTrue("x " + Phone.x(), Phone.x() > 200);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void triggersCheckedAfterTheOpeningWaitOutTheirCooldown() throws Exception
	{
		Phone.newGame();
		// standing in the east opening without walking east: its trigger is checked but not run
		Phone.place(244, 104);
		// then an area trigger over the same spot that always runs: the wine vessel's hint, script 8
		int[] hint = {240, 96, 16, 32, 0, 8, -1, 0};
		// This is GE's live trigger Vector, so the added entry is checked in the next frames and
		// must be removed afterwards to leave the list as it was.
		Vector<Object> triggers = (Vector<Object>) Phone.get("GE", "m_vtriggers");
		triggers.addElement(hint);
		// Sub-scene 2 shows the hint's text; one 5 per page, from 0 to TotlePage, closes it and
		// must give control back.
		assertTrue(Phone.waitFor(1000, () -> Phone.num("GD", "sub_gameScene") == 2));
		for (int page = 0; page <= Phone.num("GE", "TotlePage"); page++)
			Phone.tap('5');
		assertEquals(0, Phone.num("GD", "sub_gameScene"));
		assertTrue(Phone.control());
		triggers.removeElement(hint);
	}

	@Test
	public void theSetPieceWithEffectsEndsWhenNoSlotIsLeftForThem() throws Exception
	{
		Phone.newGame();
		Object[] players = (Object[]) Phone.get("GD", "m_player");
		int slot;
		// AddPlayer returns -1 once m_player is full; every foe added until then gets flag 2 set.
		while ((slot = (Byte) Phone.call(Phone.type("GE"), "AddPlayer", 9, 3, 160, 180)) != -1)
			((boolean[]) Phone.of(players[slot], "m_flag"))[2] = true;
		// script 3 is empty: give it the one instruction 14 SPECIAL, sub-case 4
		((short[][][]) Phone.get("GScript", "m_script"))[3] = new short[][] {{14, 1, 11, 4}};
		// The set piece must end with control back within 5 s and the hero's flag 2 clear, even
		// with no slot free for its effects.
		Phone.call(Phone.type("GScript"), "runScript", 3);
		assertTrue(Phone.waitFor(5000, Phone::control));
		assertFalse(((boolean[]) Phone.of(Phone.hero(), "m_flag"))[2]);
	}

	/** Reads the sign and answers its question; returns what is said after. */
	private static String readSign(int no) throws Exception
	{
		Phone.readSign();
		// Reading opens the sign's text, sub-scene 2; the answer is kept in story variable 2, and
		// the reply is read while it shows in sub-scene 1.
		assertEquals(2, Phone.num("GD", "sub_gameScene"));
		assertTrue(Phone.answer(no));
		assertEquals(no, Phone.variable(2));
		assertEquals(1, Phone.num("GD", "sub_gameScene"));
		String said = Phone.get("GD", "dialogtxt").toString();
		Phone.untilControl();
		return said;
	}

	@Test
	public void theSignsQuestionChangesWhatIsSaidNext() throws Exception
	{
		Phone.newGame();
		// The sign asks again on the second read, so both answers come from the same game.
		String yes = readSign(0);
		String no = readSign(1);
		assertNotEquals(yes, no);
	}
}
