package app.resource.ids;

/**
 * Attribute id arrays for styled views and the positions of single attributes within them.
 * Each array is named after the hex id of its first attribute and its length; each position
 * constant is named after its array and holds the index it names.
 */
public abstract class StyleableAttrIds {

    /**
     * This field is assigned in the static block, not in its declaration, so Java does not treat
     * it as a compile-time constant. Each read from another class happens at run time and first
     * triggers initialization of this class, and the field cannot be used as a switch case label.
     * Worked: 6 subscripts ATTRS_01010139_9 to 2130904220, the seventh of its nine ids.
     */
    public static final int ATTRS_01010139_9_INDEX_6;

    /**
     * Subscripting ATTRS_01010034_42 with 17 reads 2130903229. That array accepts subscripts 0 to
     * 41, so its position constants stay in bounds only while it keeps all 42 entries; shortening
     * it would make the higher ones throw ArrayIndexOutOfBoundsException when used.
     */
    public static final int ATTRS_01010034_42_INDEX_17;

    /**
     * ATTRS_7F03006A_1 holds the single id 2130903146, so 0 is its only valid subscript.
     * ATTRS_7F03006A_2 holds the same id at 0 followed by 2130903147, so the two arrays agree at
     * this position and nowhere else.
     */
    public static final int ATTRS_7F03006A_1_INDEX_0;

    /**
     * Picks 2130903599 from ATTRS_010100D4_22. The same id sits at 19 in ATTRS_01010002_23, which
     * is why a position taken from one array cannot be carried over to another even when both
     * contain the id.
     */
    public static final int ATTRS_010100D4_22_INDEX_15;

    /**
     * Subscript 7 reads 2130903367 from ATTRS_7F03013F_10. That array runs from 2130903359 to
     * 2130903363 and then resumes at 2130903365, so from position 5 on, an entry is not its first
     * id plus its position: 2130903359 + 7 gives 2130903366, one below the real entry.
     */
    public static final int ATTRS_7F03013F_10_INDEX_7;

    /**
     * Selects 16843039, the third id of ATTRS_0101000E_74. The same id is at 4 in
     * ATTRS_01010034_42 and at 0 in ATTRS_0101011F_24, so each of those arrays needs its own
     * position constant for it.
     */
    public static final int ATTRS_0101000E_74_INDEX_2;

    /**
     * Subscript 54 reads 2130903906 from ATTRS_0101000E_74. No assignment in the static block
     * reads another field, so this value is set independently of the array it indexes and does not
     * follow it if entries are added or removed there.
     */
    public static final int ATTRS_0101000E_74_INDEX_54;

    public static final int ATTRS_01010139_9_INDEX_7;

    public static final int ATTRS_01010034_42_INDEX_18;

    public static final int ATTRS_010100D4_22_INDEX_16;

    /**
     * Selects 16843958, the first id of ATTRS_010104B6_3; written in hex, that number is 010104B6,
     * which is where the array's name comes from.
     */
    public static final int ATTRS_010104B6_3_INDEX_0;

    public static final int ATTRS_7F03013F_10_INDEX_8;

    public static final int ATTRS_0101000E_74_INDEX_3;

    public static final int ATTRS_0101000E_74_INDEX_55;

    public static final int ATTRS_01010139_9_INDEX_8;

    public static final int ATTRS_01010034_42_INDEX_19;

    public static final int ATTRS_010100D4_22_INDEX_19;

    /**
     * Subscript 1 reads 16844159. ATTRS_010104B6_3 and ATTRS_01010034_3_TO_7F0302B2 both hold
     * 16844159 at 1 and 2130903730 at 2, so this constant and ATTRS_01010034_3_TO_7F0302B2_INDEX_1
     * select the same id, and the two arrays differ only at 0.
     */
    public static final int ATTRS_010104B6_3_INDEX_1;

    public static final int ATTRS_7F03013F_10_INDEX_9;

    public static final int ATTRS_0101000E_74_INDEX_4;

    public static final int ATTRS_0101000E_74_INDEX_56;

    public static final int ATTRS_01010034_42_INDEX_20;

    public static final int ATTRS_010100D4_22_INDEX_20;

    /**
     * Subscript 2 is the last valid one for the three-entry ATTRS_010104B6_3 and reads 2130903730;
     * that id also appears at 19 in ATTRS_01010034_22.
     */
    public static final int ATTRS_010104B6_3_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_5;

    public static final int ATTRS_0101000E_74_INDEX_57;

    public static final int ATTRS_01010034_42_INDEX_21;

    public static final int ATTRS_010100D4_22_INDEX_21;

    public static final int ATTRS_0101000E_74_INDEX_6;

    public static final int ATTRS_0101000E_74_INDEX_58;

    public static final int ATTRS_01010034_42_INDEX_22;

    /**
     * Subscript 0 reads 16843017 from ATTRS_01010109_3. Its three entries, 16843017, 16843264 and
     * 2130903563, are covered by this constant and its two siblings valued 1 and 2, one per
     * position.
     */
    public static final int ATTRS_01010109_3_INDEX_0;

    /**
     * Selects 16842804 from ATTRS_01010034_3_TO_7F0302B2, whereas the same subscript gives
     * 16843958 in ATTRS_010104B6_3; this is the one position where those otherwise matching arrays
     * disagree.
     */
    public static final int ATTRS_01010034_3_TO_7F0302B2_INDEX_0;

    /**
     * Subscript 2 reads 16843840 from ATTRS_0101011F_8. Subscripts 0 to 4 give the same ids in
     * ATTRS_0101011F_8 and ATTRS_0101011F_24. At 5 they part, with 2130903358 against 2130903149,
     * so positions from 5 upward are not shared.
     */
    public static final int ATTRS_0101011F_8_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_7;

    public static final int ATTRS_0101000E_74_INDEX_59;

    /**
     * Subscript 0 reads 16843039 from ATTRS_0101011F_24. Three arrays, of lengths 8, 10 and 24,
     * begin with this id, so only the length in the name tells them apart.
     */
    public static final int ATTRS_0101011F_24_INDEX_0;

    public static final int ATTRS_01010034_42_INDEX_23;

    public static final int ATTRS_01010109_3_INDEX_1;

    /**
     * Selects 16842766 from ATTRS_0101000E_4. That id is the first entry of each of the five
     * arrays whose names begin ATTRS_0101000E, and the second entry of ATTRS_01010002_23.
     */
    public static final int ATTRS_0101000E_4_INDEX_0;

    public static final int ATTRS_01010034_3_TO_7F0302B2_INDEX_1;

    public static final int ATTRS_0101011F_8_INDEX_3;

    public static final int ATTRS_0101000E_74_INDEX_8;

    public static final int ATTRS_0101000E_74_INDEX_60;

    public static final int ATTRS_0101011F_24_INDEX_1;

    public static final int ATTRS_01010034_42_INDEX_24;

    public static final int ATTRS_01010109_3_INDEX_2;

    public static final int ATTRS_0101000E_4_INDEX_1;

    public static final int ATTRS_01010034_3_TO_7F0302B2_INDEX_2;

    public static final int ATTRS_0101011F_8_INDEX_4;

    public static final int ATTRS_0101000E_74_INDEX_9;

    public static final int ATTRS_0101000E_74_INDEX_61;

    public static final int ATTRS_0101011F_24_INDEX_2;

    public static final int ATTRS_01010034_42_INDEX_25;

    public static final int ATTRS_0101000E_4_INDEX_2;

    public static final int ATTRS_0101011F_8_INDEX_5;

    public static final int ATTRS_0101000E_74_INDEX_10;

    /**
     * Subscript 64 reads 2130904034 from ATTRS_0101000E_74, well inside that array's valid range
     * of 0 to 73.
     */
    public static final int ATTRS_0101000E_74_INDEX_64;

    public static final int ATTRS_0101011F_24_INDEX_3;

    public static final int ATTRS_01010034_42_INDEX_26;

    public static final int ATTRS_0101000E_4_INDEX_3;

    public static final int ATTRS_0101011F_8_INDEX_6;

    public static final int ATTRS_0101000E_74_INDEX_11;

    public static final int ATTRS_0101000E_74_INDEX_65;

    public static final int ATTRS_0101011F_24_INDEX_4;

    public static final int ATTRS_01010034_42_INDEX_27;

    /**
     * Reads 2130903749, the first of the five ids in ATTRS_7F0302C5_5. The later entries
     * 2130903751, 2130903870, 2130904062 and 2130904192 are reached by this constant's four
     * siblings, valued 1 to 4.
     */
    public static final int ATTRS_7F0302C5_5_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_12;

    public static final int ATTRS_0101000E_74_INDEX_66;

    public static final int ATTRS_0101011F_24_INDEX_5;

    public static final int ATTRS_01010034_42_INDEX_28;

    /**
     * Subscript 1 reads 2130903123 from ATTRS_0101020D_11. The same id sits at 3 in
     * ATTRS_0101011F_24, at 4 in ATTRS_0101011F_10 and at 6 in ATTRS_010100D4_22, which gives four
     * different positions for one id.
     */
    public static final int ATTRS_0101020D_11_INDEX_1;

    public static final int ATTRS_7F0302C5_5_INDEX_1;

    public static final int ATTRS_0101000E_74_INDEX_13;

    public static final int ATTRS_0101000E_74_INDEX_67;

    public static final int ATTRS_0101011F_24_INDEX_6;

    public static final int ATTRS_01010034_42_INDEX_29;

    public static final int ATTRS_0101020D_11_INDEX_2;

    public static final int ATTRS_7F0302C5_5_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_14;

    public static final int ATTRS_0101000E_74_INDEX_68;

    public static final int ATTRS_0101011F_24_INDEX_7;

    public static final int ATTRS_01010034_42_INDEX_30;

    public static final int ATTRS_0101020D_11_INDEX_3;

    public static final int ATTRS_7F0302C5_5_INDEX_3;

    /**
     * Reads 16843039 from ATTRS_0101011F_10, the same id found at 0 in ATTRS_0101011F_8 and
     * ATTRS_0101011F_24. The arrays then continue differently, with 2130903074 here against
     * 16843040 in the other two.
     */
    public static final int ATTRS_0101011F_10_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_15;

    public static final int ATTRS_0101000E_74_INDEX_69;

    public static final int ATTRS_0101011F_24_INDEX_8;

    public static final int ATTRS_01010034_42_INDEX_31;

    public static final int ATTRS_0101020D_11_INDEX_4;

    public static final int ATTRS_7F0302C5_5_INDEX_4;

    public static final int ATTRS_0101011F_10_INDEX_1;

    public static final int ATTRS_0101000E_74_INDEX_16;

    public static final int ATTRS_0101000E_74_INDEX_70;

    public static final int ATTRS_0101011F_24_INDEX_9;

    public static final int ATTRS_01010034_42_INDEX_32;

    public static final int ATTRS_0101020D_11_INDEX_5;

    public static final int ATTRS_0101011F_10_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_17;

    public static final int ATTRS_0101000E_74_INDEX_71;

    public static final int ATTRS_0101011F_24_INDEX_10;

    public static final int ATTRS_01010034_42_INDEX_33;

    /**
     * Subscript 7 reads 2130903950 from ATTRS_0101020D_11; that array's entries at 8 to 10 are the
     * consecutive ids 2130904268, 2130904269 and 2130904270.
     */
    public static final int ATTRS_0101020D_11_INDEX_7;

    public static final int ATTRS_0101011F_10_INDEX_3;

    public static final int ATTRS_0101000E_74_INDEX_18;

    public static final int ATTRS_0101000E_74_INDEX_72;

    public static final int ATTRS_0101011F_24_INDEX_11;

    public static final int ATTRS_01010034_42_INDEX_34;

    public static final int ATTRS_0101020D_11_INDEX_8;

    public static final int ATTRS_0101011F_10_INDEX_4;

    public static final int ATTRS_0101000E_74_INDEX_19;

    /**
     * Subscript 73 is the last valid one for ATTRS_0101000E_74 and reads 2130904068; a value of 74
     * would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_0101000E_74_INDEX_73;

    public static final int ATTRS_0101011F_24_INDEX_12;

    public static final int ATTRS_01010034_42_INDEX_35;

    public static final int ATTRS_0101020D_11_INDEX_9;

    public static final int ATTRS_0101011F_10_INDEX_5;

    public static final int ATTRS_0101000E_74_INDEX_20;

    public static final int ATTRS_0101011F_24_INDEX_13;

    public static final int ATTRS_01010034_42_INDEX_36;

    public static final int ATTRS_0101020D_11_INDEX_10;

    public static final int ATTRS_0101011F_10_INDEX_6;

    public static final int ATTRS_0101000E_74_INDEX_21;

    /**
     * Reads 16842804 from ATTRS_01010034_3_TO_7F0301A9. Two three-entry arrays start with that id,
     * so each name adds its last id as well: here 2130903465, which is 7F0301A9 in hex.
     */
    public static final int ATTRS_01010034_3_TO_7F0301A9_INDEX_0;

    public static final int ATTRS_0101011F_24_INDEX_14;

    public static final int ATTRS_01010034_42_INDEX_37;

    public static final int ATTRS_0101011F_10_INDEX_7;

    public static final int ATTRS_0101000E_74_INDEX_22;

    public static final int ATTRS_01010034_3_TO_7F0301A9_INDEX_1;

    public static final int ATTRS_0101011F_24_INDEX_15;

    /**
     * Subscript 39 reads 2130904001 from ATTRS_01010034_42. That id is also at 15 in
     * ATTRS_0101000E_17 and at 5 in ATTRS_7F0300DD_7.
     */
    public static final int ATTRS_01010034_42_INDEX_39;

    /**
     * Reads 16843191 from ATTRS_010101B7_10. ATTRS_010100D4_22 holds the same four ids, 16843191
     * to 16843194, at 1 to 4, one place later, so this constant's value is one less than the
     * matching constant for that array.
     */
    public static final int ATTRS_010101B7_10_INDEX_0;

    public static final int ATTRS_0101011F_10_INDEX_8;

    public static final int ATTRS_0101000E_74_INDEX_23;

    public static final int ATTRS_01010034_3_TO_7F0301A9_INDEX_2;

    public static final int ATTRS_0101011F_24_INDEX_16;

    public static final int ATTRS_01010034_42_INDEX_40;

    public static final int ATTRS_010101B7_10_INDEX_1;

    public static final int ATTRS_0101011F_10_INDEX_9;

    public static final int ATTRS_0101000E_74_INDEX_24;

    public static final int ATTRS_0101011F_24_INDEX_17;

    public static final int ATTRS_01010034_42_INDEX_41;

    /**
     * Subscript 0 reads 2130903604 from ATTRS_7F030234_2; its sibling valued 1 reads 2130903608,
     * the only other entry.
     */
    public static final int ATTRS_7F030234_2_INDEX_0;

    public static final int ATTRS_010101B7_10_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_25;

    public static final int ATTRS_0101011F_24_INDEX_18;

    public static final int ATTRS_7F030234_2_INDEX_1;

    public static final int ATTRS_010101B7_10_INDEX_3;

    public static final int ATTRS_0101000E_74_INDEX_26;

    public static final int ATTRS_0101011F_24_INDEX_19;

    public static final int ATTRS_010101B7_10_INDEX_4;

    public static final int ATTRS_0101000E_74_INDEX_27;

    public static final int ATTRS_0101011F_24_INDEX_20;

    public static final int ATTRS_010101B7_10_INDEX_5;

    public static final int ATTRS_0101000E_74_INDEX_28;

    public static final int ATTRS_0101011F_24_INDEX_21;

    /**
     * Reads 2130903247. The two entries of ATTRS_7F0300CF_2 are 2130903247 and 2130903250, three
     * apart, while ATTRS_7F0300D0_3 begins with 2130903248, which lies between them.
     */
    public static final int ATTRS_7F0300CF_2_INDEX_0;

    public static final int ATTRS_010101B7_10_INDEX_6;

    public static final int ATTRS_0101000E_74_INDEX_29;

    public static final int ATTRS_0101011F_24_INDEX_23;

    public static final int ATTRS_7F0300CF_2_INDEX_1;

    public static final int ATTRS_010101B7_10_INDEX_7;

    public static final int ATTRS_0101000E_74_INDEX_30;

    /**
     * Subscript 0 reads 16843296 from ATTRS_01010220_7; the same id is at 5 in ATTRS_01010034_29.
     */
    public static final int ATTRS_01010220_7_INDEX_0;

    public static final int ATTRS_010101B7_10_INDEX_8;

    public static final int ATTRS_0101000E_74_INDEX_31;

    /**
     * Reads 2130903248 from ATTRS_7F0300D0_3. Its next entry, 2130903784, is the only id of
     * ATTRS_7F0302E8_1, so ATTRS_7F0300D0_3_INDEX_1 and ATTRS_7F0302E8_1_INDEX_0 select the same
     * id from different arrays.
     */
    public static final int ATTRS_7F0300D0_3_INDEX_0;

    public static final int ATTRS_01010220_7_INDEX_1;

    public static final int ATTRS_010101B7_10_INDEX_9;

    /**
     * Reads 2130904243, the sole entry of ATTRS_7F0304B3_1. That id is also the last entry, at 10,
     * of ATTRS_01010107_11 and the entry at 1 of ATTRS_7F030099_2.
     */
    public static final int ATTRS_7F0304B3_1_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_32;

    public static final int ATTRS_7F0300D0_3_INDEX_1;

    public static final int ATTRS_01010220_7_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_33;

    public static final int ATTRS_7F0300D0_3_INDEX_2;

    public static final int ATTRS_01010220_7_INDEX_3;

    public static final int ATTRS_0101000E_74_INDEX_34;

    /**
     * ATTRS_7F0300A3_1 has one entry, 2130903203, which is 7F0300A3 in hex, so 0 is its only valid
     * subscript.
     */
    public static final int ATTRS_7F0300A3_1_INDEX_0;

    public static final int ATTRS_01010220_7_INDEX_4;

    /**
     * Subscript 0 reads 16843015 from ATTRS_01010107_11. ATTRS_01010107_4 begins with the same two
     * ids, but at 2 it holds 2130903193 where this array holds 2130903185.
     */
    public static final int ATTRS_01010107_11_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_35;

    public static final int ATTRS_01010220_7_INDEX_5;

    public static final int ATTRS_01010107_11_INDEX_1;

    public static final int ATTRS_7F0302E8_1_INDEX_0;

    /**
     * Reads 16842901 from ATTRS_01010095_16; the same id is at 1 in ATTRS_01010034_42.
     */
    public static final int ATTRS_01010095_16_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_36;

    public static final int ATTRS_01010220_7_INDEX_6;

    public static final int ATTRS_01010107_11_INDEX_2;

    public static final int ATTRS_01010095_16_INDEX_1;

    public static final int ATTRS_0101000E_74_INDEX_37;

    /**
     * Subscript 0 reads 16842804 from ATTRS_01010034_42. Because the entries rise strictly from 0
     * to 41, that id is also the array's smallest.
     */
    public static final int ATTRS_01010034_42_INDEX_0;

    public static final int ATTRS_01010107_11_INDEX_3;

    public static final int ATTRS_01010095_16_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_38;

    public static final int ATTRS_01010034_42_INDEX_1;

    public static final int ATTRS_010100D4_22_INDEX_0;

    public static final int ATTRS_01010107_11_INDEX_4;

    public static final int ATTRS_01010095_16_INDEX_3;

    public static final int ATTRS_0101000E_74_INDEX_39;

    public static final int ATTRS_01010034_42_INDEX_3;

    public static final int ATTRS_010100D4_22_INDEX_1;

    public static final int ATTRS_01010107_11_INDEX_6;

    /**
     * Reads 16842948 from ATTRS_010100C4_12. Six arrays, of lengths 1, 12, 67, 90, 109 and 111,
     * start with this id, and they go on differently after it.
     */
    public static final int ATTRS_010100C4_12_INDEX_0;

    public static final int ATTRS_01010095_16_INDEX_4;

    public static final int ATTRS_0101000E_74_INDEX_40;

    public static final int ATTRS_01010034_42_INDEX_4;

    public static final int ATTRS_010100D4_22_INDEX_2;

    public static final int ATTRS_01010107_11_INDEX_7;

    public static final int ATTRS_01010095_16_INDEX_5;

    public static final int ATTRS_0101000E_74_INDEX_41;

    public static final int ATTRS_01010034_42_INDEX_5;

    public static final int ATTRS_010100D4_22_INDEX_3;

    public static final int ATTRS_01010107_11_INDEX_8;

    public static final int ATTRS_01010095_16_INDEX_6;

    public static final int ATTRS_0101000E_74_INDEX_42;

    public static final int ATTRS_01010034_42_INDEX_6;

    public static final int ATTRS_010100D4_22_INDEX_4;

    public static final int ATTRS_01010107_11_INDEX_9;

    /**
     * Reads 2130903153, the only id of ATTRS_7F030071_1; the same id is at 12 in
     * ATTRS_0101011F_24.
     */
    public static final int ATTRS_7F030071_1_INDEX_0;

    public static final int ATTRS_01010095_16_INDEX_7;

    public static final int ATTRS_0101000E_74_INDEX_43;

    public static final int ATTRS_01010034_42_INDEX_7;

    public static final int ATTRS_010100D4_22_INDEX_5;

    public static final int ATTRS_01010107_11_INDEX_10;

    public static final int ATTRS_01010095_16_INDEX_8;

    public static final int ATTRS_0101000E_74_INDEX_44;

    public static final int ATTRS_01010034_42_INDEX_8;

    public static final int ATTRS_010100D4_22_INDEX_6;

    public static final int ATTRS_01010095_16_INDEX_9;

    public static final int ATTRS_0101000E_74_INDEX_45;

    public static final int ATTRS_01010034_42_INDEX_9;

    public static final int ATTRS_010100D4_22_INDEX_7;

    public static final int ATTRS_01010095_16_INDEX_10;

    public static final int ATTRS_0101000E_74_INDEX_46;

    public static final int ATTRS_01010034_42_INDEX_10;

    public static final int ATTRS_010100D4_22_INDEX_8;

    public static final int ATTRS_7F03013F_10_INDEX_0;

    /**
     * Subscript 12 reads 2130903550 from ATTRS_01010095_16. It is the first entry of that array
     * above 2130903040; entries 0 to 11 are all at most 16844165.
     */
    public static final int ATTRS_01010095_16_INDEX_12;

    public static final int ATTRS_0101000E_74_INDEX_47;

    public static final int ATTRS_01010034_42_INDEX_11;

    public static final int ATTRS_010100D4_22_INDEX_9;

    /**
     * Reads 2130903193 from ATTRS_7F030099_2. Its two ids, 2130903193 and 2130904243, also appear
     * in the same order at 5 and 10 of ATTRS_01010107_11.
     */
    public static final int ATTRS_7F030099_2_INDEX_0;

    public static final int ATTRS_7F03013F_10_INDEX_1;

    public static final int ATTRS_01010095_16_INDEX_14;

    public static final int ATTRS_0101000E_74_INDEX_48;

    public static final int ATTRS_01010139_9_INDEX_1;

    public static final int ATTRS_01010034_42_INDEX_12;

    public static final int ATTRS_010100D4_22_INDEX_10;

    public static final int ATTRS_7F030099_2_INDEX_1;

    public static final int ATTRS_7F03013F_10_INDEX_2;

    public static final int ATTRS_0101000E_74_INDEX_49;

    public static final int ATTRS_01010139_9_INDEX_2;

    public static final int ATTRS_01010034_42_INDEX_13;

    public static final int ATTRS_7F03006A_2_INDEX_0;

    public static final int ATTRS_010100D4_22_INDEX_11;

    public static final int ATTRS_7F03013F_10_INDEX_3;

    /**
     * ATTRS_7F03045E_1 holds only 2130904158, which is 7F03045E in hex, so 0 is its sole valid
     * subscript.
     */
    public static final int ATTRS_7F03045E_1_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_50;

    public static final int ATTRS_01010139_9_INDEX_3;

    public static final int ATTRS_01010034_42_INDEX_14;

    public static final int ATTRS_7F03006A_2_INDEX_1;

    public static final int ATTRS_010100D4_22_INDEX_12;

    /**
     * Reads 2130903983 from ATTRS_7F0303AF_2. ATTRS_0101000E_74 holds that id at 62 and 2130903991
     * at 63, the same pair as this array in the same order.
     */
    public static final int ATTRS_7F0303AF_2_INDEX_0;

    public static final int ATTRS_7F03013F_10_INDEX_4;

    public static final int ATTRS_0101000E_74_INDEX_51;

    public static final int ATTRS_01010139_9_INDEX_4;

    public static final int ATTRS_01010034_42_INDEX_15;

    public static final int ATTRS_010100D4_22_INDEX_13;

    public static final int ATTRS_7F0303AF_2_INDEX_1;

    public static final int ATTRS_7F03013F_10_INDEX_5;

    /**
     * Subscript 0 reads 16842766, the smallest entry of ATTRS_0101000E_74 and the one its hex name
     * is taken from.
     */
    public static final int ATTRS_0101000E_74_INDEX_0;

    public static final int ATTRS_0101000E_74_INDEX_52;

    public static final int ATTRS_01010139_9_INDEX_5;

    public static final int ATTRS_01010034_42_INDEX_16;

    public static final int ATTRS_010100D4_22_INDEX_14;

    public static final int ATTRS_7F03013F_10_INDEX_6;

    public static final int ATTRS_0101000E_74_INDEX_1;

    public static final int ATTRS_0101000E_74_INDEX_53;

    /**
     * Each array field is final, which fixes the reference but not the contents. An element
     * written through any reference is seen by every reader of the field, and the position
     * constants keep their values whatever the array then holds.
     */
    public static final int[] ATTRS_7F03004A_29;

    public static final int[] ATTRS_010100B3_1;

    public static final int[] ATTRS_0101013F_1;

    /**
     * Holds zero ids, so a loop over it runs no iterations and any subscript, 0 included, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] NO_ATTRS;

    /**
     * Shares its first two ids, 2130903114 and 2130903121, with ATTRS_7F03004A_29 and then
     * diverges, with 2130903258 here against 2130903122 there; only the length in the name
     * separates the two fields.
     */
    public static final int[] ATTRS_7F03004A_6;

    public static final int[] ATTRS_7F0301B7_2;

    public static final int[] ATTRS_010100F2_8;

    public static final int[] ATTRS_0101011C_6;

    /**
     * Two two-entry arrays begin with 16842960, so both names carry the last id too. Here that is
     * 16843161, which is 01010199 in hex, against 2130903338 in ATTRS_010100D0_2_TO_7F03012A.
     */
    public static final int[] ATTRS_010100D0_2_TO_01010199;

    public static final int[] ATTRS_01010199_4;

    public static final int[] ATTRS_010100D4_9;

    public static final int[] ATTRS_7F0303EA_4;

    public static final int[] ATTRS_7F0302AB_3;

    /**
     * A separate empty array from NO_ATTRS. Both have length 0 and compare equal by content, but
     * they are distinct objects, so NO_ATTRS_COPY == NO_ATTRS is false.
     */
    public static final int[] NO_ATTRS_COPY;

    public static final int[] ATTRS_01010119_4;

    public static final int[] ATTRS_01010142_4;

    public static final int[] ATTRS_01010034_7;

    public static final int[] ATTRS_01010034_22;

    /**
     * The longest table, with 127 entries, so its valid subscripts run 0 to 126. Its first two ids
     * are 16842839 and 16842926, and every later one is at least 2130903040.
     */
    public static final int[] ATTRS_01010057_127;

    public static final int[] ATTRS_7F030040_27;

    public static final int[] ATTRS_01010139_9;

    public static final int[] ATTRS_7F030028_17;

    public static final int[] ATTRS_01010140_5;

    public static final int[] ATTRS_0101011F_24;

    public static final int[] ATTRS_7F030031_1;

    public static final int[] ATTRS_7F03038C_2;

    public static final int[] ATTRS_0101013F_13;

    public static final int[] ATTRS_7F0300A3_1;

    public static final int[] ATTRS_01010108_4;

    /**
     * Starts with 16842804, as do seven other arrays: those of lengths 7, 8, 13, 22 and 29, and
     * the two three-entry arrays whose names end in their last id.
     */
    public static final int[] ATTRS_01010034_42;

    public static final int[] ATTRS_7F0300AC_7;

    public static final int[] ATTRS_7F030237_3;

    public static final int[] ATTRS_7F0300CF_2;

    public static final int[] ATTRS_7F0300D0_3;

    public static final int[] ATTRS_7F0300DE_24;

    public static final int[] ATTRS_7F030273_2;

    public static final int[] ATTRS_010101A5_5;

    public static final int[] ATTRS_01010107_4;

    /**
     * Agrees with ATTRS_010100C4_111 at positions 0 to 12 and then differs. Entry 13 is 16843551
     * here but 16843189 there, because that array has extra ids at 13 and 14. Any position beyond
     * 12 has to be worked out for each of the two arrays separately.
     */
    public static final int[] ATTRS_010100C4_109;

    public static final int[] ATTRS_010100C4_90;

    public static final int[] ATTRS_7F03012B_2;

    public static final int[] ATTRS_010100C4_111;

    public static final int[] ATTRS_7F030264_2;

    public static final int[] ATTRS_010100B3_7;

    public static final int[] ATTRS_7F03003F_9;

    public static final int[] ATTRS_7F03003D_8;

    public static final int[] ATTRS_7F030198_1;

    public static final int[] ATTRS_7F0300DD_7;

    public static final int[] ATTRS_7F03006A_2;

    public static final int[] ATTRS_0101000E_17;

    public static final int[] ATTRS_7F03006A_1;

    public static final int[] ATTRS_7F030258_2;

    public static final int[] ATTRS_7F0301FF_7;

    public static final int[] ATTRS_01010532_10;

    public static final int[] ATTRS_01010109_3;

    /**
     * ATTRS_01010003_2 is this array without its middle entry 16842960, so subscript 1 reads
     * 16842960 here but 16842961 there.
     */
    public static final int[] ATTRS_01010003_3;

    public static final int[] ATTRS_01010003_2;

    public static final int[] ATTRS_0101019D_12;

    public static final int[] ATTRS_010101A5_2;

    public static final int[] ATTRS_7F030034_9;

    public static final int[] ATTRS_7F0302C9_8;

    public static final int[] ATTRS_0101031F_18;

    /**
     * Differs from ATTRS_0101031F_20_TO_7F0304BF only in its tail. Both share 16 leading entries;
     * after them this one holds 2130904253 to 2130904256 and the other 2130904252 to 2130904255,
     * which is why each name ends with its own last id.
     */
    public static final int[] ATTRS_0101031F_20_TO_7F0304C0;

    public static final int[] ATTRS_7F030154_12;

    public static final int[] ATTRS_0101031F_20_TO_7F0304BF;

    public static final int[] ATTRS_7F03020D_10;

    public static final int[] ATTRS_010100C4_67;

    public static final int[] ATTRS_010100AF_9;

    public static final int[] ATTRS_010100B3_4;

    public static final int[] ATTRS_7F030234_2;

    public static final int[] ATTRS_010102AC_2;

    public static final int[] ATTRS_7F03004C_5;

    public static final int[] ATTRS_7F0302CC_6;

    public static final int[] ATTRS_01010220_7;

    public static final int[] ATTRS_010100D4_22;

    public static final int[] ATTRS_0101000E_4;

    public static final int[] ATTRS_0101020D_11;

    public static final int[] ATTRS_010101B7_10;

    public static final int[] ATTRS_010101E5_13;

    public static final int[] ATTRS_01010107_11;

    public static final int[] ATTRS_7F0303ED_2;

    public static final int[] ATTRS_7F030177_5;

    public static final int[] ATTRS_7F030099_2;

    public static final int[] ATTRS_7F0303AF_2;

    public static final int[] ATTRS_7F030469_7;

    public static final int[] ATTRS_010104B6_3;

    public static final int[] ATTRS_01010034_3_TO_7F0302B2;

    public static final int[] ATTRS_7F030053_3;

    public static final int[] ATTRS_7F0302C5_5;

    public static final int[] ATTRS_0101000E_6;

    public static final int[] ATTRS_01010002_23;

    public static final int[] ATTRS_010100AE_9;

    public static final int[] ATTRS_7F03030F_6;

    public static final int[] ATTRS_7F030038_6;

    public static final int[] ATTRS_7F03034A_2;

    public static final int[] ATTRS_7F03003B_6;

    public static final int[] ATTRS_7F030162_2;

    public static final int[] ATTRS_7F03042F_3;

    public static final int[] ATTRS_01010155_5;

    public static final int[] ATTRS_7F030024_16;

    public static final int[] ATTRS_7F030213_8;

    public static final int[] ATTRS_010100B3_36;

    public static final int[] ATTRS_7F0300CE_2;

    public static final int[] ATTRS_7F03017E_12;

    public static final int[] ATTRS_01010176_3;

    public static final int[] ATTRS_7F0303E9_1;

    public static final int[] ATTRS_010100DC_5;

    public static final int[] ATTRS_7F0302E8_1;

    public static final int[] ATTRS_7F03030C_2;

    public static final int[] ATTRS_7F030353_2;

    /**
     * Entries 3 to 7 are the consecutive ids 2130903507 to 2130903511, and only its first position
     * has a constant here, reading 16842948.
     */
    public static final int[] ATTRS_010100C4_12;

    public static final int[] ATTRS_7F03023D_1;

    public static final int[] ATTRS_7F030071_1;

    public static final int[] ATTRS_01010034_13;

    public static final int[] ATTRS_01010034_29;

    public static final int[] ATTRS_7F03013F_10;

    public static final int[] ATTRS_7F030133_11;

    public static final int[] ATTRS_0101011F_8;

    public static final int[] ATTRS_0101000E_25;

    public static final int[] ATTRS_7F0303D3_3;

    public static final int[] ATTRS_0101011F_10;

    public static final int[] ATTRS_010100B2_5;

    public static final int[] ATTRS_010100D0_2_TO_7F03012A;

    /**
     * Holds the same six ids in the same order as ATTRS_0101011C_6 but is a separate array object.
     * java.util.Arrays.equals on the two returns true while == returns false, and a write into one
     * leaves the other unchanged.
     */
    public static final int[] ATTRS_0101011C_6_COPY;

    public static final int[] ATTRS_01010199_1;

    public static final int[] ATTRS_7F030166_1;

    public static final int[] ATTRS_01010124_14;

    public static final int[] ATTRS_7F0304B3_1;

    public static final int[] ATTRS_01010002_3;

    public static final int[] ATTRS_7F030411_27;

    public static final int[] ATTRS_01010095_16;

    public static final int[] ATTRS_7F03045E_1;

    /**
     * Many position constants refer to this table, whose valid subscripts run 0 to 73. The entries
     * from 16842766 at 0 through 16843098 at 6 are its only ones below 2130903040.
     */
    public static final int[] ATTRS_0101000E_74;

    public static final int[] ATTRS_01010034_3_TO_7F0301A9;

    public static final int[] ATTRS_010100AF_30;

    public static final int[] ATTRS_01010034_8;

    public static final int[] ATTRS_01010320_11;

    public static final int[] ATTRS_010100D0_11;

    public static final int[] ATTRS_7F03012A_5;

    public static final int[] ATTRS_01010000_5;

    public static final int[] ATTRS_010100D4_3;

    /**
     * A one-entry table holding 16842948, the id that also opens the five longer arrays named
     * ATTRS_010100C4.
     */
    public static final int[] ATTRS_010100C4_1;

    public static final int[] ATTRS_010100D0_3;

    static {
        // Runs once, when the class is first initialized, and assigns every final field above
        // exactly once, as Java requires for a blank static final; dropping an assignment or
        // adding a second one fails compilation. No statement reads another field of this class,
        // so the assignments can be reordered freely.
        ATTRS_01010139_9_INDEX_6 = 6;
        ATTRS_01010034_42_INDEX_17 = 17;
        ATTRS_7F03006A_1_INDEX_0 = 0;
        ATTRS_010100D4_22_INDEX_15 = 15;
        ATTRS_7F03013F_10_INDEX_7 = 7;
        ATTRS_0101000E_74_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_54 = 54;
        ATTRS_01010139_9_INDEX_7 = 7;
        ATTRS_01010034_42_INDEX_18 = 18;
        ATTRS_010100D4_22_INDEX_16 = 16;
        ATTRS_010104B6_3_INDEX_0 = 0;
        ATTRS_7F03013F_10_INDEX_8 = 8;
        ATTRS_0101000E_74_INDEX_3 = 3;
        ATTRS_0101000E_74_INDEX_55 = 55;
        ATTRS_01010139_9_INDEX_8 = 8;
        ATTRS_01010034_42_INDEX_19 = 19;
        ATTRS_010100D4_22_INDEX_19 = 19;
        ATTRS_010104B6_3_INDEX_1 = 1;
        ATTRS_7F03013F_10_INDEX_9 = 9;
        ATTRS_0101000E_74_INDEX_4 = 4;
        ATTRS_0101000E_74_INDEX_56 = 56;
        ATTRS_01010034_42_INDEX_20 = 20;
        ATTRS_010100D4_22_INDEX_20 = 20;
        ATTRS_010104B6_3_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_5 = 5;
        ATTRS_0101000E_74_INDEX_57 = 57;
        ATTRS_01010034_42_INDEX_21 = 21;
        ATTRS_010100D4_22_INDEX_21 = 21;
        ATTRS_0101000E_74_INDEX_6 = 6;
        ATTRS_0101000E_74_INDEX_58 = 58;
        ATTRS_01010034_42_INDEX_22 = 22;
        ATTRS_01010109_3_INDEX_0 = 0;
        ATTRS_01010034_3_TO_7F0302B2_INDEX_0 = 0;
        ATTRS_0101011F_8_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_7 = 7;
        ATTRS_0101000E_74_INDEX_59 = 59;
        ATTRS_0101011F_24_INDEX_0 = 0;
        ATTRS_01010034_42_INDEX_23 = 23;
        ATTRS_01010109_3_INDEX_1 = 1;
        ATTRS_0101000E_4_INDEX_0 = 0;
        ATTRS_01010034_3_TO_7F0302B2_INDEX_1 = 1;
        ATTRS_0101011F_8_INDEX_3 = 3;
        ATTRS_0101000E_74_INDEX_8 = 8;
        ATTRS_0101000E_74_INDEX_60 = 60;
        ATTRS_0101011F_24_INDEX_1 = 1;
        ATTRS_01010034_42_INDEX_24 = 24;
        ATTRS_01010109_3_INDEX_2 = 2;
        ATTRS_0101000E_4_INDEX_1 = 1;
        ATTRS_01010034_3_TO_7F0302B2_INDEX_2 = 2;
        ATTRS_0101011F_8_INDEX_4 = 4;
        ATTRS_0101000E_74_INDEX_9 = 9;
        ATTRS_0101000E_74_INDEX_61 = 61;
        ATTRS_0101011F_24_INDEX_2 = 2;
        ATTRS_01010034_42_INDEX_25 = 25;
        ATTRS_0101000E_4_INDEX_2 = 2;
        ATTRS_0101011F_8_INDEX_5 = 5;
        ATTRS_0101000E_74_INDEX_10 = 10;
        ATTRS_0101000E_74_INDEX_64 = 64;
        ATTRS_0101011F_24_INDEX_3 = 3;
        ATTRS_01010034_42_INDEX_26 = 26;
        ATTRS_0101000E_4_INDEX_3 = 3;
        ATTRS_0101011F_8_INDEX_6 = 6;
        ATTRS_0101000E_74_INDEX_11 = 11;
        ATTRS_0101000E_74_INDEX_65 = 65;
        ATTRS_0101011F_24_INDEX_4 = 4;
        ATTRS_01010034_42_INDEX_27 = 27;
        ATTRS_7F0302C5_5_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_12 = 12;
        ATTRS_0101000E_74_INDEX_66 = 66;
        ATTRS_0101011F_24_INDEX_5 = 5;
        ATTRS_01010034_42_INDEX_28 = 28;
        ATTRS_0101020D_11_INDEX_1 = 1;
        ATTRS_7F0302C5_5_INDEX_1 = 1;
        ATTRS_0101000E_74_INDEX_13 = 13;
        ATTRS_0101000E_74_INDEX_67 = 67;
        ATTRS_0101011F_24_INDEX_6 = 6;
        ATTRS_01010034_42_INDEX_29 = 29;
        ATTRS_0101020D_11_INDEX_2 = 2;
        ATTRS_7F0302C5_5_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_14 = 14;
        ATTRS_0101000E_74_INDEX_68 = 68;
        ATTRS_0101011F_24_INDEX_7 = 7;
        ATTRS_01010034_42_INDEX_30 = 30;
        ATTRS_0101020D_11_INDEX_3 = 3;
        ATTRS_7F0302C5_5_INDEX_3 = 3;
        ATTRS_0101011F_10_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_15 = 15;
        ATTRS_0101000E_74_INDEX_69 = 69;
        ATTRS_0101011F_24_INDEX_8 = 8;
        ATTRS_01010034_42_INDEX_31 = 31;
        ATTRS_0101020D_11_INDEX_4 = 4;
        ATTRS_7F0302C5_5_INDEX_4 = 4;
        ATTRS_0101011F_10_INDEX_1 = 1;
        ATTRS_0101000E_74_INDEX_16 = 16;
        ATTRS_0101000E_74_INDEX_70 = 70;
        ATTRS_0101011F_24_INDEX_9 = 9;
        ATTRS_01010034_42_INDEX_32 = 32;
        ATTRS_0101020D_11_INDEX_5 = 5;
        ATTRS_0101011F_10_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_17 = 17;
        ATTRS_0101000E_74_INDEX_71 = 71;
        ATTRS_0101011F_24_INDEX_10 = 10;
        ATTRS_01010034_42_INDEX_33 = 33;
        ATTRS_0101020D_11_INDEX_7 = 7;
        ATTRS_0101011F_10_INDEX_3 = 3;
        ATTRS_0101000E_74_INDEX_18 = 18;
        ATTRS_0101000E_74_INDEX_72 = 72;
        ATTRS_0101011F_24_INDEX_11 = 11;
        ATTRS_01010034_42_INDEX_34 = 34;
        ATTRS_0101020D_11_INDEX_8 = 8;
        ATTRS_0101011F_10_INDEX_4 = 4;
        ATTRS_0101000E_74_INDEX_19 = 19;
        ATTRS_0101000E_74_INDEX_73 = 73;
        ATTRS_0101011F_24_INDEX_12 = 12;
        ATTRS_01010034_42_INDEX_35 = 35;
        ATTRS_0101020D_11_INDEX_9 = 9;
        ATTRS_0101011F_10_INDEX_5 = 5;
        ATTRS_0101000E_74_INDEX_20 = 20;
        ATTRS_0101011F_24_INDEX_13 = 13;
        ATTRS_01010034_42_INDEX_36 = 36;
        ATTRS_0101020D_11_INDEX_10 = 10;
        ATTRS_0101011F_10_INDEX_6 = 6;
        ATTRS_0101000E_74_INDEX_21 = 21;
        ATTRS_01010034_3_TO_7F0301A9_INDEX_0 = 0;
        ATTRS_0101011F_24_INDEX_14 = 14;
        ATTRS_01010034_42_INDEX_37 = 37;
        ATTRS_0101011F_10_INDEX_7 = 7;
        ATTRS_0101000E_74_INDEX_22 = 22;
        ATTRS_01010034_3_TO_7F0301A9_INDEX_1 = 1;
        ATTRS_0101011F_24_INDEX_15 = 15;
        ATTRS_01010034_42_INDEX_39 = 39;
        ATTRS_010101B7_10_INDEX_0 = 0;
        ATTRS_0101011F_10_INDEX_8 = 8;
        ATTRS_0101000E_74_INDEX_23 = 23;
        ATTRS_01010034_3_TO_7F0301A9_INDEX_2 = 2;
        ATTRS_0101011F_24_INDEX_16 = 16;
        ATTRS_01010034_42_INDEX_40 = 40;
        ATTRS_010101B7_10_INDEX_1 = 1;
        ATTRS_0101011F_10_INDEX_9 = 9;
        ATTRS_0101000E_74_INDEX_24 = 24;
        ATTRS_0101011F_24_INDEX_17 = 17;
        ATTRS_01010034_42_INDEX_41 = 41;
        ATTRS_7F030234_2_INDEX_0 = 0;
        ATTRS_010101B7_10_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_25 = 25;
        ATTRS_0101011F_24_INDEX_18 = 18;
        ATTRS_7F030234_2_INDEX_1 = 1;
        ATTRS_010101B7_10_INDEX_3 = 3;
        ATTRS_0101000E_74_INDEX_26 = 26;
        ATTRS_0101011F_24_INDEX_19 = 19;
        ATTRS_010101B7_10_INDEX_4 = 4;
        ATTRS_0101000E_74_INDEX_27 = 27;
        ATTRS_0101011F_24_INDEX_20 = 20;
        ATTRS_010101B7_10_INDEX_5 = 5;
        ATTRS_0101000E_74_INDEX_28 = 28;
        ATTRS_0101011F_24_INDEX_21 = 21;
        ATTRS_7F0300CF_2_INDEX_0 = 0;
        ATTRS_010101B7_10_INDEX_6 = 6;
        ATTRS_0101000E_74_INDEX_29 = 29;
        ATTRS_0101011F_24_INDEX_23 = 23;
        ATTRS_7F0300CF_2_INDEX_1 = 1;
        ATTRS_010101B7_10_INDEX_7 = 7;
        ATTRS_0101000E_74_INDEX_30 = 30;
        ATTRS_01010220_7_INDEX_0 = 0;
        ATTRS_010101B7_10_INDEX_8 = 8;
        ATTRS_0101000E_74_INDEX_31 = 31;
        ATTRS_7F0300D0_3_INDEX_0 = 0;
        ATTRS_01010220_7_INDEX_1 = 1;
        ATTRS_010101B7_10_INDEX_9 = 9;
        ATTRS_7F0304B3_1_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_32 = 32;
        ATTRS_7F0300D0_3_INDEX_1 = 1;
        ATTRS_01010220_7_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_33 = 33;
        ATTRS_7F0300D0_3_INDEX_2 = 2;
        ATTRS_01010220_7_INDEX_3 = 3;
        ATTRS_0101000E_74_INDEX_34 = 34;
        ATTRS_7F0300A3_1_INDEX_0 = 0;
        ATTRS_01010220_7_INDEX_4 = 4;
        ATTRS_01010107_11_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_35 = 35;
        ATTRS_01010220_7_INDEX_5 = 5;
        ATTRS_01010107_11_INDEX_1 = 1;
        ATTRS_7F0302E8_1_INDEX_0 = 0;
        ATTRS_01010095_16_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_36 = 36;
        ATTRS_01010220_7_INDEX_6 = 6;
        ATTRS_01010107_11_INDEX_2 = 2;
        ATTRS_01010095_16_INDEX_1 = 1;
        ATTRS_0101000E_74_INDEX_37 = 37;
        ATTRS_01010034_42_INDEX_0 = 0;
        ATTRS_01010107_11_INDEX_3 = 3;
        ATTRS_01010095_16_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_38 = 38;
        ATTRS_01010034_42_INDEX_1 = 1;
        ATTRS_010100D4_22_INDEX_0 = 0;
        ATTRS_01010107_11_INDEX_4 = 4;
        ATTRS_01010095_16_INDEX_3 = 3;
        ATTRS_0101000E_74_INDEX_39 = 39;
        ATTRS_01010034_42_INDEX_3 = 3;
        ATTRS_010100D4_22_INDEX_1 = 1;
        ATTRS_01010107_11_INDEX_6 = 6;
        ATTRS_010100C4_12_INDEX_0 = 0;
        ATTRS_01010095_16_INDEX_4 = 4;
        ATTRS_0101000E_74_INDEX_40 = 40;
        ATTRS_01010034_42_INDEX_4 = 4;
        ATTRS_010100D4_22_INDEX_2 = 2;
        ATTRS_01010107_11_INDEX_7 = 7;
        ATTRS_01010095_16_INDEX_5 = 5;
        ATTRS_0101000E_74_INDEX_41 = 41;
        ATTRS_01010034_42_INDEX_5 = 5;
        ATTRS_010100D4_22_INDEX_3 = 3;
        ATTRS_01010107_11_INDEX_8 = 8;
        ATTRS_01010095_16_INDEX_6 = 6;
        ATTRS_0101000E_74_INDEX_42 = 42;
        ATTRS_01010034_42_INDEX_6 = 6;
        ATTRS_010100D4_22_INDEX_4 = 4;
        ATTRS_01010107_11_INDEX_9 = 9;
        ATTRS_7F030071_1_INDEX_0 = 0;
        ATTRS_01010095_16_INDEX_7 = 7;
        ATTRS_0101000E_74_INDEX_43 = 43;
        ATTRS_01010034_42_INDEX_7 = 7;
        ATTRS_010100D4_22_INDEX_5 = 5;
        ATTRS_01010107_11_INDEX_10 = 10;
        ATTRS_01010095_16_INDEX_8 = 8;
        ATTRS_0101000E_74_INDEX_44 = 44;
        ATTRS_01010034_42_INDEX_8 = 8;
        ATTRS_010100D4_22_INDEX_6 = 6;
        ATTRS_01010095_16_INDEX_9 = 9;
        ATTRS_0101000E_74_INDEX_45 = 45;
        ATTRS_01010034_42_INDEX_9 = 9;
        ATTRS_010100D4_22_INDEX_7 = 7;
        ATTRS_01010095_16_INDEX_10 = 10;
        ATTRS_0101000E_74_INDEX_46 = 46;
        ATTRS_01010034_42_INDEX_10 = 10;
        ATTRS_010100D4_22_INDEX_8 = 8;
        ATTRS_7F03013F_10_INDEX_0 = 0;
        ATTRS_01010095_16_INDEX_12 = 12;
        ATTRS_0101000E_74_INDEX_47 = 47;
        ATTRS_01010034_42_INDEX_11 = 11;
        ATTRS_010100D4_22_INDEX_9 = 9;
        ATTRS_7F030099_2_INDEX_0 = 0;
        ATTRS_7F03013F_10_INDEX_1 = 1;
        ATTRS_01010095_16_INDEX_14 = 14;
        ATTRS_0101000E_74_INDEX_48 = 48;
        ATTRS_01010139_9_INDEX_1 = 1;
        ATTRS_01010034_42_INDEX_12 = 12;
        ATTRS_010100D4_22_INDEX_10 = 10;
        ATTRS_7F030099_2_INDEX_1 = 1;
        ATTRS_7F03013F_10_INDEX_2 = 2;
        ATTRS_0101000E_74_INDEX_49 = 49;
        ATTRS_01010139_9_INDEX_2 = 2;
        ATTRS_01010034_42_INDEX_13 = 13;
        ATTRS_7F03006A_2_INDEX_0 = 0;
        ATTRS_010100D4_22_INDEX_11 = 11;
        ATTRS_7F03013F_10_INDEX_3 = 3;
        ATTRS_7F03045E_1_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_50 = 50;
        ATTRS_01010139_9_INDEX_3 = 3;
        ATTRS_01010034_42_INDEX_14 = 14;
        ATTRS_7F03006A_2_INDEX_1 = 1;
        ATTRS_010100D4_22_INDEX_12 = 12;
        ATTRS_7F0303AF_2_INDEX_0 = 0;
        ATTRS_7F03013F_10_INDEX_4 = 4;
        ATTRS_0101000E_74_INDEX_51 = 51;
        ATTRS_01010139_9_INDEX_4 = 4;
        ATTRS_01010034_42_INDEX_15 = 15;
        ATTRS_010100D4_22_INDEX_13 = 13;
        ATTRS_7F0303AF_2_INDEX_1 = 1;
        ATTRS_7F03013F_10_INDEX_5 = 5;
        ATTRS_0101000E_74_INDEX_0 = 0;
        ATTRS_0101000E_74_INDEX_52 = 52;
        ATTRS_01010139_9_INDEX_5 = 5;
        ATTRS_01010034_42_INDEX_16 = 16;
        ATTRS_010100D4_22_INDEX_14 = 14;
        ATTRS_7F03013F_10_INDEX_6 = 6;
        ATTRS_0101000E_74_INDEX_1 = 1;
        ATTRS_0101000E_74_INDEX_53 = 53;
        // Each new int[] allocates its own array, so no two fields here share one object even
        // where their contents match. Worked: 2130903114 is 7F03004A in hex and there are 29
        // values, which gives this field its name.
        ATTRS_7F03004A_29 = new int[]{2130903114, 2130903121, 2130903122, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345,
                2130903346, 2130903387, 2130903413, 2130903414, 2130903448, 2130903572, 2130903580, 2130903586,
                2130903587, 2130903591, 2130903605, 2130903629, 2130903748, 2130903871, 2130903924, 2130903944,
                2130903945, 2130904061, 2130904065, 2130904191, 2130904205};
        ATTRS_010100B3_1 = new int[]{16842931};
        ATTRS_0101013F_1 = new int[]{16843071};
        NO_ATTRS = new int[0];
        ATTRS_7F03004A_6 = new int[]{2130903114, 2130903121, 2130903258, 2130903572, 2130904065, 2130904205};
        ATTRS_7F0301B7_2 = new int[]{2130903479, 2130903611};
        ATTRS_010100F2_8 = new int[]{16842994, 2130903186, 2130903189, 2130903737, 2130903738, 2130903867, 2130904005, 2130904013};
        ATTRS_0101011C_6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Both entries ascend, 16842960 then 16843161. The second is also the first entry of
        // ATTRS_01010199_4 and the only entry of ATTRS_01010199_1.
        ATTRS_010100D0_2_TO_01010199 = new int[]{16842960, 16843161};
        ATTRS_01010199_4 = new int[]{16843161, 16843849, 16843850, 16843851};
        ATTRS_010100D4_9 = new int[]{16842964, 16843919, 16844096, 2130903448, 2130903480, 2130903726, 2130903727, 2130903728,
                2130904051};
        ATTRS_7F0303EA_4 = new int[]{2130904042, 2130904043, 2130904047, 2130904048};
        ATTRS_7F0302AB_3 = new int[]{2130903723, 2130903724, 2130903725};
        NO_ATTRS_COPY = new int[0];
        ATTRS_01010119_4 = new int[]{16843033, 2130904031, 2130904188, 2130904189};
        ATTRS_01010142_4 = new int[]{16843074, 2130904182, 2130904183, 2130904184};
        ATTRS_01010034_7 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        ATTRS_01010034_22 = new int[]{16842804, 2130903107, 2130903108, 2130903109, 2130903110, 2130903111, 2130903426, 2130903427,
                2130903428, 2130903429, 2130903431, 2130903432, 2130903433, 2130903434, 2130903452, 2130903514,
                2130903550, 2130903559, 2130903658, 2130903730, 2130904114, 2130904163};
        ATTRS_01010057_127 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045,
                2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
                2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062,
                2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070,
                2130903071, 2130903072, 2130903078, 2130903082, 2130903083, 2130903084, 2130903085, 2130903105,
                2130903159, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182, 2130903191, 2130903192,
                2130903210, 2130903221, 2130903271, 2130903272, 2130903273, 2130903275, 2130903276, 2130903277,
                2130903278, 2130903303, 2130903305, 2130903327, 2130903356, 2130903404, 2130903409, 2130903410,
                2130903416, 2130903421, 2130903439, 2130903440, 2130903444, 2130903445, 2130903447, 2130903586,
                2130903603, 2130903733, 2130903734, 2130903735, 2130903736, 2130903739, 2130903740, 2130903741,
                2130903742, 2130903743, 2130903744, 2130903745, 2130903746, 2130903747, 2130903900, 2130903901,
                2130903902, 2130903923, 2130903925, 2130903949, 2130903951, 2130903952, 2130903953, 2130903972,
                2130903977, 2130903979, 2130903980, 2130904024, 2130904025, 2130904077, 2130904137, 2130904139,
                2130904140, 2130904141, 2130904143, 2130904144, 2130904145, 2130904146, 2130904152, 2130904153,
                2130904208, 2130904209, 2130904211, 2130904212, 2130904248, 2130904258, 2130904259, 2130904260,
                2130904261, 2130904262, 2130904263, 2130904264, 2130904265, 2130904266, 2130904267};
        ATTRS_7F030040_27 = new int[]{2130903104, 2130903115, 2130903125, 2130903126, 2130903127, 2130903128, 2130903129, 2130903131,
                2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903138, 2130903139,
                2130903140, 2130903141, 2130903588, 2130903589, 2130903657, 2130903806, 2130903810, 2130903878,
                2130903880, 2130904246, 2130904247};
        ATTRS_01010139_9 = new int[]{16843065, 2130903577, 2130903606, 2130903819, 2130903997, 2130903999, 2130904220, 2130904223,
                2130904228};
        ATTRS_7F030028_17 = new int[]{2130903080, 2130903123, 2130903448, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502,
                2130903503, 2130903504, 2130903581, 2130903815, 2130903870, 2130903892, 2130903894, 2130903895,
                2130903959};
        ATTRS_01010140_5 = new int[]{16843072, 2130903333, 2130903623, 2130903983, 2130903991};
        ATTRS_0101011F_24 = new int[]{16843039, 16843040, 16843840, 2130903123, 2130903148, 2130903149, 2130903150, 2130903151,
                2130903152, 2130903154, 2130903155, 2130903156, 2130903157, 2130903567, 2130903753, 2130903754,
                2130903755, 2130903892, 2130903894, 2130903895, 2130903899, 2130903983, 2130903991, 2130903996};
        ATTRS_7F030031_1 = new int[]{2130903089};
        ATTRS_7F03038C_2 = new int[]{2130903948, 2130903994};
        ATTRS_0101013F_13 = new int[]{16843071, 16843072, 2130903195, 2130903196, 2130903197, 2130903199, 2130903200, 2130903201,
                2130903347, 2130903348, 2130903350, 2130903351, 2130903353};
        ATTRS_7F0300A3_1 = new int[]{2130903203};
        ATTRS_01010108_4 = new int[]{16843016, 2130903207, 2130903208, 2130903209};
        // Entries 0 to 6 are below 2130903040 and entries 7 to 41 are above it, with the ascending
        // order kept across that boundary. The position constants of this array hold subscripts
        // for exactly this layout.
        ATTRS_01010034_42 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903213, 2130903214,
                2130903218, 2130903219, 2130903222, 2130903223, 2130903224, 2130903226, 2130903227, 2130903228,
                2130903229, 2130903230, 2130903231, 2130903232, 2130903237, 2130903238, 2130903239, 2130903241,
                2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903256, 2130903257, 2130903466,
                2130903578, 2130903592, 2130903597, 2130903961, 2130903983, 2130903991, 2130904001, 2130904154,
                2130904164};
        ATTRS_7F0300AC_7 = new int[]{2130903212, 2130903233, 2130903234, 2130903235, 2130903981, 2130904014, 2130904016};
        ATTRS_7F030237_3 = new int[]{2130903607, 2130903609, 2130903610};
        ATTRS_7F0300CF_2 = new int[]{2130903247, 2130903250};
        ATTRS_7F0300D0_3 = new int[]{2130903248, 2130903784, 2130903982};
        ATTRS_7F0300DE_24 = new int[]{2130903262, 2130903263, 2130903264, 2130903354, 2130903482, 2130903483, 2130903484, 2130903485,
                2130903486, 2130903487, 2130903488, 2130903489, 2130903497, 2130903561, 2130903809, 2130903966,
                2130903968, 2130904052, 2130904191, 2130904193, 2130904194, 2130904201, 2130904204, 2130904207};
        ATTRS_7F030273_2 = new int[]{2130903667, 2130903668};
        ATTRS_010101A5_5 = new int[]{16843173, 16843551, 16844359, 2130903090, 2130903653};
        ATTRS_01010107_4 = new int[]{16843015, 2130903183, 2130903193, 2130903194};
        ATTRS_010100C4_109 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903096, 2130903143,
                2130903144, 2130903145, 2130903205, 2130903337, 2130903425, 2130903530, 2130903531, 2130903532,
                2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903540,
                2130903541, 2130903542, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903669,
                2130903670, 2130903671, 2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677,
                2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685,
                2130903686, 2130903687, 2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693,
                2130903694, 2130903695, 2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701,
                2130903702, 2130903703, 2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709,
                2130903710, 2130903712, 2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718,
                2130903719, 2130903861, 2130903862, 2130903908, 2130903916, 2130904232, 2130904234, 2130904249};
        // Starts with 16842948 like the arrays of lengths 109 and 111 but differs from them at
        // position 1, holding 16842965 where they hold 16842960.
        ATTRS_010100C4_90 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
                16843071, 16843072, 16843699, 16843700, 16843840, 2130903143, 2130903144, 2130903145, 2130903205,
                2130903334, 2130903337, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535,
                2130903536, 2130903537, 2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903544,
                2130903545, 2130903546, 2130903547, 2130903548, 2130903661, 2130903669, 2130903670, 2130903671,
                2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
                2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687,
                2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695,
                2130903696, 2130903697, 2130903698, 2130903699, 2130903700, 2130903701, 2130903702, 2130903703,
                2130903704, 2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903712,
                2130903713, 2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903722};
        ATTRS_7F03012B_2 = new int[]{2130903339, 2130903921};
        // Ends with 2130904232 and 2130904234, whereas ATTRS_010100C4_109 has 2130904249 after
        // those two. Together with its extra ids at 13, 14 and 35, this gives 111 = 109 + 3 - 1.
        ATTRS_010100C4_111 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130903096, 2130903143, 2130903144, 2130903145, 2130903205, 2130903337, 2130903403, 2130903425,
                2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537,
                2130903538, 2130903539, 2130903540, 2130903541, 2130903542, 2130903544, 2130903545, 2130903546,
                2130903547, 2130903548, 2130903669, 2130903670, 2130903671, 2130903672, 2130903673, 2130903674,
                2130903675, 2130903676, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682,
                2130903683, 2130903684, 2130903685, 2130903686, 2130903687, 2130903688, 2130903689, 2130903690,
                2130903691, 2130903692, 2130903693, 2130903694, 2130903695, 2130903696, 2130903697, 2130903698,
                2130903699, 2130903700, 2130903701, 2130903702, 2130903703, 2130903704, 2130903705, 2130903706,
                2130903707, 2130903708, 2130903709, 2130903710, 2130903712, 2130903713, 2130903714, 2130903715,
                2130903716, 2130903717, 2130903718, 2130903719, 2130903861, 2130903862, 2130903908, 2130903916,
                2130904232, 2130904234};
        ATTRS_7F030264_2 = new int[]{2130903652, 2130904050};
        ATTRS_010100B3_7 = new int[]{16842931, 2130903664, 2130903665, 2130903666, 2130903711, 2130903720, 2130903721};
        ATTRS_7F03003F_9 = new int[]{2130903103, 2130903381, 2130903382, 2130903383, 2130903384, 2130903385, 2130903386, 2130903388,
                2130903389};
        ATTRS_7F03003D_8 = new int[]{2130903101, 2130903102, 2130903142, 2130903270, 2130903430, 2130903566, 2130904023, 2130904166};
        ATTRS_7F030198_1 = new int[]{2130903448};
        ATTRS_7F0300DD_7 = new int[]{2130903261, 2130903448, 2130903490, 2130903491, 2130903578, 2130904001, 2130904006};
        ATTRS_7F03006A_2 = new int[]{2130903146, 2130903147};
        ATTRS_0101000E_17 = new int[]{16842766, 2130903123, 2130903124, 2130903158, 2130903448, 2130903466, 2130903505, 2130903506,
                2130903578, 2130903590, 2130903808, 2130903941, 2130903961, 2130903983, 2130903991, 2130904001,
                2130904241};
        ATTRS_7F03006A_1 = new int[]{2130903146};
        ATTRS_7F030258_2 = new int[]{2130903640, 2130903731};
        ATTRS_7F0301FF_7 = new int[]{2130903551, 2130903552, 2130903553, 2130903554, 2130903555, 2130903556, 2130903557};
        ATTRS_01010532_10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903549, 2130903558, 2130903559, 2130903560,
                2130904239};
        ATTRS_01010109_3 = new int[]{16843017, 16843264, 2130903563};
        ATTRS_01010003_3 = new int[]{16842755, 16842960, 16842961};
        ATTRS_01010003_2 = new int[]{16842755, 16842961};
        ATTRS_0101019D_12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        ATTRS_010101A5_2 = new int[]{16843173, 16844052};
        ATTRS_7F030034_9 = new int[]{2130903092, 2130903177, 2130903355, 2130903376, 2130903890, 2130903962, 2130903963, 2130903964,
                2130904251};
        ATTRS_7F0302C9_8 = new int[]{2130903753, 2130903754, 2130903755, 2130903892, 2130903894, 2130903895, 2130903897, 2130903899};
        ATTRS_0101031F_18 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130903380, 2130903565, 2130903861, 2130903863, 2130904232, 2130904234};
        ATTRS_0101031F_20_TO_7F0304C0 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903380, 2130903565, 2130903861, 2130903863, 2130904232, 2130904234, 2130904253,
                2130904254, 2130904255, 2130904256};
        ATTRS_7F030154_12 = new int[]{2130903380, 2130903425, 2130903565, 2130903650, 2130903863, 2130903908, 2130903910, 2130903911,
                2130903912, 2130903913, 2130904017, 2130904232};
        ATTRS_0101031F_20_TO_7F0304BF = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130903380, 2130903565, 2130903861, 2130903863, 2130904232, 2130904234, 2130904252,
                2130904253, 2130904254, 2130904255};
        ATTRS_7F03020D_10 = new int[]{2130903565, 2130903863, 2130903864, 2130903865, 2130903881, 2130903883, 2130903884, 2130904236,
                2130904237, 2130904238};
        ATTRS_010100C4_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130903143, 2130903144, 2130903145, 2130903205, 2130903337, 2130903669, 2130903670, 2130903671,
                2130903672, 2130903673, 2130903674, 2130903675, 2130903676, 2130903677, 2130903678, 2130903679,
                2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903686, 2130903687,
                2130903688, 2130903689, 2130903690, 2130903691, 2130903692, 2130903693, 2130903694, 2130903695,
                2130903696, 2130903697, 2130903698, 2130903699, 2130903701, 2130903702, 2130903703, 2130903704,
                2130903705, 2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903712, 2130903713,
                2130903714, 2130903715, 2130903716, 2130903717, 2130903718, 2130903719, 2130903807, 2130903812,
                2130903818, 2130903822};
        ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903414, 2130903419, 2130903813, 2130904000};
        ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_7F030234_2 = new int[]{2130903604, 2130903608};
        ATTRS_010102AC_2 = new int[]{16843436, 16843437};
        ATTRS_7F03004C_5 = new int[]{2130903116, 2130903117, 2130903118, 2130903119, 2130903123};
        ATTRS_7F0302CC_6 = new int[]{2130903756, 2130903757, 2130903758, 2130903759, 2130903760, 2130903761};
        ATTRS_01010220_7 = new int[]{16843296, 16843916, 2130903438, 2130904009, 2130904010, 2130904011, 2130904012};
        // Entry 5 is 16843237, which is also at 6 in ATTRS_01010034_42 and is the first entry of
        // ATTRS_010101E5_13. Entry 8, 2130903364, is the id left out of ATTRS_7F03013F_10.
        ATTRS_010100D4_22 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903123, 2130903124, 2130903364,
                2130903448, 2130903591, 2130903593, 2130903594, 2130903595, 2130903598, 2130903599, 2130903961,
                2130903983, 2130903991, 2130904053, 2130904054, 2130904206};
        ATTRS_0101000E_4 = new int[]{16842766, 2130903211, 2130903981, 2130904016};
        ATTRS_0101020D_11 = new int[]{16843277, 2130903123, 2130903390, 2130903391, 2130903392, 2130903393, 2130903877, 2130903950,
                2130904268, 2130904269, 2130904270};
        ATTRS_010101B7_10 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903621, 2130903633, 2130903634, 2130903641,
                2130903642, 2130903647};
        ATTRS_010101E5_13 = new int[]{16843237, 2130903198, 2130903213, 2130903215, 2130903216, 2130903217, 2130903218, 2130903961,
                2130903983, 2130903991, 2130904044, 2130904053, 2130904054};
        ATTRS_01010107_11 = new int[]{16843015, 2130903183, 2130903185, 2130903187, 2130903188, 2130903193, 2130903204, 2130903220,
                2130903469, 2130903476, 2130904243};
        ATTRS_7F0303ED_2 = new int[]{2130904045, 2130904046};
        ATTRS_7F030177_5 = new int[]{2130903415, 2130903417, 2130903418, 2130903420, 2130903659};
        ATTRS_7F030099_2 = new int[]{2130903193, 2130904243};
        ATTRS_7F0303AF_2 = new int[]{2130903983, 2130903991};
        ATTRS_7F030469_7 = new int[]{2130904169, 2130904170, 2130904171, 2130904172, 2130904224, 2130904225, 2130904226};
        ATTRS_010104B6_3 = new int[]{16843958, 16844159, 2130903730};
        // The first id 16842804 and the length 3 alone would clash with
        // ATTRS_01010034_3_TO_7F0301A9, so the name adds 7F0302B2, the hex form of the last entry
        // 2130903730.
        ATTRS_01010034_3_TO_7F0302B2 = new int[]{16842804, 16844159, 2130903730};
        ATTRS_7F030053_3 = new int[]{2130903123, 2130903249, 2130903651};
        ATTRS_7F0302C5_5 = new int[]{2130903749, 2130903751, 2130903870, 2130904062, 2130904192};
        ATTRS_0101000E_6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903091, 2130903340,
                2130903598, 2130903599, 2130903879, 2130903998, 2130904214};
        ATTRS_010100AE_9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903940, 2130904055};
        ATTRS_7F03030F_6 = new int[]{2130903823, 2130903824, 2130903825, 2130903826, 2130903827, 2130903828};
        ATTRS_7F030038_6 = new int[]{2130903096, 2130903425, 2130903860, 2130903862, 2130903908, 2130904232};
        ATTRS_7F03034A_2 = new int[]{2130903882, 2130903885};
        ATTRS_7F03003B_6 = new int[]{2130903099, 2130903377, 2130903661, 2130903829, 2130903861, 2130904002};
        ATTRS_7F030162_2 = new int[]{2130903394, 2130903662};
        ATTRS_7F03042F_3 = new int[]{2130904111, 2130904112, 2130904113};
        ATTRS_01010155_5 = new int[]{16843093, 16843097, 16843173, 2130903752, 2130903983};
        ATTRS_7F030024_16 = new int[]{2130903076, 2130903123, 2130903448, 2130903619, 2130903620, 2130903625, 2130903626, 2130903630,
                2130903631, 2130903632, 2130903644, 2130903645, 2130903646, 2130903647, 2130903656, 2130903814};
        ATTRS_7F030213_8 = new int[]{2130903571, 2130903628, 2130903816, 2130903892, 2130903897, 2130903899, 2130903983, 2130903991};
        ATTRS_010100B3_36 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903161, 2130903417, 2130903418, 2130903436,
                2130903448, 2130903571, 2130903620, 2130903622, 2130903624, 2130903625, 2130903626, 2130903627,
                2130903632, 2130903633, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903639,
                2130903643, 2130903645, 2130903647, 2130903648, 2130903814, 2130903983, 2130903991, 2130904056,
                2130904057, 2130904058, 2130904059, 2130904215};
        ATTRS_7F0300CE_2 = new int[]{2130903246, 2130904110};
        ATTRS_7F03017E_12 = new int[]{2130903422, 2130903423, 2130903424, 2130903729, 2130903803, 2130903811, 2130903866, 2130903875,
                2130903886, 2130904216, 2130904217, 2130904218};
        ATTRS_01010176_3 = new int[]{16843126, 16843465, 2130903889};
        ATTRS_7F0303E9_1 = new int[]{2130904041};
        ATTRS_010100DC_5 = new int[]{16842972, 16843551, 2130903700, 2130903861, 2130904249};
        ATTRS_7F0302E8_1 = new int[]{2130903784};
        ATTRS_7F03030C_2 = new int[]{2130903820, 2130904245};
        ATTRS_7F030353_2 = new int[]{2130903891, 2130903898};
        ATTRS_010100C4_12 = new int[]{16842948, 16842987, 16842993, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511,
                2130903663, 2130903960, 2130904022, 2130904032};
        ATTRS_7F03023D_1 = new int[]{2130903613};
        ATTRS_7F030071_1 = new int[]{2130903153};
        ATTRS_01010034_13 = new int[]{16842804, 16843087, 16843088, 2130903123, 2130903395, 2130903397, 2130903448, 2130903562,
                2130903579, 2130903870, 2130904053, 2130904054, 2130904190};
        ATTRS_01010034_29 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903094, 2130903095,
                2130903106, 2130903113, 2130903123, 2130903251, 2130903332, 2130903396, 2130903568, 2130903571,
                2130903579, 2130903600, 2130903660, 2130903946, 2130903947, 2130903969, 2130903970, 2130903971,
                2130904060, 2130904069, 2130904242, 2130904250};
        // Holds ten ids from 2130903359 to 2130903369 with 2130903364 left out. Because of that
        // gap, this array's position constants cannot be computed by subtracting the first id from
        // an entry.
        ATTRS_7F03013F_10 = new int[]{2130903359, 2130903360, 2130903361, 2130903362, 2130903363, 2130903365, 2130903366, 2130903367,
                2130903368, 2130903369};
        ATTRS_7F030133_11 = new int[]{2130903347, 2130903348, 2130903349, 2130903350, 2130903351, 2130903352, 2130903353, 2130903983,
                2130903991, 2130904053, 2130904054};
        ATTRS_0101011F_8 = new int[]{16843039, 16843040, 16843840, 2130903123, 2130903148, 2130903358, 2130903983, 2130903991};
        ATTRS_0101000E_25 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903569, 2130903570, 2130903654, 2130903655,
                2130903821, 2130904167, 2130904168, 2130904173, 2130904174, 2130904175, 2130904179, 2130904180,
                2130904181, 2130904185, 2130904186, 2130904187, 2130904220, 2130904221, 2130904222, 2130904227};
        ATTRS_7F0303D3_3 = new int[]{2130904019, 2130904020, 2130904021};
        ATTRS_0101011F_10 = new int[]{16843039, 2130903074, 2130903097, 2130903120, 2130903123, 2130903124, 2130903448, 2130903804,
                2130903983, 2130903991};
        ATTRS_010100B2_5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903924};
        ATTRS_010100D0_2_TO_7F03012A = new int[]{16842960, 2130903338};
        // Built by its own new int[] with the same six values as ATTRS_0101011C_6, so any edit
        // meant for both arrays has to be made in both places.
        ATTRS_0101011C_6_COPY = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_01010199_1 = new int[]{16843161};
        ATTRS_7F030166_1 = new int[]{2130903398};
        ATTRS_01010124_14 = new int[]{16843044, 16843045, 16843074, 2130904004, 2130904030, 2130904073, 2130904074, 2130904078,
                2130904176, 2130904177, 2130904178, 2130904219, 2130904229, 2130904230};
        ATTRS_7F0304B3_1 = new int[]{2130904243};
        ATTRS_01010002_3 = new int[]{16842754, 16842994, 16843087};
        ATTRS_7F030411_27 = new int[]{2130904081, 2130904082, 2130904083, 2130904084, 2130904085, 2130904086, 2130904087, 2130904088,
                2130904089, 2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904095, 2130904096,
                2130904097, 2130904098, 2130904099, 2130904100, 2130904101, 2130904102, 2130904104, 2130904105,
                2130904107, 2130904108, 2130904109};
        ATTRS_01010095_16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130903550, 2130903559, 2130904114, 2130904163};
        ATTRS_7F03045E_1 = new int[]{2130904158};
        // Entries 62 and 63, 2130903983 and 2130903991, are the same pair that makes up the whole
        // of ATTRS_7F0303AF_2. The line wrapping is only layout; positions count straight on
        // across the lines.
        ATTRS_0101000E_74 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903166, 2130903167,
                2130903168, 2130903169, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903175,
                2130903176, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903378,
                2130903379, 2130903456, 2130903457, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462,
                2130903463, 2130903470, 2130903471, 2130903472, 2130903473, 2130903474, 2130903475, 2130903477,
                2130903478, 2130903481, 2130903573, 2130903574, 2130903575, 2130903576, 2130903582, 2130903583,
                2130903584, 2130903585, 2130903903, 2130903904, 2130903905, 2130903906, 2130903907, 2130903918,
                2130903919, 2130903920, 2130903937, 2130903938, 2130903939, 2130903983, 2130903991, 2130904034,
                2130904035, 2130904036, 2130904037, 2130904038, 2130904039, 2130904040, 2130904066, 2130904067,
                2130904068};
        ATTRS_01010034_3_TO_7F0301A9 = new int[]{16842804, 2130903464, 2130903465};
        ATTRS_010100AF_30 = new int[]{16842927, 16843072, 2130903184, 2130903259, 2130903260, 2130903341, 2130903342, 2130903343,
                2130903344, 2130903345, 2130903346, 2130903748, 2130903750, 2130903805, 2130903814, 2130903868,
                2130903869, 2130903924, 2130904061, 2130904063, 2130904064, 2130904191, 2130904195, 2130904196,
                2130904197, 2130904198, 2130904199, 2130904200, 2130904202, 2130904203};
        ATTRS_01010034_8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903123};
        // Its eleven entries equal entries 1 to 11 of ATTRS_0101031F_18, so a subscript here is
        // one less than the subscript for the same id in that array.
        ATTRS_01010320_11 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840};
        ATTRS_010100D0_11 = new int[]{16842960, 2130903112, 2130903335, 2130903336, 2130903442, 2130903662, 2130903858, 2130903908,
                2130904033, 2130904231, 2130904233};
        ATTRS_7F03012A_5 = new int[]{2130903338, 2130903955, 2130903956, 2130903957, 2130903958};
        ATTRS_01010000_5 = new int[]{16842752, 16842970, 2130903893, 2130903896, 2130904165};
        ATTRS_010100D4_3 = new int[]{16842964, 2130903123, 2130903124};
        ATTRS_010100C4_1 = new int[]{16842948};
        // This is the last assignment in the block; once it finishes, initialization of the class
        // is complete and every field above holds its final value.
        ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
    }
}
