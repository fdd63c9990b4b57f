/*
 * Holds integer id arrays and int positions into them, with no methods and no instance state. The
 * arrays are blank finals that the static block assigns when the class is first initialized. Every
 * position field is a compile-time constant, so other classes copy its value in when they compile,
 * and reading one does not initialize this class. A position constant only makes sense against the
 * array whose name it extends, because the same id often sits at different positions in different
 * arrays. Every array is strictly ascending, so the id in its name is also its smallest entry.
 */
package app.resources;

/**
 * Styleable attribute arrays and the positions of attributes within them.
 * Each array is named after its first attribute id and its length; each
 * position constant is named after its array and the position it holds.
 */
public abstract class ResourceIds
{

    /**
     * Nine ids, 16842964 up to 2130969724, and the constants below cover every one of its
     * positions 0 through 8. Like every array here, it is declared without a value and assigned
     * once in the static block, so a new array needs both a declaration and an assignment or the
     * class will not compile.
     */
    public static final  int[]  ATTRS_16842964_9;
    /**
     * Because this value is a compile-time constant, classes that use it hold the number 0 itself,
     * and editing it here reaches them only after they are recompiled; the same holds for every
     * position constant below.
     */
    public static final  int    ATTRS_16842964_9_INDEX_0 = 0;
    public static final  int    ATTRS_16842964_9_INDEX_1 = 1;
    public static final  int    ATTRS_16842964_9_INDEX_2 = 2;
    public static final  int    ATTRS_16842964_9_INDEX_3 = 3;
    public static final  int    ATTRS_16842964_9_INDEX_4 = 4;
    public static final  int    ATTRS_16842964_9_INDEX_5 = 5;
    public static final  int    ATTRS_16842964_9_INDEX_6 = 6;
    public static final  int    ATTRS_16842964_9_INDEX_7 = 7;
    public static final  int    ATTRS_16842964_9_INDEX_8 = 8;
    /**
     * Four ids, 2130969715, 2130969716, 2130969720 and 2130969721; no position constants are
     * declared for this array.
     */
    public static final  int[]  ATTRS_2130969715_4;
    /**
     * Three consecutive ids from 2130969366, so position n holds 2130969366 plus n; for example
     * position 2 holds 2130969368.
     */
    public static final  int[]  ATTRS_2130969366_3;
    public static final  int    ATTRS_2130969366_3_INDEX_0 = 0;
    public static final  int    ATTRS_2130969366_3_INDEX_1 = 1;
    public static final  int    ATTRS_2130969366_3_INDEX_2 = 2;
    /**
     * Twenty-eight ids, each with a position constant. The ids are not contiguous: positions 17
     * and 18 hold 2130968680 and 2130968681, then position 19 jumps to 2130969212, so a position
     * can't be worked out by subtracting the first id.
     */
    public static final  int[]  ATTRS_2130968642_28;
    public static final  int    ATTRS_2130968642_28_INDEX_0 = 0;
    public static final  int    ATTRS_2130968642_28_INDEX_1 = 1;
    public static final  int    ATTRS_2130968642_28_INDEX_2 = 2;
    public static final  int    ATTRS_2130968642_28_INDEX_3 = 3;
    public static final  int    ATTRS_2130968642_28_INDEX_4 = 4;
    public static final  int    ATTRS_2130968642_28_INDEX_5 = 5;
    public static final  int    ATTRS_2130968642_28_INDEX_6 = 6;
    public static final  int    ATTRS_2130968642_28_INDEX_7 = 7;
    public static final  int    ATTRS_2130968642_28_INDEX_8 = 8;
    public static final  int    ATTRS_2130968642_28_INDEX_9 = 9;
    public static final  int    ATTRS_2130968642_28_INDEX_10 = 10;
    public static final  int    ATTRS_2130968642_28_INDEX_11 = 11;
    public static final  int    ATTRS_2130968642_28_INDEX_12 = 12;
    public static final  int    ATTRS_2130968642_28_INDEX_13 = 13;
    public static final  int    ATTRS_2130968642_28_INDEX_14 = 14;
    public static final  int    ATTRS_2130968642_28_INDEX_15 = 15;
    public static final  int    ATTRS_2130968642_28_INDEX_16 = 16;
    public static final  int    ATTRS_2130968642_28_INDEX_17 = 17;
    public static final  int    ATTRS_2130968642_28_INDEX_18 = 18;
    public static final  int    ATTRS_2130968642_28_INDEX_19 = 19;
    public static final  int    ATTRS_2130968642_28_INDEX_20 = 20;
    public static final  int    ATTRS_2130968642_28_INDEX_21 = 21;
    public static final  int    ATTRS_2130968642_28_INDEX_22 = 22;
    public static final  int    ATTRS_2130968642_28_INDEX_23 = 23;
    public static final  int    ATTRS_2130968642_28_INDEX_24 = 24;
    public static final  int    ATTRS_2130968642_28_INDEX_25 = 25;
    public static final  int    ATTRS_2130968642_28_INDEX_26 = 26;
    public static final  int    ATTRS_2130968642_28_INDEX_27 = 27;
    /**
     * Sixteen ids with no position constants; only position 0, 16843065, is below 2130968000, and
     * positions 1 to 15 run from 2130969197 to 2130969982.
     */
    public static final  int[]  ATTRS_16843065_16;
    /**
     * Seventeen ids, no position constants. Its position 2 holds 2130969029, which is at position
     * 3 in ATTRS_16842964_9, one of many ids shared between arrays at different positions.
     */
    public static final  int[]  ATTRS_2130968622_17;
    /**
     * Five ids; position 3 holds 2130969644, the same id that sits at position 37 of
     * ATTRS_16842804_42 and position 0 of ATTRS_2130969644_2, so finding an id in one array says
     * nothing about its position in another.
     */
    public static final  int[]  ATTRS_16843072_5;
    /**
     * Twenty-five ids. Constants cover positions 0 through 22 and 24; position 23 still holds an
     * id, 2130969655, and still counts toward the length, so position 24 is the last slot, holding
     * 2130969667. Inserting an id anywhere before it would move it to 25 and change the length in
     * the names of this group.
     */
    public static final  int[]  ATTRS_16843039_25;
    public static final  int    ATTRS_16843039_25_INDEX_0 = 0;
    public static final  int    ATTRS_16843039_25_INDEX_1 = 1;
    public static final  int    ATTRS_16843039_25_INDEX_2 = 2;
    public static final  int    ATTRS_16843039_25_INDEX_3 = 3;
    public static final  int    ATTRS_16843039_25_INDEX_4 = 4;
    public static final  int    ATTRS_16843039_25_INDEX_5 = 5;
    public static final  int    ATTRS_16843039_25_INDEX_6 = 6;
    public static final  int    ATTRS_16843039_25_INDEX_7 = 7;
    public static final  int    ATTRS_16843039_25_INDEX_8 = 8;
    public static final  int    ATTRS_16843039_25_INDEX_9 = 9;
    public static final  int    ATTRS_16843039_25_INDEX_10 = 10;
    public static final  int    ATTRS_16843039_25_INDEX_11 = 11;
    public static final  int    ATTRS_16843039_25_INDEX_12 = 12;
    public static final  int    ATTRS_16843039_25_INDEX_13 = 13;
    public static final  int    ATTRS_16843039_25_INDEX_14 = 14;
    public static final  int    ATTRS_16843039_25_INDEX_15 = 15;
    public static final  int    ATTRS_16843039_25_INDEX_16 = 16;
    public static final  int    ATTRS_16843039_25_INDEX_17 = 17;
    public static final  int    ATTRS_16843039_25_INDEX_18 = 18;
    public static final  int    ATTRS_16843039_25_INDEX_19 = 19;
    public static final  int    ATTRS_16843039_25_INDEX_20 = 20;
    public static final  int    ATTRS_16843039_25_INDEX_21 = 21;
    public static final  int    ATTRS_16843039_25_INDEX_22 = 22;
    public static final  int    ATTRS_16843039_25_INDEX_24 = 24;
    /**
     * Eleven consecutive ids, 2130968748 through 2130968758; its only constant names position 0,
     * which holds the id the array is named after.
     */
    public static final  int[]  ATTRS_2130968748_11;
    public static final  int    ATTRS_2130968748_11_INDEX_0 = 0;
    /**
     * Forty-two ids. Constants are declared for every position except 2 and 38; position 37 holds
     * 2130969644 and position 38 holds 2130969655, the pair that also makes up ATTRS_2130969644_2.
     */
    public static final  int[]  ATTRS_16842804_42;
    public static final  int    ATTRS_16842804_42_INDEX_0 = 0;
    public static final  int    ATTRS_16842804_42_INDEX_1 = 1;
    public static final  int    ATTRS_16842804_42_INDEX_3 = 3;
    public static final  int    ATTRS_16842804_42_INDEX_4 = 4;
    public static final  int    ATTRS_16842804_42_INDEX_5 = 5;
    public static final  int    ATTRS_16842804_42_INDEX_6 = 6;
    public static final  int    ATTRS_16842804_42_INDEX_7 = 7;
    public static final  int    ATTRS_16842804_42_INDEX_8 = 8;
    public static final  int    ATTRS_16842804_42_INDEX_9 = 9;
    public static final  int    ATTRS_16842804_42_INDEX_10 = 10;
    public static final  int    ATTRS_16842804_42_INDEX_11 = 11;
    public static final  int    ATTRS_16842804_42_INDEX_12 = 12;
    public static final  int    ATTRS_16842804_42_INDEX_13 = 13;
    public static final  int    ATTRS_16842804_42_INDEX_14 = 14;
    public static final  int    ATTRS_16842804_42_INDEX_15 = 15;
    public static final  int    ATTRS_16842804_42_INDEX_16 = 16;
    public static final  int    ATTRS_16842804_42_INDEX_17 = 17;
    public static final  int    ATTRS_16842804_42_INDEX_18 = 18;
    public static final  int    ATTRS_16842804_42_INDEX_19 = 19;
    public static final  int    ATTRS_16842804_42_INDEX_20 = 20;
    public static final  int    ATTRS_16842804_42_INDEX_21 = 21;
    public static final  int    ATTRS_16842804_42_INDEX_22 = 22;
    public static final  int    ATTRS_16842804_42_INDEX_23 = 23;
    public static final  int    ATTRS_16842804_42_INDEX_24 = 24;
    public static final  int    ATTRS_16842804_42_INDEX_25 = 25;
    public static final  int    ATTRS_16842804_42_INDEX_26 = 26;
    public static final  int    ATTRS_16842804_42_INDEX_27 = 27;
    public static final  int    ATTRS_16842804_42_INDEX_28 = 28;
    public static final  int    ATTRS_16842804_42_INDEX_29 = 29;
    public static final  int    ATTRS_16842804_42_INDEX_30 = 30;
    public static final  int    ATTRS_16842804_42_INDEX_31 = 31;
    public static final  int    ATTRS_16842804_42_INDEX_32 = 32;
    public static final  int    ATTRS_16842804_42_INDEX_33 = 33;
    public static final  int    ATTRS_16842804_42_INDEX_34 = 34;
    public static final  int    ATTRS_16842804_42_INDEX_35 = 35;
    public static final  int    ATTRS_16842804_42_INDEX_36 = 36;
    public static final  int    ATTRS_16842804_42_INDEX_37 = 37;
    public static final  int    ATTRS_16842804_42_INDEX_39 = 39;
    public static final  int    ATTRS_16842804_42_INDEX_40 = 40;
    public static final  int    ATTRS_16842804_42_INDEX_41 = 41;
    /**
     * Seven ids, no position constants. It shares 2130969641 at position 4 with ATTRS_16842766_8,
     * but 2130969686 is at position 6 here and 7 there, so equal positions across arrays are not
     * to be relied on.
     */
    public static final  int[]  ATTRS_2130968767_7;
    /**
     * Five ids between 2130969235 and 2130969243 with gaps; its last id, 2130969243, also ends
     * ATTRS_2130968908_5. No position constants.
     */
    public static final  int[]  ATTRS_2130969235_5;
    /**
     * Two ids, 2130968807 and 2130968810, with a constant for each.
     */
    public static final  int[]  ATTRS_2130968807_2;
    public static final  int    ATTRS_2130968807_2_INDEX_0 = 0;
    public static final  int    ATTRS_2130968807_2_INDEX_1 = 1;
    /**
     * Ids 2130968808, 2130969433 and 2130969642. Position 1 holds 2130969433, which is also the
     * sole entry of ATTRS_2130969433_1; ordering is by value only, so it follows 2130968808 here
     * though it opens an array of its own.
     */
    public static final  int[]  ATTRS_2130968808_3;
    public static final  int    ATTRS_2130968808_3_INDEX_0 = 0;
    public static final  int    ATTRS_2130968808_3_INDEX_1 = 1;
    public static final  int    ATTRS_2130968808_3_INDEX_2 = 2;
    /**
     * Thirty-three ids from 2130968823 to 2130969911 with no position constants; the first six,
     * 2130968823 to 2130968828, are consecutive.
     */
    public static final  int[]  ATTRS_2130968823_33;
    /**
     * Two consecutive ids, 2130969304 and 2130969305; no position constants.
     */
    public static final  int[]  ATTRS_2130969304_2;
    /**
     * Its name carries a second id because ATTRS_2130968662_2130968809_3 also starts with
     * 2130968662 and also holds three ids; position 1, 2130969561 here against 2130968809 there,
     * is what tells the names apart.
     */
    public static final  int[]  ATTRS_2130968662_2130969561_3;
    /**
     * Seven ids with no position constants; 2130969198 and 2130969673 at positions 4 and 5 also
     * appear in ATTRS_16842766_17, at positions 8 and 15.
     */
    public static final  int[]  ATTRS_2130968822_7;
    /**
     * Shares its first id with ATTRS_2130968686_1; since the lengths 2 and 1 already differ,
     * neither name needs a second id.
     */
    public static final  int[]  ATTRS_2130968686_2;
    public static final  int    ATTRS_2130968686_2_INDEX_0 = 0;
    public static final  int    ATTRS_2130968686_2_INDEX_1 = 1;
    /**
     * Seventeen ids, no position constants. Five arrays here start with 16842766, with lengths 6,
     * 8, 17, 41 and 75, and only the length tells their names apart; a sixth with one of those
     * lengths would need a second id in its name.
     */
    public static final  int[]  ATTRS_16842766_17;
    /**
     * One id, 2130968686, so its only valid position is 0; reading any larger position from it
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final  int[]  ATTRS_2130968686_1;
    public static final  int    ATTRS_2130968686_1_INDEX_0 = 0;
    /**
     * Position 0 holds 2130968662; positions 1 to 4 hold 2130969397, 2130969399, 2130969400 and
     * 2130969401, the same ids that fill positions 0 to 3 of ATTRS_2130969397_9, each one slot
     * later here. No position constants.
     */
    public static final  int[]  ATTRS_2130968662_5;
    /**
     * Two ids, 2130969209 and 2130969375; no position constants.
     */
    public static final  int[]  ATTRS_2130969209_2;
    /**
     * Ids 16843017, 16843264 and 2130969171, with a constant for each position.
     */
    public static final  int[]  ATTRS_16843017_3;
    public static final  int    ATTRS_16843017_3_INDEX_0 = 0;
    public static final  int    ATTRS_16843017_3_INDEX_1 = 1;
    public static final  int    ATTRS_16843017_3_INDEX_2 = 2;
    /**
     * Nine ids from 2130969397 to 2130969568, no position constants; positions 4 to 8 hold
     * 2130969561, 2130969563, 2130969564, 2130969566 and 2130969568.
     */
    public static final  int[]  ATTRS_2130969397_9;
    /**
     * Five ids with no position constants; its last, 2130969943, is also the last id of
     * ATTRS_16842766_41.
     */
    public static final  int[]  ATTRS_2130969234_5;
    /**
     * Five ids with no position constants: three from 2130968908 to 2130968924, then 2130969239
     * and 2130969243.
     */
    public static final  int[]  ATTRS_2130968908_5;
    /**
     * Four consecutive ids, 2130968655 to 2130968658, then 2130968662 at position 4, the id that
     * opens ATTRS_2130968662_5. No position constants.
     */
    public static final  int[]  ATTRS_2130968655_5;
    /**
     * Six consecutive ids, so position n holds 2130969402 plus n, up to 2130969407 at position 5;
     * no position constants.
     */
    public static final  int[]  ATTRS_2130969402_6;
    /**
     * Seven ids, two below 2130968000 and five above, each with a constant.
     */
    public static final  int[]  ATTRS_16843296_7;
    public static final  int    ATTRS_16843296_7_INDEX_0 = 0;
    public static final  int    ATTRS_16843296_7_INDEX_1 = 1;
    public static final  int    ATTRS_16843296_7_INDEX_2 = 2;
    public static final  int    ATTRS_16843296_7_INDEX_3 = 3;
    public static final  int    ATTRS_16843296_7_INDEX_4 = 4;
    public static final  int    ATTRS_16843296_7_INDEX_5 = 5;
    public static final  int    ATTRS_16843296_7_INDEX_6 = 6;
    /**
     * Twenty-four ids, sharing its first id with ATTRS_16842964_9 and told apart from it by length
     * alone. Constants cover every position except 20, which holds 2130969655; position 19 holds
     * 2130969644, and position 23, the last, holds 2130969910.
     */
    public static final  int[]  ATTRS_16842964_24;
    public static final  int    ATTRS_16842964_24_INDEX_0 = 0;
    public static final  int    ATTRS_16842964_24_INDEX_1 = 1;
    public static final  int    ATTRS_16842964_24_INDEX_2 = 2;
    public static final  int    ATTRS_16842964_24_INDEX_3 = 3;
    public static final  int    ATTRS_16842964_24_INDEX_4 = 4;
    public static final  int    ATTRS_16842964_24_INDEX_5 = 5;
    public static final  int    ATTRS_16842964_24_INDEX_6 = 6;
    public static final  int    ATTRS_16842964_24_INDEX_7 = 7;
    public static final  int    ATTRS_16842964_24_INDEX_8 = 8;
    public static final  int    ATTRS_16842964_24_INDEX_9 = 9;
    public static final  int    ATTRS_16842964_24_INDEX_10 = 10;
    public static final  int    ATTRS_16842964_24_INDEX_11 = 11;
    public static final  int    ATTRS_16842964_24_INDEX_12 = 12;
    public static final  int    ATTRS_16842964_24_INDEX_13 = 13;
    public static final  int    ATTRS_16842964_24_INDEX_14 = 14;
    public static final  int    ATTRS_16842964_24_INDEX_15 = 15;
    public static final  int    ATTRS_16842964_24_INDEX_16 = 16;
    public static final  int    ATTRS_16842964_24_INDEX_17 = 17;
    public static final  int    ATTRS_16842964_24_INDEX_18 = 18;
    public static final  int    ATTRS_16842964_24_INDEX_19 = 19;
    public static final  int    ATTRS_16842964_24_INDEX_21 = 21;
    public static final  int    ATTRS_16842964_24_INDEX_22 = 22;
    public static final  int    ATTRS_16842964_24_INDEX_23 = 23;
    /**
     * Six ids. Its first two ids match those of ATTRS_16842766_8, and position 3 holds 2130969246
     * in both, but position 2 holds 2130968735 here and 2130968766 there, so constants of one
     * array must not be used with the other.
     */
    public static final  int[]  ATTRS_16842766_6;
    public static final  int    ATTRS_16842766_6_INDEX_0 = 0;
    public static final  int    ATTRS_16842766_6_INDEX_1 = 1;
    public static final  int    ATTRS_16842766_6_INDEX_2 = 2;
    public static final  int    ATTRS_16842766_6_INDEX_3 = 3;
    public static final  int    ATTRS_16842766_6_INDEX_4 = 4;
    public static final  int    ATTRS_16842766_6_INDEX_5 = 5;
    /**
     * Eight ids, with constants only for positions 0, 2, 4 and 7; positions 1, 3, 5 and 6 still
     * hold 16843027, 2130969246, 2130969644 and 2130969655 and count toward the length.
     */
    public static final  int[]  ATTRS_16842766_8;
    public static final  int    ATTRS_16842766_8_INDEX_0 = 0;
    public static final  int    ATTRS_16842766_8_INDEX_2 = 2;
    public static final  int    ATTRS_16842766_8_INDEX_4 = 4;
    public static final  int    ATTRS_16842766_8_INDEX_7 = 7;
    /**
     * Eleven ids, with constants for positions 1 to 5 and 7 to 10; position 0 holds 16843277 and
     * position 6 holds 2130969546.
     */
    public static final  int[]  ATTRS_16843277_11;
    public static final  int    ATTRS_16843277_11_INDEX_1 = 1;
    public static final  int    ATTRS_16843277_11_INDEX_2 = 2;
    public static final  int    ATTRS_16843277_11_INDEX_3 = 3;
    public static final  int    ATTRS_16843277_11_INDEX_4 = 4;
    public static final  int    ATTRS_16843277_11_INDEX_5 = 5;
    public static final  int    ATTRS_16843277_11_INDEX_7 = 7;
    public static final  int    ATTRS_16843277_11_INDEX_8 = 8;
    public static final  int    ATTRS_16843277_11_INDEX_9 = 9;
    public static final  int    ATTRS_16843277_11_INDEX_10 = 10;
    /**
     * Ten ids, each with a constant. Positions 0 to 3 hold the consecutive ids 16843191 to
     * 16843194, which sit at positions 2 to 5 of ATTRS_16842964_24, so position 0 here matches
     * position 2 there.
     */
    public static final  int[]  ATTRS_16843191_10;
    public static final  int    ATTRS_16843191_10_INDEX_0 = 0;
    public static final  int    ATTRS_16843191_10_INDEX_1 = 1;
    public static final  int    ATTRS_16843191_10_INDEX_2 = 2;
    public static final  int    ATTRS_16843191_10_INDEX_3 = 3;
    public static final  int    ATTRS_16843191_10_INDEX_4 = 4;
    public static final  int    ATTRS_16843191_10_INDEX_5 = 5;
    public static final  int    ATTRS_16843191_10_INDEX_6 = 6;
    public static final  int    ATTRS_16843191_10_INDEX_7 = 7;
    public static final  int    ATTRS_16843191_10_INDEX_8 = 8;
    public static final  int    ATTRS_16843191_10_INDEX_9 = 9;
    /**
     * Thirteen ids, no position constants. Its first id, 16843237, is at position 6 of both
     * ATTRS_16842964_24 and ATTRS_16842804_42.
     */
    public static final  int[]  ATTRS_16843237_13;
    /**
     * Eleven ids, with constants for every position except 5, which holds 2130968738. Positions 5
     * and 10 hold 2130968738 and 2130969960, the two ids that make up ATTRS_2130968738_2.
     */
    public static final  int[]  ATTRS_16843015_11;
    public static final  int    ATTRS_16843015_11_INDEX_0 = 0;
    public static final  int    ATTRS_16843015_11_INDEX_1 = 1;
    public static final  int    ATTRS_16843015_11_INDEX_2 = 2;
    public static final  int    ATTRS_16843015_11_INDEX_3 = 3;
    public static final  int    ATTRS_16843015_11_INDEX_4 = 4;
    public static final  int    ATTRS_16843015_11_INDEX_6 = 6;
    public static final  int    ATTRS_16843015_11_INDEX_7 = 7;
    public static final  int    ATTRS_16843015_11_INDEX_8 = 8;
    public static final  int    ATTRS_16843015_11_INDEX_9 = 9;
    public static final  int    ATTRS_16843015_11_INDEX_10 = 10;
    /**
     * Two consecutive ids, 2130969718 and 2130969719; no position constants.
     */
    public static final  int[]  ATTRS_2130969718_2;
    /**
     * Five ids, with constants for positions 0 to 3; position 4, the last, holds 2130969296.
     */
    public static final  int[]  ATTRS_2130968996_5;
    public static final  int    ATTRS_2130968996_5_INDEX_0 = 0;
    public static final  int    ATTRS_2130968996_5_INDEX_1 = 1;
    public static final  int    ATTRS_2130968996_5_INDEX_2 = 2;
    public static final  int    ATTRS_2130968996_5_INDEX_3 = 3;
    /**
     * Ids 2130968738 and 2130969960; the second is also the only id of ATTRS_2130969960_1, and
     * both appear in ATTRS_16843015_11 at positions 5 and 10.
     */
    public static final  int[]  ATTRS_2130968738_2;
    public static final  int    ATTRS_2130968738_2_INDEX_0 = 0;
    public static final  int    ATTRS_2130968738_2_INDEX_1 = 1;
    /**
     * The pair 2130969644 and 2130969655, which also sit side by side in several longer arrays,
     * for example at positions 37 and 38 of ATTRS_16842804_42 and 63 and 64 of ATTRS_16842766_75.
     */
    public static final  int[]  ATTRS_2130969644_2;
    public static final  int    ATTRS_2130969644_2_INDEX_0 = 0;
    public static final  int    ATTRS_2130969644_2_INDEX_1 = 1;
    /**
     * Ids 2130968978 and 2130969726, each with a constant.
     */
    public static final  int[]  ATTRS_2130968978_2;
    public static final  int    ATTRS_2130968978_2_INDEX_0 = 0;
    public static final  int    ATTRS_2130968978_2_INDEX_1 = 1;
    /**
     * Seven ids in two consecutive runs, 2130969869 to 2130969872 and 2130969929 to 2130969931; no
     * position constants.
     */
    public static final  int[]  ATTRS_2130969869_7;
    /**
     * Five ids, each with a constant; its ids 16844159 and 2130969374, at positions 2 and 4, are
     * also positions 1 and 2 of ATTRS_16842804_16844159_3.
     */
    public static final  int[]  ATTRS_16843958_5;
    public static final  int    ATTRS_16843958_5_INDEX_0 = 0;
    public static final  int    ATTRS_16843958_5_INDEX_1 = 1;
    public static final  int    ATTRS_16843958_5_INDEX_2 = 2;
    public static final  int    ATTRS_16843958_5_INDEX_3 = 3;
    public static final  int    ATTRS_16843958_5_INDEX_4 = 4;
    /**
     * The second id in the name is there because ATTRS_16842804_2130969044_3 also opens with
     * 16842804 and has three ids; position 1, 16844159 here and 2130969044 there, separates them.
     */
    public static final  int[]  ATTRS_16842804_16844159_3;
    public static final  int    ATTRS_16842804_16844159_3_INDEX_0 = 0;
    public static final  int    ATTRS_16842804_16844159_3_INDEX_1 = 1;
    public static final  int    ATTRS_16842804_16844159_3_INDEX_2 = 2;
    /**
     * Ids 2130968662, 2130968809 and 2130969285, with no position constants; its naming partner is
     * ATTRS_2130968662_2130969561_3.
     */
    public static final  int[]  ATTRS_2130968662_2130968809_3;
    /**
     * Five ids with a constant for each; position 2 holds 2130969540, which is also at position 12
     * of ATTRS_16842804_17.
     */
    public static final  int[]  ATTRS_2130969394_5;
    public static final  int    ATTRS_2130969394_5_INDEX_0 = 0;
    public static final  int    ATTRS_2130969394_5_INDEX_1 = 1;
    public static final  int    ATTRS_2130969394_5_INDEX_2 = 2;
    public static final  int    ATTRS_2130969394_5_INDEX_3 = 3;
    public static final  int    ATTRS_2130969394_5_INDEX_4 = 4;
    /**
     * Twelve ids, no position constants; positions 3 to 7 hold the consecutive ids 2130969059 to
     * 2130969063, and position 11, the last, holds 2130969644.
     */
    public static final  int[]  ATTRS_16843093_12;
    /**
     * Twenty-four ids, no position constants; it shares the length 24 with ATTRS_16842964_24, but
     * their first ids differ, so the names stay distinct.
     */
    public static final  int[]  ATTRS_2130968617_24;
    /**
     * Eighteen ids, no position constants; positions 11 to 13 hold 2130969561, 2130969566 and
     * 2130969568.
     */
    public static final  int[]  ATTRS_2130968821_18;
    /**
     * Thirty-eight ids, no position constants. Position 1 holds 16842964 and position 3 holds
     * 16843039, each the first id of other arrays here; in this array they are ordinary members.
     */
    public static final  int[]  ATTRS_16842931_38;
    /**
     * One id, 2130969433, with a constant for position 0.
     */
    public static final  int[]  ATTRS_2130969433_1;
    public static final  int    ATTRS_2130969433_1_INDEX_0 = 0;
    /**
     * Ids 2130969476 and 2130969961; no position constants.
     */
    public static final  int[]  ATTRS_2130969476_2;
    /**
     * One id, 2130969247, with no position constant.
     */
    public static final  int[]  ATTRS_2130969247_1;
    /**
     * One id, 2130968694, with a constant for position 0.
     */
    public static final  int[]  ATTRS_2130968694_1;
    public static final  int    ATTRS_2130968694_1_INDEX_0 = 0;
    /**
     * Seventeen ids, no position constants. Six arrays here open with 16842804; those of lengths
     * 42, 17, 29 and 9 are told apart by length, while the two of length 3 add their second id to
     * the name.
     */
    public static final  int[]  ATTRS_16842804_17;
    /**
     * Twenty-nine ids, no position constants; positions 0 to 6 all hold ids below 2130968000, and
     * the remaining twenty-two run from 2130968632 to 2130969970.
     */
    public static final  int[]  ATTRS_16842804_29;
    /**
     * Ten ids, each with a constant: 2130968946 to 2130968950 at positions 0 to 4, then 2130968952
     * to 2130968956 at 5 to 9, so position 5 holds 2130968952, not 2130968951.
     */
    public static final  int[]  ATTRS_2130968946_10;
    public static final  int    ATTRS_2130968946_10_INDEX_0 = 0;
    public static final  int    ATTRS_2130968946_10_INDEX_1 = 1;
    public static final  int    ATTRS_2130968946_10_INDEX_2 = 2;
    public static final  int    ATTRS_2130968946_10_INDEX_3 = 3;
    public static final  int    ATTRS_2130968946_10_INDEX_4 = 4;
    public static final  int    ATTRS_2130968946_10_INDEX_5 = 5;
    public static final  int    ATTRS_2130968946_10_INDEX_6 = 6;
    public static final  int    ATTRS_2130968946_10_INDEX_7 = 7;
    public static final  int    ATTRS_2130968946_10_INDEX_8 = 8;
    public static final  int    ATTRS_2130968946_10_INDEX_9 = 9;
    /**
     * Eleven ids, no position constants: seven consecutive ids, 2130968934 to 2130968940, then
     * 2130969644, 2130969655, 2130969727 and 2130969728.
     */
    public static final  int[]  ATTRS_2130968934_11;
    /**
     * Eight ids, with constants only for positions 2 to 6. Positions 0 to 4 hold the same ids as
     * positions 0 to 4 of ATTRS_16843039_25, but position 5 holds 2130968945 here against
     * 2130968689 there.
     */
    public static final  int[]  ATTRS_16843039_8;
    public static final  int    ATTRS_16843039_8_INDEX_2 = 2;
    public static final  int    ATTRS_16843039_8_INDEX_3 = 3;
    public static final  int    ATTRS_16843039_8_INDEX_4 = 4;
    public static final  int    ATTRS_16843039_8_INDEX_5 = 5;
    public static final  int    ATTRS_16843039_8_INDEX_6 = 6;
    /**
     * Forty-one ids, no position constants; six ids below 2130968000 come first, then thirty-five
     * from 2130968760 to 2130969943.
     */
    public static final  int[]  ATTRS_16842766_41;
    /**
     * Three consecutive ids, 2130969689 to 2130969691; no position constants.
     */
    public static final  int[]  ATTRS_2130969689_3;
    /**
     * Ten ids, each with a constant. Three arrays open with 16843039, of lengths 25, 8 and 10;
     * this one differs from the other two already at position 1, which holds 2130968615.
     */
    public static final  int[]  ATTRS_16843039_10;
    public static final  int    ATTRS_16843039_10_INDEX_0 = 0;
    public static final  int    ATTRS_16843039_10_INDEX_1 = 1;
    public static final  int    ATTRS_16843039_10_INDEX_2 = 2;
    public static final  int    ATTRS_16843039_10_INDEX_3 = 3;
    public static final  int    ATTRS_16843039_10_INDEX_4 = 4;
    public static final  int    ATTRS_16843039_10_INDEX_5 = 5;
    public static final  int    ATTRS_16843039_10_INDEX_6 = 6;
    public static final  int    ATTRS_16843039_10_INDEX_7 = 7;
    public static final  int    ATTRS_16843039_10_INDEX_8 = 8;
    public static final  int    ATTRS_16843039_10_INDEX_9 = 9;
    /**
     * One id, 2130969983, with a constant for position 0.
     */
    public static final  int[]  ATTRS_2130969983_1;
    public static final  int    ATTRS_2130969983_1_INDEX_0 = 0;
    /**
     * One id, 2130969960, with no position constant; the same id is position 1 of
     * ATTRS_2130968738_2.
     */
    public static final  int[]  ATTRS_2130969960_1;
    /**
     * Three ids, 16842754, 16842994 and 16843087, all below 2130968000; no position constants.
     */
    public static final  int[]  ATTRS_16842754_3;
    /**
     * Twenty-seven ids, each with a constant. Positions 0 to 21 hold 2130969750 to 2130969771, so
     * there position n holds 2130969750 plus n; after that the run breaks, and position 22 holds
     * 2130969773 rather than 2130969772.
     */
    public static final  int[]  ATTRS_2130969750_27;
    public static final  int    ATTRS_2130969750_27_INDEX_0 = 0;
    public static final  int    ATTRS_2130969750_27_INDEX_1 = 1;
    public static final  int    ATTRS_2130969750_27_INDEX_2 = 2;
    public static final  int    ATTRS_2130969750_27_INDEX_3 = 3;
    public static final  int    ATTRS_2130969750_27_INDEX_4 = 4;
    public static final  int    ATTRS_2130969750_27_INDEX_5 = 5;
    public static final  int    ATTRS_2130969750_27_INDEX_6 = 6;
    public static final  int    ATTRS_2130969750_27_INDEX_7 = 7;
    public static final  int    ATTRS_2130969750_27_INDEX_8 = 8;
    public static final  int    ATTRS_2130969750_27_INDEX_9 = 9;
    public static final  int    ATTRS_2130969750_27_INDEX_10 = 10;
    public static final  int    ATTRS_2130969750_27_INDEX_11 = 11;
    public static final  int    ATTRS_2130969750_27_INDEX_12 = 12;
    public static final  int    ATTRS_2130969750_27_INDEX_13 = 13;
    public static final  int    ATTRS_2130969750_27_INDEX_14 = 14;
    public static final  int    ATTRS_2130969750_27_INDEX_15 = 15;
    public static final  int    ATTRS_2130969750_27_INDEX_16 = 16;
    public static final  int    ATTRS_2130969750_27_INDEX_17 = 17;
    public static final  int    ATTRS_2130969750_27_INDEX_18 = 18;
    public static final  int    ATTRS_2130969750_27_INDEX_19 = 19;
    public static final  int    ATTRS_2130969750_27_INDEX_20 = 20;
    public static final  int    ATTRS_2130969750_27_INDEX_21 = 21;
    public static final  int    ATTRS_2130969750_27_INDEX_22 = 22;
    public static final  int    ATTRS_2130969750_27_INDEX_23 = 23;
    public static final  int    ATTRS_2130969750_27_INDEX_24 = 24;
    public static final  int    ATTRS_2130969750_27_INDEX_25 = 25;
    public static final  int    ATTRS_2130969750_27_INDEX_26 = 26;
    /**
     * One id, 2130969849, with a constant for position 0.
     */
    public static final  int[]  ATTRS_2130969849_1;
    public static final  int    ATTRS_2130969849_1_INDEX_0 = 0;
    /**
     * Seventy-five ids, the longest array here. Constants cover positions 0 to 62 and 65 to 74;
     * positions 63 and 64 hold 2130969644 and 2130969655, so the constant for 65 picks 2130969705,
     * the sixty-sixth id.
     */
    public static final  int[]  ATTRS_16842766_75;
    public static final  int    ATTRS_16842766_75_INDEX_0 = 0;
    public static final  int    ATTRS_16842766_75_INDEX_1 = 1;
    public static final  int    ATTRS_16842766_75_INDEX_2 = 2;
    public static final  int    ATTRS_16842766_75_INDEX_3 = 3;
    public static final  int    ATTRS_16842766_75_INDEX_4 = 4;
    public static final  int    ATTRS_16842766_75_INDEX_5 = 5;
    public static final  int    ATTRS_16842766_75_INDEX_6 = 6;
    public static final  int    ATTRS_16842766_75_INDEX_7 = 7;
    public static final  int    ATTRS_16842766_75_INDEX_8 = 8;
    public static final  int    ATTRS_16842766_75_INDEX_9 = 9;
    public static final  int    ATTRS_16842766_75_INDEX_10 = 10;
    public static final  int    ATTRS_16842766_75_INDEX_11 = 11;
    public static final  int    ATTRS_16842766_75_INDEX_12 = 12;
    public static final  int    ATTRS_16842766_75_INDEX_13 = 13;
    public static final  int    ATTRS_16842766_75_INDEX_14 = 14;
    public static final  int    ATTRS_16842766_75_INDEX_15 = 15;
    public static final  int    ATTRS_16842766_75_INDEX_16 = 16;
    public static final  int    ATTRS_16842766_75_INDEX_17 = 17;
    public static final  int    ATTRS_16842766_75_INDEX_18 = 18;
    public static final  int    ATTRS_16842766_75_INDEX_19 = 19;
    public static final  int    ATTRS_16842766_75_INDEX_20 = 20;
    public static final  int    ATTRS_16842766_75_INDEX_21 = 21;
    public static final  int    ATTRS_16842766_75_INDEX_22 = 22;
    public static final  int    ATTRS_16842766_75_INDEX_23 = 23;
    public static final  int    ATTRS_16842766_75_INDEX_24 = 24;
    public static final  int    ATTRS_16842766_75_INDEX_25 = 25;
    public static final  int    ATTRS_16842766_75_INDEX_26 = 26;
    public static final  int    ATTRS_16842766_75_INDEX_27 = 27;
    public static final  int    ATTRS_16842766_75_INDEX_28 = 28;
    public static final  int    ATTRS_16842766_75_INDEX_29 = 29;
    public static final  int    ATTRS_16842766_75_INDEX_30 = 30;
    public static final  int    ATTRS_16842766_75_INDEX_31 = 31;
    public static final  int    ATTRS_16842766_75_INDEX_32 = 32;
    public static final  int    ATTRS_16842766_75_INDEX_33 = 33;
    public static final  int    ATTRS_16842766_75_INDEX_34 = 34;
    public static final  int    ATTRS_16842766_75_INDEX_35 = 35;
    public static final  int    ATTRS_16842766_75_INDEX_36 = 36;
    public static final  int    ATTRS_16842766_75_INDEX_37 = 37;
    public static final  int    ATTRS_16842766_75_INDEX_38 = 38;
    public static final  int    ATTRS_16842766_75_INDEX_39 = 39;
    public static final  int    ATTRS_16842766_75_INDEX_40 = 40;
    public static final  int    ATTRS_16842766_75_INDEX_41 = 41;
    public static final  int    ATTRS_16842766_75_INDEX_42 = 42;
    public static final  int    ATTRS_16842766_75_INDEX_43 = 43;
    public static final  int    ATTRS_16842766_75_INDEX_44 = 44;
    public static final  int    ATTRS_16842766_75_INDEX_45 = 45;
    public static final  int    ATTRS_16842766_75_INDEX_46 = 46;
    public static final  int    ATTRS_16842766_75_INDEX_47 = 47;
    public static final  int    ATTRS_16842766_75_INDEX_48 = 48;
    public static final  int    ATTRS_16842766_75_INDEX_49 = 49;
    public static final  int    ATTRS_16842766_75_INDEX_50 = 50;
    public static final  int    ATTRS_16842766_75_INDEX_51 = 51;
    public static final  int    ATTRS_16842766_75_INDEX_52 = 52;
    public static final  int    ATTRS_16842766_75_INDEX_53 = 53;
    public static final  int    ATTRS_16842766_75_INDEX_54 = 54;
    public static final  int    ATTRS_16842766_75_INDEX_55 = 55;
    public static final  int    ATTRS_16842766_75_INDEX_56 = 56;
    public static final  int    ATTRS_16842766_75_INDEX_57 = 57;
    public static final  int    ATTRS_16842766_75_INDEX_58 = 58;
    public static final  int    ATTRS_16842766_75_INDEX_59 = 59;
    public static final  int    ATTRS_16842766_75_INDEX_60 = 60;
    public static final  int    ATTRS_16842766_75_INDEX_61 = 61;
    public static final  int    ATTRS_16842766_75_INDEX_62 = 62;
    public static final  int    ATTRS_16842766_75_INDEX_65 = 65;
    public static final  int    ATTRS_16842766_75_INDEX_66 = 66;
    public static final  int    ATTRS_16842766_75_INDEX_67 = 67;
    public static final  int    ATTRS_16842766_75_INDEX_68 = 68;
    public static final  int    ATTRS_16842766_75_INDEX_69 = 69;
    public static final  int    ATTRS_16842766_75_INDEX_70 = 70;
    public static final  int    ATTRS_16842766_75_INDEX_71 = 71;
    public static final  int    ATTRS_16842766_75_INDEX_72 = 72;
    public static final  int    ATTRS_16842766_75_INDEX_73 = 73;
    public static final  int    ATTRS_16842766_75_INDEX_74 = 74;
    /**
     * Three ids, each with a constant; ATTRS_16842804_16844159_3 is the other three-id array
     * starting with 16842804, which is why both names hold a second id.
     */
    public static final  int[]  ATTRS_16842804_2130969044_3;
    public static final  int    ATTRS_16842804_2130969044_3_INDEX_0 = 0;
    public static final  int    ATTRS_16842804_2130969044_3_INDEX_1 = 1;
    public static final  int    ATTRS_16842804_2130969044_3_INDEX_2 = 2;
    /**
     * Nine ids, no position constants; it shares the length 9 with ATTRS_16842964_9 and
     * ATTRS_2130969397_9, and the differing first ids keep the names apart.
     */
    public static final  int[]  ATTRS_16842804_9;
    static {
        // Each array is assigned exactly once in this block. Each literal has to stay strictly
        // ascending and hold as many ids as its name says; adding or removing an id shifts every
        // later position, so the name and every position constant after the changed slot must
        // change with it.
        ATTRS_16842964_9 = new int[] { 16842964, 16843919, 16844096, 2130969029, 2130969058, 2130969370, 2130969371, 2130969372, 2130969724 };
        ATTRS_2130969715_4 = new int[] { 2130969715, 2130969716, 2130969720, 2130969721 };
        ATTRS_2130969366_3 = new int[] { 2130969366, 2130969367, 2130969368 };
        // Position 27, the last, holds 2130969963, one more than the 2130969962 at position 26.
        ATTRS_2130968642_28 = new int[] { 2130968642, 2130968654, 2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130969212, 2130969213, 2130969294, 2130969461, 2130969465, 2130969547, 2130969549, 2130969962, 2130969963 };
        ATTRS_16843065_16 = new int[] { 16843065, 2130969197, 2130969236, 2130969239, 2130969244, 2130969475, 2130969668, 2130969670, 2130969924, 2130969927, 2130969944, 2130969972, 2130969978, 2130969980, 2130969981, 2130969982 };
        ATTRS_2130968622_17 = new int[] { 2130968622, 2130968662, 2130969029, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969201, 2130969471, 2130969540, 2130969561, 2130969563, 2130969564, 2130969621 };
        ATTRS_16843072_5 = new int[] { 16843072, 2130968900, 2130969257, 2130969644, 2130969655 };
        ATTRS_16843039_25 = new int[] { 16843039, 16843040, 16843840, 2130968662, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968695, 2130968696, 2130968697, 2130968698, 2130969174, 2130969399, 2130969400, 2130969401, 2130969561, 2130969563, 2130969564, 2130969568, 2130969644, 2130969655, 2130969667 };
        ATTRS_2130968748_11 = new int[] { 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758 };
        ATTRS_16842804_42 = new int[] { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968768, 2130968769, 2130968773, 2130968774, 2130968777, 2130968778, 2130968779, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968792, 2130968793, 2130968794, 2130968796, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130969046, 2130969198, 2130969216, 2130969221, 2130969623, 2130969644, 2130969655, 2130969673, 2130969844, 2130969859 };
        ATTRS_2130968767_7 = new int[] { 2130968767, 2130968788, 2130968789, 2130968790, 2130969641, 2130969685, 2130969686 };
        ATTRS_2130969235_5 = new int[] { 2130969235, 2130969238, 2130969240, 2130969242, 2130969243 };
        ATTRS_2130968807_2 = new int[] { 2130968807, 2130968810 };
        ATTRS_2130968808_3 = new int[] { 2130968808, 2130969433, 2130969642 };
        ATTRS_2130968823_33 = new int[] { 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968941, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969091, 2130969169, 2130969464, 2130969630, 2130969632, 2130969725, 2130969736, 2130969738, 2130969894, 2130969896, 2130969897, 2130969904, 2130969905, 2130969908, 2130969911 };
        ATTRS_2130969304_2 = new int[] { 2130969304, 2130969305 };
        ATTRS_2130968662_2130969561_3 = new int[] { 2130968662, 2130969561, 2130969568 };
        ATTRS_2130968822_7 = new int[] { 2130968822, 2130969029, 2130969081, 2130969082, 2130969198, 2130969673, 2130969677 };
        ATTRS_2130968686_2 = new int[] { 2130968686, 2130968687 };
        ATTRS_16842766_17 = new int[] { 16842766, 2130968662, 2130968663, 2130968702, 2130969029, 2130969046, 2130969099, 2130969100, 2130969198, 2130969214, 2130969463, 2130969598, 2130969623, 2130969644, 2130969655, 2130969673, 2130969958 };
        ATTRS_2130968686_1 = new int[] { 2130968686 };
        ATTRS_2130968662_5 = new int[] { 2130968662, 2130969397, 2130969399, 2130969400, 2130969401 };
        ATTRS_2130969209_2 = new int[] { 2130969209, 2130969375 };
        ATTRS_16843017_3 = new int[] { 16843017, 16843264, 2130969171 };
        ATTRS_2130969397_9 = new int[] { 2130969397, 2130969399, 2130969400, 2130969401, 2130969561, 2130969563, 2130969564, 2130969566, 2130969568 };
        ATTRS_2130969234_5 = new int[] { 2130969234, 2130969241, 2130969940, 2130969942, 2130969943 };
        ATTRS_2130968908_5 = new int[] { 2130968908, 2130968909, 2130968924, 2130969239, 2130969243 };
        ATTRS_2130968655_5 = new int[] { 2130968655, 2130968656, 2130968657, 2130968658, 2130968662 };
        ATTRS_2130969402_6 = new int[] { 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407 };
        ATTRS_16843296_7 = new int[] { 16843296, 16843916, 2130969021, 2130969680, 2130969681, 2130969682, 2130969683 };
        ATTRS_16842964_24 = new int[] { 16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968662, 2130968663, 2130968951, 2130969029, 2130969215, 2130969217, 2130969219, 2130969220, 2130969222, 2130969223, 2130969557, 2130969623, 2130969644, 2130969655, 2130969727, 2130969728, 2130969910 };
        ATTRS_16842766_6 = new int[] { 16842766, 16843027, 2130968735, 2130969246, 2130969644, 2130969655 };
        ATTRS_16842766_8 = new int[] { 16842766, 16843027, 2130968766, 2130969246, 2130969641, 2130969644, 2130969655, 2130969686 };
        ATTRS_16843277_11 = new int[] { 16843277, 2130968662, 2130968979, 2130968980, 2130968981, 2130968982, 2130969546, 2130969608, 2130969994, 2130969995, 2130969996 };
        ATTRS_16843191_10 = new int[] { 16843191, 16843192, 16843193, 16843194, 2130969254, 2130969268, 2130969269, 2130969276, 2130969277, 2130969282 };
        ATTRS_16843237_13 = new int[] { 16843237, 2130968743, 2130968768, 2130968770, 2130968771, 2130968772, 2130968773, 2130969623, 2130969644, 2130969655, 2130969717, 2130969727, 2130969728 };
        ATTRS_16843015_11 = new int[] { 16843015, 2130968727, 2130968729, 2130968731, 2130968732, 2130968738, 2130968759, 2130968775, 2130969047, 2130969054, 2130969960 };
        ATTRS_2130969718_2 = new int[] { 2130969718, 2130969719 };
        ATTRS_2130968996_5 = new int[] { 2130968996, 2130968998, 2130968999, 2130969001, 2130969296 };
        ATTRS_2130968738_2 = new int[] { 2130968738, 2130969960 };
        ATTRS_2130969644_2 = new int[] { 2130969644, 2130969655 };
        ATTRS_2130968978_2 = new int[] { 2130968978, 2130969726 };
        ATTRS_2130969869_7 = new int[] { 2130969869, 2130969870, 2130969871, 2130969872, 2130969929, 2130969930, 2130969931 };
        ATTRS_16843958_5 = new int[] { 16843958, 16844144, 16844159, 2130969167, 2130969374 };
        ATTRS_16842804_16844159_3 = new int[] { 16842804, 16844159, 2130969374 };
        ATTRS_2130968662_2130968809_3 = new int[] { 2130968662, 2130968809, 2130969285 };
        ATTRS_2130969394_5 = new int[] { 2130969394, 2130969396, 2130969540, 2130969737, 2130969895 };
        ATTRS_16843093_12 = new int[] { 16843093, 16843097, 16843173, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969066, 2130969080, 2130969398, 2130969644 };
        ATTRS_2130968617_24 = new int[] { 2130968617, 2130968662, 2130969029, 2130969210, 2130969211, 2130969218, 2130969252, 2130969253, 2130969255, 2130969258, 2130969260, 2130969261, 2130969265, 2130969266, 2130969267, 2130969279, 2130969280, 2130969281, 2130969282, 2130969289, 2130969290, 2130969293, 2130969468, 2130969470 };
        ATTRS_2130968821_18 = new int[] { 2130968821, 2130968933, 2130969058, 2130969065, 2130969067, 2130969068, 2130969190, 2130969191, 2130969263, 2130969275, 2130969472, 2130969561, 2130969566, 2130969568, 2130969633, 2130969644, 2130969655, 2130969734 };
        // Four ids below 2130968000 plus thirty-four above give the 38 in ATTRS_16842931_38.
        ATTRS_16842931_38 = new int[] { 16842931, 16842964, 16842973, 16843039, 2130968705, 2130968998, 2130968999, 2130969019, 2130969029, 2130969043, 2130969190, 2130969253, 2130969256, 2130969259, 2130969260, 2130969261, 2130969262, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969278, 2130969280, 2130969282, 2130969283, 2130969470, 2130969644, 2130969655, 2130969712, 2130969730, 2130969731, 2130969732, 2130969733, 2130969919 };
        ATTRS_2130969433_1 = new int[] { 2130969433 };
        ATTRS_2130969476_2 = new int[] { 2130969476, 2130969961 };
        ATTRS_2130969247_1 = new int[] { 2130969247 };
        ATTRS_2130968694_1 = new int[] { 2130968694 };
        ATTRS_16842804_17 = new int[] { 16842804, 16843039, 16843087, 16843088, 2130968662, 2130968984, 2130968986, 2130969029, 2130969170, 2130969199, 2130969370, 2130969371, 2130969540, 2130969727, 2130969728, 2130969841, 2130969893 };
        ATTRS_16842804_29 = new int[] { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968632, 2130968633, 2130968645, 2130968652, 2130968662, 2130968811, 2130968899, 2130968985, 2130969175, 2130969190, 2130969199, 2130969224, 2130969297, 2130969604, 2130969605, 2130969634, 2130969635, 2130969636, 2130969735, 2130969745, 2130969959, 2130969970 };
        ATTRS_2130968946_10 = new int[] { 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956 };
        ATTRS_2130968934_11 = new int[] { 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130969644, 2130969655, 2130969727, 2130969728 };
        ATTRS_16843039_8 = new int[] { 16843039, 16843040, 16843840, 2130968662, 2130968688, 2130968945, 2130969644, 2130969655 };
        ATTRS_16842766_41 = new int[] { 16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968760, 2130969188, 2130969189, 2130969288, 2130969291, 2130969477, 2130969866, 2130969867, 2130969868, 2130969873, 2130969874, 2130969875, 2130969879, 2130969880, 2130969881, 2130969882, 2130969883, 2130969887, 2130969888, 2130969889, 2130969890, 2130969924, 2130969925, 2130969926, 2130969928, 2130969932, 2130969933, 2130969934, 2130969935, 2130969936, 2130969937, 2130969938, 2130969939, 2130969941, 2130969943 };
        ATTRS_2130969689_3 = new int[] { 2130969689, 2130969690, 2130969691 };
        ATTRS_16843039_10 = new int[] { 16843039, 2130968615, 2130968635, 2130968659, 2130968662, 2130968663, 2130969029, 2130969459, 2130969644, 2130969655 };
        ATTRS_2130969983_1 = new int[] { 2130969983 };
        ATTRS_2130969960_1 = new int[] { 2130969960 };
        ATTRS_16842754_3 = new int[] { 16842754, 16842994, 16843087 };
        // Here 2130969771 sits at position 21, and 2130969778 at position 26 is the last of 27.
        ATTRS_2130969750_27 = new int[] { 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969773, 2130969774, 2130969776, 2130969777, 2130969778 };
        ATTRS_2130969849_1 = new int[] { 2130969849 };
        // At the tail of this list, position 62 is 2130969596, positions 63 and 64 are 2130969644
        // and 2130969655, and position 74 is 2130969744, the last, which makes the length 75.
        ATTRS_16842766_75 = new int[] { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968965, 2130968966, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969055, 2130969056, 2130969064, 2130969193, 2130969194, 2130969195, 2130969196, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576, 2130969585, 2130969586, 2130969587, 2130969594, 2130969595, 2130969596, 2130969644, 2130969655, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969742, 2130969743, 2130969744 };
        ATTRS_16842804_2130969044_3 = new int[] { 16842804, 2130969044, 2130969045 };
        // 16842904 is position 1 here and 2 in ATTRS_16842804_42, while 16843087 is 6 here and 5
        // there.
        ATTRS_16842804_9 = new int[] { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968662, 2130969672 };
    }
}
