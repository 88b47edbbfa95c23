/*
 * Plays fights on map 0 and map 1 through Phone's key and reflection helpers, with one shared boot
 * and a new game per test. Catches go through Phone.absorb, which holds 5 beside the foe and
 * reports the lowest HP the foe showed, and they are confirmed by the foe leaving m_player and a
 * count of 1 in gbag. Losing, the MP-fed shot, a spawned ring foe and the sign's ending each poll
 * game fields under time limits instead of sleeping a fixed time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Absorbing and catching foes, getting hurt and losing, the wine element, winning. */
public class FightTest
{
	@BeforeClass
	public static void boot() throws Exception
	{
		Phone.boot(true);
	}

	private static byte[] bag() throws Exception
	{
		return (byte[]) Phone.get("GD", "gbag");
	}

	private static int heroNum(String field) throws Exception
	{
		return Phone.num(Phone.hero(), field);
	}

	@Test
	public void absorbingHurtsThenCatchesTheGhostAndTheChairGhostIntoTheirSlots() throws Exception
	{
		Phone.newGame();
		Object ghost = Phone.foe(9);
		// Read before the catch, because once absorbed the foe is gone from m_player.
		int slot = Phone.num(ghost, "m_actionIDNow");
		// The lowest HP seen during the hold must drop under 15 before the ghost leaves the map.
		assertTrue(Phone.absorb(ghost) < 15);
		assertFalse(Phone.onMap(ghost));
		assertEquals(1, bag()[slot]);

		// From 200, 102 holding 6 runs into the east opening and on to map 1, where the chair
		// ghost is.
		Phone.place(200, 102);
		assertTrue(Phone.hold('6', () -> Phone.num("GD", "mapno") == 1));
		Phone.untilControl();
		Object chair = Phone.foe(2);
		assertEquals(6, Phone.num(chair, "m_actionIDNow"));
		assertTrue(Phone.absorb(chair) < 20);
		assertFalse(Phone.onMap(chair));
		assertEquals(1, bag()[5]);
	}

	@Test
	public void aFoeAgainstTheHeroWearsItsHpDownToTheLostScreen() throws Exception
	{
		Phone.newGame();
		Object ghost = Phone.foe(9);
		int hp = heroNum("HP");
		// The ghost roams, so each frame the hero is put back 2 px off its position until a hit
		// lowers HP.
		Phone.waitFor(5000, () -> {
			Phone.place((Integer) Phone.call(ghost, "getX") + 2, (Integer) Phone.call(ghost, "getY") + 2);
			Phone.frames(1);
			return heroNum("HP") < hp;
		});
		assertTrue(heroNum("HP") < hp);
		// At 5 HP the next hits end the fight quickly; scene 22 is the lost screen, and 5 from
		// there leads to the main menu, scene 5.
		Phone.put(Phone.hero(), "HP", (short) 5);
		assertTrue(Phone.waitFor(5000, () -> {
			Phone.place((Integer) Phone.call(ghost, "getX") + 2, (Integer) Phone.call(ghost, "getY") + 2);
			Phone.frames(1);
			return Phone.scene() == 22;
		}));
		Phone.tap('5');
		assertEquals(5, Phone.scene());
	}

	@Test
	public void wineFromTheVesselFillsMpThatTheShotDrainsToNothing() throws Exception
	{
		Phone.newGame();
		// right of the vessel (tile row 9, column 2), a step back from its hint, facing it
		Phone.place(60, 146);
		// 4 turns the hero toward the vessel; holding 5 at it must raise MP to at least 10 and set
		// weapon to 1.
		Phone.tap('4');
		assertTrue(Phone.hold('5', () -> heroNum("MP") >= 10));
		assertEquals(1, heroNum("weapon"));
		// Holding 0 fires: the shot appears in the hero's attack field with an action of 20 or
		// more, then drains MP until both MP is 0 and attack is null.
		Phone.press('0');
		assertTrue(Phone.waitFor(1000, () -> Phone.of(Phone.hero(), "attack") != null));
		assertTrue(Phone.num(Phone.of(Phone.hero(), "attack"), "m_actionIDNow") >= 20);
		int mp = heroNum("MP");
		assertTrue(Phone.waitFor(2000, () -> heroNum("MP") < mp));
		assertTrue(Phone.waitFor(8000, () -> heroNum("MP") == 0 && Phone.of(Phone.hero(), "attack") == null));
		Phone.release('0');
		// A fresh tap of 0 with no MP left must not create a shot.
		Phone.tap('0');
		Phone.frames(2);
		assertNull(Phone.of(Phone.hero(), "attack"));
	}

	/** Ring shots on the map: animation 7, action 5. */
	private static int ringShots() throws Exception
	{
		int shots = 0;
		for (Object actor : (Vector<?>) Phone.get("GD", "m_actor"))
			if (Phone.num(actor, "m_animID") == 7 && Phone.num(actor, "m_actionIDNow") == 5)
				shots++;
		return shots;
	}

	@Test
	public void aWeaponThreeRingFoeFiresItsRing() throws Exception
	{
		Phone.newGame();
		// AddPlayer returns the m_player slot it filled, so the new foe is read back from that
		// slot.
		int slot = (Byte) Phone.call(Phone.type("GE"), "AddPlayer", 15, 0, 160, 180);
		Object foe = ((Object[]) Phone.get("GD", "m_player"))[slot];
		Phone.call(foe, "setType", (byte) 3);
		// the ring attack, which it picks at random when no ring shots are left
		Phone.put(foe, "mainstate", (byte) 3);
		// A ring counts as ten live actors with animation 7 and action 5.
		assertTrue(Phone.waitFor(3000, () -> ringShots() == 10));
	}

	@Test
	public void theSignEndsTheGameOnlyOnceNoFoeIsLeft() throws Exception
	{
		Phone.newGame();
		// While the ghost is on map 0 the sign asks one question and play goes on in scene 20;
		// after the catch a second question follows, and yes to it reaches scene 24.
		Phone.readSign();
		assertTrue(Phone.answer(1));
		assertFalse(Phone.answer(0));
		assertEquals(20, Phone.scene());
		Phone.absorb(Phone.foe(9));
		Phone.readSign();
		assertTrue(Phone.answer(1));
		assertTrue(Phone.answer(0));
		assertTrue(Phone.waitFor(1000, () -> Phone.scene() == 24));
		Phone.tap('5');
		assertEquals(5, Phone.scene());
	}
}
