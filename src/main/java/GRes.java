/**
 * Holds the game's shared numeric constants in one class with no methods or state: screen size,
 * game-state and overlay codes, image transform and anchor codes, key states and key indexes,
 * image slots, sprite-set ids with their action indexes, script ids, colours and tile size. Each
 * group is its own numbering space, so a value only has meaning within its group; for example
 * ID_OBJ0 is 1 while PNG_OBJ0 is 6. All fields are primitive static final constants, so Java
 * compiles their values into each class that reads them, and any class using a changed value must
 * be recompiled.
 */
public class GRes {
	/**
	 * Screen width in pixels, paired with sH below; both divide evenly by TILE_SIZE, giving 128 /
	 * 16 = 8 columns and 160 / 16 = 10 rows of tiles.
	 */
	public static final short sW = 128;

	public static final short sH = 160;

	/**
	 * Game-state codes: 1 to 9 run without gaps, then the later states jump to 20, 22, 24, 25, 30
	 * and 31, so the codes cannot be read as a dense index. Each must stay distinct from every
	 * other ST_ value.
	 */
	public static final byte ST_LOGO = 1;

	public static final byte ST_LOAD = 2;

	public static final byte ST_TITLE = 3;

	public static final byte ST_MUSIC = 4;

	public static final byte ST_MENU = 5;

	public static final byte ST_HELP = 6;

	public static final byte ST_ABOUT = 7;

	public static final byte ST_SOUND = 8;

	public static final byte ST_SUB_MENU = 9;

	/**
	 * ST_RUN is 20, yet ST_GAMEFAIL and ST_GAMEOVER further down take 22 and 24, and ST_ITEM and
	 * ST_MAP take 30 and 31; check all ST_ values before adding a code.
	 */
	public static final byte ST_RUN = 20;

	public static final byte ST_ITEM = 30;
	public static final byte ST_MAP = 31;

	public static final byte ST_GAMEFAIL = 22;

	public static final byte ST_GAMEOVER = 24;

	public static final byte ST_PAUSE = 25;

	/**
	 * Overlay codes 1 to 4 for the running state; 0 is not used by any RUN_SHOW_ constant.
	 */
	public static final byte RUN_SHOW_DLG = 1;

	public static final byte RUN_SHOW_MSG = 2;

	public static final byte RUN_SHOW_FADE = 3;

	public static final byte RUN_SHOW_SELECT = 4;

	/**
	 * The eight transform codes take each value from 0 to 7 exactly once, so a single byte can
	 * hold any of them. The numbering does not follow the name order; TRANS_ROT90, for instance,
	 * is 4.
	 */
	public static final byte TRANS_NONE = 0;

	public static final byte TRANS_MIRROR = 1;

	public static final byte TRANS_MIRROR_ROT180 = 2;

	public static final byte TRANS_ROT180 = 3;

	public static final byte TRANS_ROT90 = 4;

	public static final byte TRANS_MIRROR_ROT270 = 5;

	public static final byte TRANS_MIRROR_ROT90 = 6;

	public static final byte TRANS_ROT270 = 7;

	/**
	 * Each anchor value is a sum of separate bits that is consistent across the eight constants:
	 * horizontal centre 1, vertical centre 2, left 4, right 8, top 16, bottom 32. For example
	 * LEFT_TOP = 4 + 16 = 20 and CENTER_BOTTOM = 1 + 32 = 33. A new anchor should combine one
	 * horizontal bit with one vertical bit in the same way.
	 */
	public static final int LEFT_TOP = 20;

	public static final int RIGHT_TOP = 24;

	public static final int CENTER_TOP = 17;

	public static final int LEFT_CENTER = 6;

	public static final int RIGHT_CENTER = 10;

	public static final int LEFT_BOTTOM = 36;

	public static final int RIGHT_BOTTOM = 40;

	public static final int CENTER_BOTTOM = 33;

	/**
	 * Four key-state phases in the order -1, 0, 1, 2: released this step, released for longer,
	 * pressed this step, held.
	 */
	public static final byte Up_Instant = -1;

	public static final byte Up_Continuous = 0;

	public static final byte Dn_Instant = 1;

	public static final byte Dn_Continuous = 2;

	/**
	 * KEY_NONE is -1, outside the logical key indexes 0 to KEY_SIZE - 1, so it can mark "no key"
	 * without colliding with any real key.
	 */
	public static final byte KEY_NONE = -1;

	public static final byte KEY_0 = 0;

	public static final byte KEY_1 = 1;

	/**
	 * The direction and attack keys take the places of keypad digits 2, 4, 5, 6 and 8 in the 0 to
	 * 9 run, so there are no KEY_2, KEY_4, KEY_5, KEY_6 or KEY_8 constants.
	 */
	public static final byte KEY_U = 2;

	public static final byte KEY_3 = 3;

	public static final byte KEY_L = 4;

	public static final byte KEY_ATTACK = 5;

	public static final byte KEY_R = 6;

	public static final byte KEY_7 = 7;

	public static final byte KEY_D = 8;

	public static final byte KEY_9 = 9;

	public static final byte KEY_STAR = 10;

	public static final byte KEY_POUND = 11;

	public static final byte KEY_SOFT1 = 12;

	public static final byte KEY_SOFT2 = 13;

	/**
	 * KEY_SIZE counts the logical keys 0 to 13, which makes it suitable as the length of a per-key
	 * array. It must grow if a key is added after KEY_SOFT2.
	 */
	public static final byte KEY_SIZE = 14;

	/**
	 * These are raw negative key codes of type int, a different space from the byte indexes above.
	 * KEY_UP_ARROW has the same number as KEY_NONE (-1), so raw codes have to be mapped to logical
	 * keys before they are compared with KEY_NONE.
	 */
	public static final int KEY_UP_ARROW = -1;

	public static final int KEY_DOWN_ARROW = -2;

	public static final int KEY_LEFT_ARROW = -3;

	public static final int KEY_RIGHT_ARROW = -4;

	public static final int KEY_SOFTKEY3 = -5;

	public static final int KEY_SOFTKEY1 = -6;

	public static final int KEY_SOFTKEY2 = -7;

	public static final int KEY_BACK = -11;

	/**
	 * Image slots 0 to 19, one per picture, run without gaps up to IMAGE_NUM.
	 */
	public static final byte PNG_ZK = 0;

	public static final byte PNG_ATT = 1;

	public static final byte PNG_MAP2 = 2;

	public static final byte PNG_OBJ2 = 3;

	public static final byte PNG_MAP0 = 4;

	public static final byte PNG_MAP1 = 5;

	public static final byte PNG_OBJ0 = 6;

	public static final byte PNG_OBJ1 = 7;

	public static final byte PNG_DRAGON = 8;

	public static final byte PNG_NPC = 9;

	public static final byte PNG_HAIDENG = 10;

	public static final byte PNG_SPECIAL = 11;

	public static final byte PNG_GHOSTWB = 12;

	public static final byte PNG_GHOSTFIRE = 13;

	public static final byte PNG_GHOSTWATER = 14;

	public static final byte PNG_QUEEN = 15;

	public static final byte PNG_GHOSTMASTER = 16;

	public static final byte PNG_GTREE = 17;

	public static final byte PNG_GFOX = 18;

	public static final byte PNG_TORNADO = 19;

	/**
	 * IMAGE_NUM is the number of PNG_ slots (0 to 19 gives 20) and must be raised when a slot is
	 * added.
	 */
	public static final byte IMAGE_NUM = 20;

	/**
	 * Sprite-set ids run from 0 to 16. Each id is followed by its own action indexes, which start
	 * again at 0.
	 */
	public static final byte ID_ZK = 0;

	/**
	 * The ZK actions form four direction blocks of five, with the blocks starting at D 0, U 5, R
	 * 10 and L 15. Inside each block the order is STAND, WALK, LANSTAND, LANWALK, BAG, so
	 * ZK_R_WALK = 10 + 1 = 11. Block start plus offset gives each action.
	 */
	public static final byte ZK_D_STAND = 0;

	public static final byte ZK_D_WALK = 1;

	public static final byte ZK_D_LANSTAND = 2;

	public static final byte ZK_D_LANWALK = 3;

	public static final byte ZK_D_BAG = 4;

	public static final byte ZK_U_STAND = 5;

	public static final byte ZK_U_WALK = 6;

	public static final byte ZK_U_LANSTAND = 7;

	public static final byte ZK_U_LANWALK = 8;

	public static final byte ZK_U_BAG = 9;

	public static final byte ZK_R_STAND = 10;

	public static final byte ZK_R_WALK = 11;

	public static final byte ZK_R_LANSTAND = 12;

	public static final byte ZK_R_LANWALK = 13;

	public static final byte ZK_R_BAG = 14;

	public static final byte ZK_L_STAND = 15;

	public static final byte ZK_L_WALK = 16;

	public static final byte ZK_L_LANSTAND = 17;

	public static final byte ZK_L_LANWALK = 18;

	public static final byte ZK_L_BAG = 19;

	public static final byte ID_OBJ0 = 1;

	public static final byte OBJ0_BRIUP = 0;

	public static final byte OBJ0_BRIDOWN = 1;

	public static final byte OBJ0_TILE0 = 2;

	public static final byte OBJ0_TILE1 = 3;

	public static final byte OBJ0_TILE2 = 4;

	public static final byte OBJ0_TILE3 = 5;

	public static final byte OBJ0_TILE4 = 6;

	public static final byte OBJ0_REDDOOR1 = 7;

	public static final byte OBJ0_REDDOOR2 = 8;

	public static final byte OBJ0_DUCKWEED = 9;

	public static final byte OBJ0_ROOT1 = 10;

	public static final byte OBJ0_ROOT2 = 11;

	public static final byte OBJ0_YELLOWTREE = 12;

	public static final byte OBJ0_GREENTREE = 13;

	public static final byte OBJ0_STONE = 14;

	public static final byte OBJ0_WATERLILY = 15;

	public static final byte ID_OBJ1 = 2;

	public static final byte OBJ1_LAMPDIE = 0;

	public static final byte OBJ1_LAMPLIGHT = 1;

	public static final byte OBJ1_CHAIR0 = 2;

	public static final byte OBJ1_SCREEN0 = 3;

	public static final byte OBJ1_SEAT = 4;

	public static final byte OBJ1_VESSEL = 5;

	public static final byte OBJ1_CHAIRGHOST = 6;

	public static final byte OBJ1_SCREENGHOST = 7;

	public static final byte OBJ1_CHAIR_HURT = 8;

	public static final byte OBJ1_SCREEN_HURT = 9;

	public static final byte OBJ1_KEY = 10;

	public static final byte OBJ1_STONE = 11;

	public static final byte ID_OBJ2 = 3;

	public static final byte OBJ2_PICSTAND = 0;

	public static final byte OBJ2_PICSOB = 1;

	public static final byte OBJ2_WHEEL_STOP = 2;

	public static final byte OBJ2_WHEEL_CIRCLE = 3;

	public static final byte OBJ2_WHEEL_WATER = 4;

	public static final byte OBJ2_FIRE = 5;

	/**
	 * The door actions cover the closed, open, opening and closing states as the run 6 to 9.
	 */
	public static final byte OBJ2_DOORCLOSD = 6;

	public static final byte OBJ2_DOOROPEND = 7;

	public static final byte OBJ2_DOOROPENING = 8;

	public static final byte OBJ2_DOORCLOSING = 9;

	public static final byte OBJ2_FURNACE = 10;

	public static final byte OBJ2_FIREUP = 11;

	public static final byte ID_DRAGON = 4;

	public static final byte DRAGON_ATT = 0;

	public static final byte DRAGON_CIRCLE = 1;

	public static final byte DRAGON_TAIL = 2;

	public static final byte DRAGON_HURT = 3;

	public static final byte DRAGON_FIRER = 4;

	public static final byte DRAGON_FIREL = 5;

	public static final byte ID_HAIDENG = 5;

	public static final byte HAIDENG_FACE = 0;

	public static final byte HAIDENG_BACK = 1;

	public static final byte ID_NPC = 6;

	public static final byte NPC_MASTER = 0;

	public static final byte NPC_PRINCESS = 1;

	public static final byte NPC_EMPIRE = 2;

	public static final byte ID_SPECIAL = 7;

	public static final byte SPECIAL_GAS = 0;

	public static final byte SPECIAL_WATERCOL = 1;

	public static final byte SPECIAL_SHOCK = 2;

	public static final byte SPECIAL_FAINT = 3;

	public static final byte SPECIAL_STAR = 4;

	public static final byte SPECIAL_HEART = 5;

	public static final byte SPECIAL_INHEART = 6;

	public static final byte SPECIAL_KNIFE = 7;

	public static final byte ID_ATT = 8;

	/**
	 * Actions 0 to 7 pair a big (B) and a small (S) variant for each of L, R, U and D. Actions 8
	 * to 11 are DSP in the order R, L, D, U.
	 */
	public static final byte ATT_LB_SOB = 0;

	public static final byte ATT_LS_SOB = 1;

	public static final byte ATT_RB_SOB = 2;

	public static final byte ATT_RS_SOB = 3;

	public static final byte ATT_UB_SOB = 4;

	public static final byte ATT_US_SOB = 5;

	public static final byte ATT_DB_SOB = 6;

	public static final byte ATT_DS_SOB = 7;

	public static final byte ATT_R_DSP = 8;

	public static final byte ATT_L_DSP = 9;

	public static final byte ATT_D_DSP = 10;

	public static final byte ATT_U_DSP = 11;

	/**
	 * The FIRE actions give two frames per direction, with directions in the order U, D, L, R, so
	 * the second frame always equals the first plus one.
	 */
	public static final byte ATT_U_FIRE1 = 12;

	public static final byte ATT_U_FIRE2 = 13;

	public static final byte ATT_D_FIRE1 = 14;

	public static final byte ATT_D_FIRE2 = 15;

	public static final byte ATT_L_FIRE1 = 16;

	public static final byte ATT_L_FIRE2 = 17;

	public static final byte ATT_R_FIRE1 = 18;

	public static final byte ATT_R_FIRE2 = 19;

	/**
	 * The WINE actions use yet another direction order, R, D, L, U. Direction cannot be derived
	 * from one shared offset across the ATT groups.
	 */
	public static final byte ATT_R_WINE = 20;

	public static final byte ATT_D_WINE = 21;

	public static final byte ATT_L_WINE = 22;

	public static final byte ATT_U_WINE = 23;

	public static final byte ID_GHOSTWB = 9;

	public static final byte GHOSTWB_WHITE = 0;

	public static final byte GHOSTWB_BLACK = 1;

	public static final byte GHOSTWB_WHITE_HURT = 2;

	public static final byte GHOSTWB_BLACK_HURT = 3;

	public static final byte ID_GHOSTFIRE = 10;

	public static final byte GHOSTFIRE_FIREGHOST = 0;

	public static final byte GHOSTFIRE_FIRE_HURT = 1;

	public static final byte GHOSTFIRE_FIRE_ATTACK = 2;

	public static final byte GHOSTFIRE_FIREBALL = 3;

	public static final byte ID_GHOSTWATER = 11;

	public static final byte GHOSTWATER_FREE = 0;

	public static final byte GHOSTWATER_ATT1 = 1;

	public static final byte GHOSTWATER_ATT2 = 2;

	public static final byte GHOSTWATER_HURT = 3;

	public static final byte ID_QUEEN = 12;

	/**
	 * The queen's walk actions 0 to 3 use the order D, L, U, R, and the stand actions 4 to 7
	 * repeat that order. Standing is therefore walking plus 4, for example QUEEN_WALK_U 2 becomes
	 * QUEEN_STAND_U 6.
	 */
	public static final byte QUEEN_WALK_D = 0;

	public static final byte QUEEN_WALK_L = 1;

	public static final byte QUEEN_WALK_U = 2;

	public static final byte QUEEN_WALK_R = 3;

	public static final byte QUEEN_STAND_D = 4;

	public static final byte QUEEN_STAND_L = 5;

	public static final byte QUEEN_STAND_U = 6;

	public static final byte QUEEN_STAND_R = 7;

	public static final byte QUEEN_STAND_LAND = 8;

	public static final byte ID_GHOSTMASTER = 13;

	public static final byte GHOSTMASTER_BIG = 0;

	public static final byte GHOSTMASTER_SMALL = 1;

	public static final byte GHOSTMASTER_SMALL_HURT = 2;

	public static final byte ID_GTREE = 14;

	public static final byte GTREE_WALK = 0;

	/**
	 * The tree attack actions 1 to 4 use the direction order L, D, R, U, between the walk action 0
	 * and the hurt action 5.
	 */
	public static final byte GTREE_ATT_L = 1;

	public static final byte GTREE_ATT_D = 2;

	public static final byte GTREE_ATT_R = 3;

	public static final byte GTREE_ATT_U = 4;

	public static final byte GTREE_HURT = 5;

	public static final byte ID_GFOX = 15;

	public static final byte GFOX_WALK = 0;

	public static final byte GFOX_ATT = 1;

	public static final byte GFOX_HURT = 2;

	public static final byte ID_TORNADO = 16;

	public static final byte TORNADO_TORNADO = 0;

	/**
	 * Script ids are short values from 0 to 8 with no gaps.
	 */
	public static final short SCRIPT_START = 0;

	public static final short SCRIPT_STAR = 1;

	public static final short SCRIPT_MAP = 2;

	public static final short SCRIPT_STUMP = 3;

	public static final short SCRIPT_WATERLILY = 4;

	public static final short SCRIPT_FIRE = 5;

	public static final short SCRIPT_LAMPDIE = 6;

	public static final short SCRIPT_FURNACE = 7;

	public static final short SCRIPT_WINE = 8;

	/**
	 * Colours are 24-bit values that read as 0xRRGGBB. For example YELLOW is 15715906, which is
	 * 0xEFCE42: red 239, green 206, blue 66. BLACK is 0.
	 */
	public static final int YELLOW = 15715906;

	public static final int BLACK = 0;

	public static final int GRAY = 9342606;

	public static final int Yellowdeep = 13016080;

	public static final int Yellowlight = 16442249;

	public static final int Reddeep = 15756970;

	public static final int Graydeep = 6708070;

	public static final int Graylight = 11454149;

	public static final int Greendeep = 4087115;

	public static final int Greenlight = 6257777;

	/**
	 * Side length of a square tile in pixels. The screen size divides evenly by it, as shown at
	 * sW.
	 */
	public static final int TILE_SIZE = 16;
}
