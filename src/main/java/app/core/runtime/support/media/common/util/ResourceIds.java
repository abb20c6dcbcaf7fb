/*
 * Holds fixed integer tables: 214 named int constants and 34 int arrays, with no methods that read
 * or combine them. Every member is public static final, so callers reach each one directly by
 * name. The array entries fall in two numeric bands: 16842752 to 16844165 and 2130968578 to
 * 2130969228. Every non-empty array lists its entries in strictly increasing order. In arrays that
 * hold both bands, the lower band comes first.
 */
package app.core.runtime.support.media.common.util;

public final class ResourceIds {
    /**
     * These are compile-time int constants, so Java copies each value into every class that reads
     * it at that class's compile time; a changed number here takes effect in a caller only after
     * the caller is recompiled. Many names share a value: constant2, constant3 and constant10 all
     * equal 1, so a value alone cannot be traced back to one name.
     */
    public static final int constant1 = 9;
    public static final int constant2 = 1;
    public static final int constant3 = 1;
    public static final int constant4 = 2;
    public static final int constant5 = 3;
    public static final int constant6 = 0;
    public static final int constant7 = 22;
    public static final int constant8 = 0;
    public static final int constant9 = 3;
    public static final int constant10 = 1;
    public static final int constant11 = 1;
    public static final int constant12 = 4;
    public static final int constant13 = 7;
    public static final int constant14 = 12;
    public static final int constant15 = 18;
    public static final int constant16 = 7;
    public static final int constant17 = 1;
    public static final int constant18 = 2;
    public static final int constant19 = 4;
    public static final int constant20 = 1;
    public static final int constant21 = 19;
    public static final int constant22 = 1;
    public static final int constant23 = 20;
    public static final int constant24 = 2;
    public static final int constant25 = 4;
    public static final int constant26 = 16;
    public static final int constant27 = 0;
    public static final int constant28 = 2;
    public static final int constant29 = 5;
    public static final int constant30 = 3;
    public static final int constant31 = 15;
    public static final int constant32 = 3;
    public static final int constant33 = 0;
    public static final int constant34 = 1;
    public static final int constant35 = 7;
    public static final int constant36 = 8;
    public static final int constant37 = 2;
    public static final int constant38 = 28;
    public static final int constant39 = 0;
    public static final int constant40 = 22;
    public static final int constant41 = 3;
    public static final int constant42 = 16;
    public static final int constant43 = 9;
    public static final int constant44 = 3;
    public static final int constant45 = 6;
    public static final int constant46 = 4;
    public static final int constant47 = 14;
    public static final int constant48 = 2;
    public static final int constant49 = 2;
    public static final int constant50 = 14;
    public static final int constant51 = 27;
    public static final int constant52 = 6;
    public static final int constant53 = 2;
    public static final int constant54 = 3;
    public static final int constant55 = 1;
    public static final int constant56 = 4;
    public static final int constant57 = 11;
    public static final int constant58 = 1;
    public static final int constant59 = 0;
    public static final int constant60 = 1;
    public static final int constant61 = 7;
    public static final int constant62 = 0;
    public static final int constant63 = 17;
    public static final int constant64 = 1;
    public static final int constant65 = 3;
    public static final int constant66 = 0;
    public static final int constant67 = 6;
    public static final int constant68 = 8;
    public static final int constant69 = 28;
    public static final int constant70 = 12;
    public static final int constant71 = 13;
    public static final int constant72 = 0;
    public static final int constant73 = 0;
    public static final int constant74 = 1;
    public static final int constant75 = 1;
    public static final int constant76 = 18;
    public static final int constant77 = 4;
    public static final int constant78 = 2;
    public static final int constant79 = 0;
    /**
     * Values from 116 to 126 each occur exactly once in this table: constant211, constant159,
     * constant218, constant80, constant197, constant87, constant110, constant186, constant88,
     * constant212 and constant208 hold them in that order.
     */
    public static final int constant80 = 119;
    public static final int constant81 = 3;
    public static final int constant82 = 3;
    public static final int constant83 = 14;
    public static final int constant84 = 8;
    public static final int constant85 = 2;
    public static final int constant86 = 15;
    public static final int constant87 = 121;
    public static final int constant88 = 124;
    public static final int constant89 = 2;
    public static final int constant90 = 5;
    public static final int constant91 = 10;
    public static final int constant92 = 23;
    public static final int constant93 = 4;
    public static final int constant94 = 2;
    public static final int constant95 = 0;
    public static final int constant96 = 10;
    public static final int constant97 = 10;
    public static final int constant98 = 7;
    public static final int constant99 = 18;
    public static final int constant100 = 4;
    public static final int constant101 = 26;
    public static final int constant102 = 25;
    public static final int constant103 = 5;
    public static final int constant104 = 17;
    public static final int constant105 = 0;
    public static final int constant106 = 11;
    public static final int constant107 = 9;
    public static final int constant108 = 10;
    public static final int constant109 = 0;
    public static final int constant110 = 122;
    public static final int constant111 = 11;
    public static final int constant112 = 17;
    public static final int constant113 = 2;
    public static final int constant114 = 14;
    public static final int constant115 = 9;
    public static final int constant116 = 10;
    public static final int constant117 = 7;
    public static final int constant118 = 3;
    public static final int constant119 = 5;
    public static final int constant120 = 2;
    public static final int constant121 = 13;
    public static final int constant122 = 6;
    public static final int constant123 = 0;
    public static final int constant124 = 5;
    public static final int constant125 = 7;
    public static final int constant126 = 1;
    public static final int constant127 = 5;
    public static final int constant128 = 0;
    public static final int constant129 = 2;
    public static final int constant130 = 0;
    public static final int constant131 = 11;
    public static final int constant132 = 13;
    public static final int constant133 = 1;
    public static final int constant134 = 3;
    public static final int constant135 = 6;
    public static final int constant136 = 27;
    public static final int constant137 = 2;
    public static final int constant138 = 0;
    public static final int constant139 = 13;
    public static final int constant140 = 6;
    public static final int constant141 = 2;
    /**
     * Name numbering breaks here, with constant215 between constant141 and constant143. The same
     * happens later with constant216, constant217, constant219 and constant218. Names therefore do
     * not follow position, and the highest suffix, 219, exceeds the count of 214 constants.
     */
    public static final int constant215 = 0;
    public static final int constant143 = 21;
    public static final int constant216 = 4;
    public static final int constant145 = 0;
    public static final int constant146 = 8;
    public static final int constant147 = 21;
    public static final int constant148 = 1;
    public static final int constant149 = 9;
    public static final int constant150 = 22;
    public static final int constant151 = 11;
    public static final int constant152 = 2;
    public static final int constant153 = 3;
    public static final int constant154 = 3;
    public static final int constant155 = 5;
    public static final int constant156 = 12;
    public static final int constant157 = 0;
    public static final int constant158 = 24;
    public static final int constant159 = 117;
    public static final int constant160 = 6;
    public static final int constant161 = 1;
    public static final int constant162 = 1;
    public static final int constant163 = 12;
    public static final int constant164 = 4;
    public static final int constant217 = 1;
    public static final int constant166 = 5;
    public static final int constant167 = 14;
    public static final int constant168 = 12;
    public static final int constant169 = 6;
    public static final int constant170 = 5;
    public static final int constant171 = 13;
    public static final int constant172 = 15;
    public static final int constant173 = 0;
    public static final int constant174 = 0;
    public static final int constant175 = 16;
    /**
     * 86 is the only value between 30 and 115 in this table; every other constant is at most 29 or
     * lies in 116 to 126.
     */
    public static final int constant176 = 86;
    public static final int constant177 = 4;
    public static final int constant178 = 12;
    public static final int constant179 = 26;
    public static final int constant180 = 7;
    public static final int constant219 = 2;
    /**
     * 29 is the largest value below 86, and it is held only by this name.
     */
    public static final int constant182 = 29;
    public static final int constant183 = 13;
    public static final int constant184 = 20;
    public static final int constant185 = 0;
    public static final int constant186 = 123;
    public static final int constant187 = 20;
    public static final int constant188 = 15;
    public static final int constant189 = 15;
    public static final int constant190 = 5;
    public static final int constant191 = 10;
    public static final int constant192 = 4;
    public static final int constant193 = 1;
    public static final int constant194 = 4;
    public static final int constant195 = 7;
    public static final int constant196 = 5;
    public static final int constant197 = 120;
    public static final int constant198 = 8;
    public static final int constant199 = 19;
    public static final int constant200 = 14;
    public static final int constant218 = 118;
    public static final int constant202 = 15;
    public static final int constant203 = 8;
    public static final int constant204 = 5;
    public static final int constant205 = 0;
    public static final int constant206 = 19;
    public static final int constant207 = 3;
    public static final int constant208 = 126;
    public static final int constant209 = 25;
    public static final int constant210 = 2;
    public static final int constant211 = 116;
    public static final int constant212 = 125;
    public static final int constant213 = 3;
    public static final int constant214 = 3;
    /**
     * 29 entries, all in the upper band. Ten of them also appear in idList31: 2130968747 to
     * 2130968752, 2130968967, 2130969039, 2130969119 and 2130969170. Five also appear in idList5:
     * 2130968644, 2130968645, 2130968854, 2130969122 and 2130969179.
     */
    public static final int[] idList1 = {
        2130968644, 2130968645, 2130968646, 2130968747, 2130968748, 2130968749, 2130968750,
        2130968751, 2130968752, 2130968771, 2130968785, 2130968786, 2130968810, 2130968854,
        2130968855, 2130968858, 2130968859, 2130968860, 2130968873, 2130968876, 2130968967,
        2130969005, 2130969039, 2130969042, 2130969043, 2130969119, 2130969122, 2130969170,
        2130969179
    };
    /**
     * Its single entry, 16842931, is also the first entry of idList19.
     */
    public static final int[] idList2 = {
        16842931
    };
    /**
     * Holds one lower-band value.
     */
    public static final int[] idList3 = {
        16843071
    };
    /**
     * Zero-length, like idList8; each empty initializer creates its own array object, so the two
     * are not the same reference.
     */
    public static final int[] idList4 = {
    };
    /**
     * Six upper-band entries, five of them shared with idList1.
     */
    public static final int[] idList5 = {
        2130968644, 2130968645, 2130968708, 2130968854, 2130969122, 2130969179
    };
    /**
     * Two upper-band entries.
     */
    public static final int[] idList6 = {
        2130968812, 2130968874
    };
    /**
     * Eight entries: one lower-band value, 16842994, which idList34 also holds, followed by seven
     * upper-band values.
     */
    public static final int[] idList7 = {
        16842994, 2130968668, 2130968669, 2130968956, 2130968957, 2130969002, 2130969089,
        2130969100
    };
    public static final int[] idList8 = {
    };
    /**
     * Four entries: one lower-band value, then three upper-band values.
     */
    public static final int[] idList9 = {
        16843033, 2130969112, 2130969168, 2130969169
    };
    /**
     * Its first entry, 16843074, is also the third entry of idList29.
     */
    public static final int[] idList10 = {
        16843074, 2130969164, 2130969165, 2130969166
    };
    /**
     * Seven lower-band entries; the first, 16842804, is also the first entry of idList12.
     */
    public static final int[] idList11 = {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 22 entries. The last four (2130968839, 2130968848, 2130969133, 2130969150) are also the last
     * four of idList30.
     */
    public static final int[] idList12 = {
        16842804, 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968794,
        2130968795, 2130968796, 2130968797, 2130968799, 2130968800, 2130968801, 2130968802,
        2130968811, 2130968818, 2130968839, 2130968848, 2130968881, 2130968951, 2130969133,
        2130969150
    };
    /**
     * The largest array, with 127 entries at indices 0 to 126: two lower-band values, then 125
     * upper-band values.
     */
    public static final int[] idList13 = {
        16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
        2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
        2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
        2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605,
        2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968613, 2130968619,
        2130968620, 2130968621, 2130968622, 2130968636, 2130968658, 2130968661, 2130968662,
        2130968663, 2130968664, 2130968665, 2130968671, 2130968672, 2130968696, 2130968697,
        2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718,
        2130968719, 2130968720, 2130968722, 2130968759, 2130968782, 2130968783, 2130968784,
        2130968787, 2130968789, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809,
        2130968858, 2130968868, 2130968952, 2130968953, 2130968954, 2130968955, 2130968958,
        2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
        2130968966, 2130969022, 2130969023, 2130969024, 2130969038, 2130969040, 2130969050,
        2130969051, 2130969052, 2130969053, 2130969079, 2130969080, 2130969081, 2130969082,
        2130969104, 2130969105, 2130969127, 2130969134, 2130969135, 2130969136, 2130969137,
        2130969138, 2130969139, 2130969140, 2130969141, 2130969147, 2130969148, 2130969180,
        2130969181, 2130969182, 2130969183, 2130969205, 2130969219, 2130969220, 2130969221,
        2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228
    };
    /**
     * Holds one upper-band value.
     */
    public static final int[] idList14 = {
        2130968623
    };
    /**
     * One lower-band value, then three upper-band values, the same shape as idList16.
     */
    public static final int[] idList15 = {
        16843016, 2130968693, 2130968694, 2130968695
    };
    public static final int[] idList16 = {
        16843015, 2130968666, 2130968673, 2130968674
    };
    /**
     * Eight entries, all in the upper band.
     */
    public static final int[] idList17 = {
        2130968632, 2130968633, 2130968649, 2130968711, 2130968798, 2130968851, 2130969103,
        2130969160
    };
    /**
     * Nine entries: five lower-band values, then four upper-band values. 2130968786 also appears
     * in idList1.
     */
    public static final int[] idList18 = {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968786, 2130968788, 2130968974,
        2130969086
    };
    /**
     * Four lower-band entries, opening with the value that idList2 holds alone.
     */
    public static final int[] idList19 = {
        16842931, 16842996, 16842997, 16843137
    };
    /**
     * Two consecutive lower-band values.
     */
    public static final int[] idList20 = {
        16843436, 16843437
    };
    /**
     * Six lower-band entries. Five of them also appear in idList22; 16843232 does not.
     */
    public static final int[] idList21 = {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries: thirteen lower-band values, then ten upper-band values.
     */
    public static final int[] idList22 = {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968612, 2130968625,
        2130968746, 2130968861, 2130968862, 2130969008, 2130969085, 2130969184
    };
    /**
     * Nine entries. 16842926 is also the second entry of idList13.
     */
    public static final int[] idList23 = {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969041,
        2130969117
    };
    /**
     * Three entries. 16843126 also appears in idList28.
     */
    public static final int[] idList24 = {
        16843126, 16843465, 2130969016
    };
    /**
     * Holds one upper-band value.
     */
    public static final int[] idList25 = {
        2130969115
    };
    /**
     * Two upper-band entries.
     */
    public static final int[] idList26 = {
        2130969018, 2130969021
    };
    /**
     * 17 entries: four lower-band values, then thirteen upper-band values. 16842970 also appears
     * in idList32.
     */
    public static final int[] idList27 = {
        16842970, 16843039, 16843296, 16843364, 2130968707, 2130968737, 2130968776, 2130968852,
        2130968863, 2130968882, 2130969047, 2130969048, 2130969077, 2130969078, 2130969118,
        2130969123, 2130969211
    };
    /**
     * Five entries. 2130969039 also appears in idList1 and idList31.
     */
    public static final int[] idList28 = {
        16842930, 16843126, 16843131, 16843362, 2130969039
    };
    /**
     * 14 entries: three lower-band values, then eleven upper-band values.
     */
    public static final int[] idList29 = {
        16843044, 16843045, 16843074, 2130969088, 2130969106, 2130969125, 2130969126, 2130969128,
        2130969161, 2130969162, 2130969163, 2130969189, 2130969190, 2130969191
    };
    /**
     * 16 entries: twelve lower-band values, then the four upper-band values that also end
     * idList12.
     */
    public static final int[] idList30 = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130968839, 2130968848, 2130969133, 2130969150
    };
    /**
     * 30 entries: two lower-band values, then 28 upper-band values, ten of them shared with
     * idList1.
     */
    public static final int[] idList31 = {
        16842927, 16843072, 2130968667, 2130968709, 2130968710, 2130968747, 2130968748, 2130968749,
        2130968750, 2130968751, 2130968752, 2130968967, 2130968968, 2130968970, 2130968975,
        2130969003, 2130969004, 2130969039, 2130969119, 2130969120, 2130969121, 2130969170,
        2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969177,
        2130969178
    };
    /**
     * Starts with 16842752, the smallest value in any array here.
     */
    public static final int[] idList32 = {
        16842752, 16842970, 2130969019, 2130969020, 2130969159
    };
    /**
     * One lower-band value, then two upper-band values.
     */
    public static final int[] idList33 = {
        16842964, 2130968647, 2130968648
    };
    /**
     * Three lower-band entries. 16842960 also appears in idList21 and idList22.
     */
    public static final int[] idList34 = {
        16842960, 16842994, 16842995
    };
}
