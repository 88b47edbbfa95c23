/*
 * Exercises the bag screen (scene 30), the map screen (scene 31), the quick potion on key 1 and
 * the stat items, with one shared boot and a new game per test. stocked builds the inventory the
 * item tests need by catching the ghost and answering the sign, after which objects holds the
 * potion at 15 and the items at 16 and 17. use then steers the bag's cursor fields selectitem1 and
 * selectitem2 to the row of objectsinfo for an object and confirms it, so every item test opens
 * the bag first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bag and map screens, the quick potion and the items. */
public class ItemTest
{
	@BeforeClass
	public static void boot() throws Exception
	{
		Phone.boot(true);
	}

	private static byte[] objects() throws Exception
	{
		return (byte[]) Phone.get("GD", "objects");
	}

	/** A new game in which the ghost is caught and the sign makes it a potion and gives its items. */
	private static void stocked() throws Exception
	{
		Phone.newGame();
		Phone.absorb(Phone.foe(9));
		Phone.readSign();
		assertTrue(Phone.answer(0));
		assertTrue(Phone.answer(1));
		Phone.untilControl();
	}

	private static void openBag() throws Exception
	{
		Phone.tap('*');
		assertTrue(Phone.waitFor(1000, () -> Phone.scene() == 30));
		Phone.frames(2);
	}

	/** On the bag's 物品 tab, moves to the row of that object and uses it. */
	private static void use(int object) throws Exception
	{
		// selectitem1 is the tab; 6 steps right until tab 1, the objects tab.
		while (Phone.num("GD", "selectitem1") != 1)
			Phone.tap('6');
		Vector<?> rows = (Vector<?>) Phone.get("GD", "objectsinfo");
		// Each row is a byte array whose third entry is the object number; 8 moves selectitem2
		// down a row, and more taps than rows fails the test.
		for (int i = 0; ((byte[]) rows.elementAt(Phone.num("GD", "selectitem2")))[2] != object; i++)
		{
			assertTrue(i < rows.size());
			Phone.tap('8');
		}
		// The first 5 opens a layer for the row; 8 moves past its first entry, which the bag test
		// shows is the description, and 5 confirms the second; any text that follows, sub-scene 2,
		// is closed with 5.
		Phone.tap('5');
		Phone.tap('8');
		Phone.tap('5');
		while (Phone.num("GD", "sub_gameScene") == 2)
			Phone.tap('5');
	}

	@Test
	public void theBagShowsTheAbilitiesMovesAndDescribesThenCloses() throws Exception
	{
		Phone.newGame();
		openBag();
		// A new game's bag lists two abilities; 8 and 2 move selectitem2, 6 and 4 move
		// selectitem1.
		Vector<?> abilities = (Vector<?>) Phone.get("GD", "abilityinfo");
		assertEquals(2, abilities.size());
		Phone.tap('8');
		assertEquals(1, Phone.num("GD", "selectitem2"));
		Phone.tap('2');
		assertEquals(0, Phone.num("GD", "selectitem2"));
		Phone.tap('6');
		assertEquals(1, Phone.num("GD", "selectitem1"));
		Phone.tap('4');
		assertEquals(0, Phone.num("GD", "selectitem1"));
		Phone.tap('5');
		assertEquals(1, Phone.num("GD", "itemlayer"));
		Phone.tap('5');
		assertEquals(2, Phone.num("GD", "itemlayer"));
		Phone.frames(2);
		Vector<?> pool = (Vector<?>) Phone.get("GScript", "m_string");
		// The description shown is the GScript string-pool entry indexed by the ability row's
		// second byte.
		assertEquals(pool.elementAt(((byte[]) abilities.elementAt(0))[1]), Phone.get("GD", "dialogtxt").toString());
		Phone.tap('*');
		assertEquals(20, Phone.scene());
	}

	@Test
	public void theMapScreenChangesPlansClosesAndSwitchesWithTheBag() throws Exception
	{
		Phone.newGame();
		// # opens the map screen and, from there, closes it; from the bag # switches straight to
		// the map screen, and the right soft key goes back to play.
		Phone.tap('#');
		assertTrue(Phone.waitFor(1000, () -> Phone.scene() == 31));
		assertEquals(0, Phone.num("GD", "selectitem1"));
		Phone.tap('8');
		assertEquals(1, Phone.num("GD", "selectitem1"));
		Phone.tap('2');
		assertEquals(0, Phone.num("GD", "selectitem1"));
		Phone.tap('#');
		assertEquals(20, Phone.scene());
		Phone.tap('#');
		Phone.tap('*');
		assertTrue(Phone.waitFor(1000, () -> Phone.scene() == 30));
		Phone.tap('#');
		assertTrue(Phone.waitFor(1000, () -> Phone.scene() == 31));
		Phone.tap(Phone.RIGHT_SOFT);
		assertEquals(20, Phone.scene());
	}

	@Test
	public void theQuickPotionHealsOnceThenWaitsForItsCooldown() throws Exception
	{
		stocked();
		assertEquals(1, objects()[15]);
		openBag();
		use(15);
		// After use(15) Currentuse is 2, and key 1 then drinks from objects[15].
		assertEquals(2, Phone.num("GD", "Currentuse"));
		Phone.tap('*');
		// From 100 HP one drink gives 120 and empties the slot; refilled at once, a second 1 does
		// nothing during the cooldown, so HP and the count stay unchanged.
		Phone.put(Phone.hero(), "HP", (short) 100);
		Phone.tap('1');
		assertEquals(120, Phone.num(Phone.hero(), "HP"));
		assertEquals(0, objects()[15]);
		objects()[15] = 1;
		Phone.tap('1');
		assertEquals(120, Phone.num(Phone.hero(), "HP"));
		assertEquals(1, objects()[15]);
	}

	@Test
	public void theDogSkinRaisesDefenceAndTheForkAttackEachUsedUp() throws Exception
	{
		stocked();
		openBag();
		// Each item adds 5 to its own stat only and is used up: 16 raises Counteract, 17 raises
		// Power.
		int defence = Phone.num("GD", "Counteract"), attack = Phone.num("GD", "Power");
		use(16);
		assertEquals(defence + 5, Phone.num("GD", "Counteract"));
		assertEquals(attack, Phone.num("GD", "Power"));
		assertEquals(0, objects()[16]);
		use(17);
		assertEquals(attack + 5, Phone.num("GD", "Power"));
		assertEquals(0, objects()[17]);
		Phone.tap('*');
		assertEquals(20, Phone.scene());
	}
}
