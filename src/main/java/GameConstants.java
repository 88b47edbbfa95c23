/**
 * Holds the program's shared numeric constants as static finals: screen and tile sizes, numbered
 * state, sub-state, action, size, choice, item, error, event, text and colour codes, and per-kind
 * cell numbers. No method is defined and nothing here refers to any other type, so each value only
 * has meaning where other code compares or passes it. These are compile-time constants of
 * primitive types, so Java copies them into the classes that use them, and changing one needs
 * those classes rebuilt.
 */
public class GameConstants {
    /**
     * 128 by 160 pixels is 8 by 10 tiles of TILE_SIZE 16. Both are short, so arithmetic on them is
     * promoted to int.
     */
    public static final short SCREEN_WIDTH = 128;
    public static final short SCREEN_HEIGHT = 160;
    /**
     * State codes are not contiguous: 1 to 9, then 20, 22, 24, 25, 30 and 31, declared out of
     * numeric order with 22 after 31. All are distinct, so any of them may share a switch with the
     * others, and a new code must avoid these values.
     */
    public static final byte STATE_1 = 1;
    public static final byte STATE_2 = 2;
    public static final byte STATE_3 = 3;
    public static final byte STATE_4 = 4;
    public static final byte STATE_5 = 5;
    public static final byte STATE_6 = 6;
    public static final byte STATE_7 = 7;
    public static final byte STATE_8 = 8;
    public static final byte STATE_9 = 9;
    public static final byte STATE_20 = 20;
    public static final byte STATE_30 = 30;
    public static final byte STATE_31 = 31;
    public static final byte STATE_22 = 22;
    public static final byte STATE_24 = 24;
    public static final byte STATE_25 = 25;
    /**
     * Sub-state codes 1 to 4 overlap state values 1 to 4, so the two sets can only be told apart
     * by which variable holds them.
     */
    public static final byte SUBSTATE_1 = 1;
    public static final byte SUBSTATE_2 = 2;
    public static final byte SUBSTATE_3 = 3;
    public static final byte SUBSTATE_4 = 4;
    /**
     * Action codes run 0 to 7 without gaps, so a count of eight covers them and a value of 8 or
     * more is outside this set.
     */
    public static final byte ACTION_0 = 0;
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;
    public static final byte ACTION_6 = 6;
    public static final byte ACTION_7 = 7;
    /**
     * Size values are int rather than byte and are declared in no numeric order: 20, 24, 17, 6,
     * 10, 36, 40, 33. Being int, they can be changed past 127 without a cast.
     */
    public static final int SIZE_20 = 20;
    public static final int SIZE_24 = 24;
    public static final int SIZE_17 = 17;
    public static final int SIZE_6 = 6;
    public static final int SIZE_10 = 10;
    public static final int SIZE_36 = 36;
    public static final int SIZE_40 = 40;
    public static final int SIZE_33 = 33;
    /**
     * CHOICE_NONE and ITEM_NONE use -1 as a sentinel just below the first real code 0. As bytes,
     * these codes can only range from -128 to 127.
     */
    public static final byte CHOICE_NONE = -1;
    public static final byte CHOICE_0 = 0;
    public static final byte CHOICE_1 = 1;
    public static final byte CHOICE_2 = 2;
    /**
     * Item codes run 0 to 14, fifteen values. Sprite passes the byte literals 0 and 5 to
     * GameUtils.itemCount, the same byte type as these constants.
     */
    public static final byte ITEM_NONE = -1;
    public static final byte ITEM_0 = 0;
    public static final byte ITEM_1 = 1;
    public static final byte ITEM_2 = 2;
    public static final byte ITEM_3 = 3;
    public static final byte ITEM_4 = 4;
    public static final byte ITEM_5 = 5;
    public static final byte ITEM_6 = 6;
    public static final byte ITEM_7 = 7;
    public static final byte ITEM_8 = 8;
    public static final byte ITEM_9 = 9;
    public static final byte ITEM_10 = 10;
    public static final byte ITEM_11 = 11;
    public static final byte ITEM_12 = 12;
    public static final byte ITEM_13 = 13;
    public static final byte ITEM_14 = 14;
    /**
     * Error codes are negative ints from -1 down to -7, so any result of zero or more can be told
     * apart from them by its sign alone.
     */
    public static final int ERROR_1 = -1;
    public static final int ERROR_2 = -2;
    public static final int ERROR_3 = -3;
    public static final int ERROR_4 = -4;
    public static final int ERROR_5 = -5;
    public static final int ERROR_6 = -6;
    public static final int ERROR_7 = -7;
    /**
     * Event codes run 0 to 20 with no gaps, twenty-one values, each fitting in a byte.
     */
    public static final byte EVENT_0 = 0;
    public static final byte EVENT_1 = 1;
    public static final byte EVENT_2 = 2;
    public static final byte EVENT_3 = 3;
    public static final byte EVENT_4 = 4;
    public static final byte EVENT_5 = 5;
    public static final byte EVENT_6 = 6;
    public static final byte EVENT_7 = 7;
    public static final byte EVENT_8 = 8;
    public static final byte EVENT_9 = 9;
    public static final byte EVENT_10 = 10;
    public static final byte EVENT_11 = 11;
    public static final byte EVENT_12 = 12;
    public static final byte EVENT_13 = 13;
    public static final byte EVENT_14 = 14;
    public static final byte EVENT_15 = 15;
    public static final byte EVENT_16 = 16;
    public static final byte EVENT_17 = 17;
    public static final byte EVENT_18 = 18;
    public static final byte EVENT_19 = 19;
    public static final byte EVENT_20 = 20;
    /**
     * Each KIND_n_CELL_m group numbers its cells from 0 again, so cell values repeat across kinds
     * and a cell only means something when paired with its kind. Sprite checks exactly such kind
     * and cell pairs. Kind 0 lists cells 0 to 19.
     */
    public static final byte KIND_0 = 0;
    public static final byte KIND_0_CELL_0 = 0;
    public static final byte KIND_0_CELL_1 = 1;
    public static final byte KIND_0_CELL_2 = 2;
    public static final byte KIND_0_CELL_3 = 3;
    public static final byte KIND_0_CELL_4 = 4;
    public static final byte KIND_0_CELL_5 = 5;
    public static final byte KIND_0_CELL_6 = 6;
    public static final byte KIND_0_CELL_7 = 7;
    public static final byte KIND_0_CELL_8 = 8;
    public static final byte KIND_0_CELL_9 = 9;
    public static final byte KIND_0_CELL_10 = 10;
    public static final byte KIND_0_CELL_11 = 11;
    public static final byte KIND_0_CELL_12 = 12;
    public static final byte KIND_0_CELL_13 = 13;
    public static final byte KIND_0_CELL_14 = 14;
    public static final byte KIND_0_CELL_15 = 15;
    public static final byte KIND_0_CELL_16 = 16;
    public static final byte KIND_0_CELL_17 = 17;
    public static final byte KIND_0_CELL_18 = 18;
    public static final byte KIND_0_CELL_19 = 19;
    /**
     * Kind 1 lists cells 0 to 15. Sprite tests kind 1 against cells 10, 13 and 15.
     */
    public static final byte KIND_1 = 1;
    public static final byte KIND_1_CELL_0 = 0;
    public static final byte KIND_1_CELL_1 = 1;
    public static final byte KIND_1_CELL_2 = 2;
    public static final byte KIND_1_CELL_3 = 3;
    public static final byte KIND_1_CELL_4 = 4;
    public static final byte KIND_1_CELL_5 = 5;
    public static final byte KIND_1_CELL_6 = 6;
    public static final byte KIND_1_CELL_7 = 7;
    public static final byte KIND_1_CELL_8 = 8;
    public static final byte KIND_1_CELL_9 = 9;
    public static final byte KIND_1_CELL_10 = 10;
    public static final byte KIND_1_CELL_11 = 11;
    public static final byte KIND_1_CELL_12 = 12;
    public static final byte KIND_1_CELL_13 = 13;
    public static final byte KIND_1_CELL_14 = 14;
    public static final byte KIND_1_CELL_15 = 15;
    /**
     * Kind 2 lists cells 0 to 11. Sprite tests it against cells 0, 1, 2, 3, 5 and 10.
     */
    public static final byte KIND_2 = 2;
    public static final byte KIND_2_CELL_0 = 0;
    public static final byte KIND_2_CELL_1 = 1;
    public static final byte KIND_2_CELL_2 = 2;
    public static final byte KIND_2_CELL_3 = 3;
    public static final byte KIND_2_CELL_4 = 4;
    public static final byte KIND_2_CELL_5 = 5;
    public static final byte KIND_2_CELL_6 = 6;
    public static final byte KIND_2_CELL_7 = 7;
    public static final byte KIND_2_CELL_8 = 8;
    public static final byte KIND_2_CELL_9 = 9;
    public static final byte KIND_2_CELL_10 = 10;
    public static final byte KIND_2_CELL_11 = 11;
    /**
     * Kind 3 lists cells 0 to 11. Sprite tests cells 1 and 5 and creates a kind 3 sprite on cell
     * 11.
     */
    public static final byte KIND_3 = 3;
    public static final byte KIND_3_CELL_0 = 0;
    public static final byte KIND_3_CELL_1 = 1;
    public static final byte KIND_3_CELL_2 = 2;
    public static final byte KIND_3_CELL_3 = 3;
    public static final byte KIND_3_CELL_4 = 4;
    public static final byte KIND_3_CELL_5 = 5;
    public static final byte KIND_3_CELL_6 = 6;
    public static final byte KIND_3_CELL_7 = 7;
    public static final byte KIND_3_CELL_8 = 8;
    public static final byte KIND_3_CELL_9 = 9;
    public static final byte KIND_3_CELL_10 = 10;
    public static final byte KIND_3_CELL_11 = 11;
    /**
     * Kind 4 lists six cells, 0 to 5.
     */
    public static final byte KIND_4 = 4;
    public static final byte KIND_4_CELL_0 = 0;
    public static final byte KIND_4_CELL_1 = 1;
    public static final byte KIND_4_CELL_2 = 2;
    public static final byte KIND_4_CELL_3 = 3;
    public static final byte KIND_4_CELL_4 = 4;
    public static final byte KIND_4_CELL_5 = 5;
    /**
     * Kind 5 lists two cells, 0 and 1.
     */
    public static final byte KIND_5 = 5;
    public static final byte KIND_5_CELL_0 = 0;
    public static final byte KIND_5_CELL_1 = 1;
    /**
     * Kind 6 lists three cells, 0 to 2.
     */
    public static final byte KIND_6 = 6;
    public static final byte KIND_6_CELL_0 = 0;
    public static final byte KIND_6_CELL_1 = 1;
    public static final byte KIND_6_CELL_2 = 2;
    /**
     * Kind 7 lists cells 0 to 8. Sprite uses cells 0, 2, 5, 6 and 7.
     */
    public static final byte KIND_7 = 7;
    public static final byte KIND_7_CELL_0 = 0;
    public static final byte KIND_7_CELL_1 = 1;
    public static final byte KIND_7_CELL_2 = 2;
    public static final byte KIND_7_CELL_3 = 3;
    public static final byte KIND_7_CELL_4 = 4;
    public static final byte KIND_7_CELL_5 = 5;
    public static final byte KIND_7_CELL_6 = 6;
    public static final byte KIND_7_CELL_7 = 7;
    public static final byte KIND_7_CELL_8 = 8;
    /**
     * Kind 8 cells run 0 to 23, the largest group. Sprite splits them into 0 to 7, 8 to 11, and 12
     * and up, and handles each range differently.
     */
    public static final byte KIND_8_CELL_0 = 0;
    public static final byte KIND_8_CELL_1 = 1;
    public static final byte KIND_8_CELL_2 = 2;
    public static final byte KIND_8_CELL_3 = 3;
    public static final byte KIND_8_CELL_4 = 4;
    public static final byte KIND_8_CELL_5 = 5;
    public static final byte KIND_8_CELL_6 = 6;
    public static final byte KIND_8_CELL_7 = 7;
    public static final byte KIND_8_CELL_8 = 8;
    public static final byte KIND_8_CELL_9 = 9;
    public static final byte KIND_8_CELL_10 = 10;
    public static final byte KIND_8_CELL_11 = 11;
    public static final byte KIND_8_CELL_12 = 12;
    public static final byte KIND_8_CELL_13 = 13;
    public static final byte KIND_8_CELL_14 = 14;
    public static final byte KIND_8_CELL_15 = 15;
    public static final byte KIND_8_CELL_16 = 16;
    public static final byte KIND_8_CELL_17 = 17;
    public static final byte KIND_8_CELL_18 = 18;
    public static final byte KIND_8_CELL_19 = 19;
    public static final byte KIND_8_CELL_20 = 20;
    public static final byte KIND_8_CELL_21 = 21;
    public static final byte KIND_8_CELL_22 = 22;
    public static final byte KIND_8_CELL_23 = 23;
    /**
     * Kinds 9, 10 and 11 each list four cells, 0 to 3. Sprite highlights every kind 10 sprite
     * whatever its cell.
     */
    public static final byte KIND_9 = 9;
    public static final byte KIND_9_CELL_0 = 0;
    public static final byte KIND_9_CELL_1 = 1;
    public static final byte KIND_9_CELL_2 = 2;
    public static final byte KIND_9_CELL_3 = 3;
    public static final byte KIND_10 = 10;
    public static final byte KIND_10_CELL_0 = 0;
    public static final byte KIND_10_CELL_1 = 1;
    public static final byte KIND_10_CELL_2 = 2;
    public static final byte KIND_10_CELL_3 = 3;
    public static final byte KIND_11 = 11;
    public static final byte KIND_11_CELL_0 = 0;
    public static final byte KIND_11_CELL_1 = 1;
    public static final byte KIND_11_CELL_2 = 2;
    public static final byte KIND_11_CELL_3 = 3;
    /**
     * Kind 12 lists nine cells, 0 to 8.
     */
    public static final byte KIND_12 = 12;
    public static final byte KIND_12_CELL_0 = 0;
    public static final byte KIND_12_CELL_1 = 1;
    public static final byte KIND_12_CELL_2 = 2;
    public static final byte KIND_12_CELL_3 = 3;
    public static final byte KIND_12_CELL_4 = 4;
    public static final byte KIND_12_CELL_5 = 5;
    public static final byte KIND_12_CELL_6 = 6;
    public static final byte KIND_12_CELL_7 = 7;
    public static final byte KIND_12_CELL_8 = 8;
    /**
     * Kind 13 lists three cells, 0 to 2.
     */
    public static final byte KIND_13 = 13;
    public static final byte KIND_13_CELL_0 = 0;
    public static final byte KIND_13_CELL_1 = 1;
    public static final byte KIND_13_CELL_2 = 2;
    /**
     * Kind 14 lists six cells, 0 to 5.
     */
    public static final byte KIND_14 = 14;
    public static final byte KIND_14_CELL_0 = 0;
    public static final byte KIND_14_CELL_1 = 1;
    public static final byte KIND_14_CELL_2 = 2;
    public static final byte KIND_14_CELL_3 = 3;
    public static final byte KIND_14_CELL_4 = 4;
    public static final byte KIND_14_CELL_5 = 5;
    /**
     * Kind 15 lists three cells, 0 to 2.
     */
    public static final byte KIND_15 = 15;
    public static final byte KIND_15_CELL_0 = 0;
    public static final byte KIND_15_CELL_1 = 1;
    public static final byte KIND_15_CELL_2 = 2;
    /**
     * Kind 16 has a single cell, 0, so kind numbers here go up to 16. Sprite uses a kind directly
     * as an index into Game.frameSets.
     */
    public static final byte KIND_16 = 16;
    public static final byte KIND_16_CELL_0 = 0;
    /**
     * Text codes are shorts from 0 to 8 rather than bytes, so they can grow past 127 without a
     * change of type.
     */
    public static final short TEXT_0 = 0;
    public static final short TEXT_1 = 1;
    public static final short TEXT_2 = 2;
    public static final short TEXT_3 = 3;
    public static final short TEXT_4 = 4;
    public static final short TEXT_5 = 5;
    public static final short TEXT_6 = 6;
    public static final short TEXT_7 = 7;
    public static final short TEXT_8 = 8;
    /**
     * Colour values are plain ints, each below 2 to the 24th, with COLOR_BLACK as 0. Sprite's
     * debug drawing passes its own literal ints to GameUtils.drawBox, not these constants.
     */
    public static final int COLOR_YELLOW = 15715906;
    public static final int COLOR_BLACK = 0;
    public static final int COLOR_GRAY = 9342606;
    public static final int COLOR_GOLD = 13016080;
    public static final int COLOR_LIGHT_YELLOW = 16442249;
    public static final int COLOR_PINK = 15756970;
    public static final int COLOR_DARK_MAUVE = 6708070;
    public static final int COLOR_PALE_CYAN = 11454149;
    public static final int COLOR_DARK_GREEN = 4087115;
    public static final int COLOR_GRAY_GREEN = 6257777;
    /**
     * Sprite turns record tile coordinates into pixels with a literal multiply by 16 rather than
     * this constant, so changing TILE_SIZE alone does not change that conversion.
     */
    public static final int TILE_SIZE = 16;
}
