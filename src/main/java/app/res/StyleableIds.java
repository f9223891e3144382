/*
 * Holds ninety-five fixed tables of int values, each a public static final array field that the
 * static block fills once, in order, when the class is initialized. The values fall into a lower
 * range, below 16845000, and an upper range, from 2130968576 up. Every table is strictly ascending
 * with no repeats, so wherever a table mixes ranges, its lower-range values come first. Tables
 * share many values, and some are equal element for element, yet each literal creates its own
 * array object. The class keeps no other state and has no methods, so callers can only read the
 * fields.
 */
package app.res;

/**
 * Being final, the class cannot be subclassed; Java still supplies an implicit public no-argument
 * constructor, but an instance would carry no state because every field is static.
 */
public final class StyleableIds {
    /**
     * Each field from styleableIds1 through styleableIds95 is blank final, so the static block
     * must assign each exactly once; omitting one or assigning one twice fails to compile. The
     * numeric suffix is only a sequence number. final fixes which array a field refers to, not the
     * elements inside it.
     */
    public static final int[] styleableIds1;
    public static final int[] styleableIds2;
    public static final int[] styleableIds3;
    public static final int[] styleableIds4;
    public static final int[] styleableIds5;
    public static final int[] styleableIds6;
    public static final int[] styleableIds7;
    public static final int[] styleableIds8;
    public static final int[] styleableIds9;
    public static final int[] styleableIds10;
    public static final int[] styleableIds11;
    public static final int[] styleableIds12;
    public static final int[] styleableIds13;
    public static final int[] styleableIds14;
    public static final int[] styleableIds15;
    public static final int[] styleableIds16;
    public static final int[] styleableIds17;
    public static final int[] styleableIds18;
    public static final int[] styleableIds19;
    public static final int[] styleableIds20;
    public static final int[] styleableIds21;
    public static final int[] styleableIds22;
    public static final int[] styleableIds23;
    public static final int[] styleableIds24;
    public static final int[] styleableIds25;
    public static final int[] styleableIds26;
    public static final int[] styleableIds27;
    public static final int[] styleableIds28;
    public static final int[] styleableIds29;
    public static final int[] styleableIds30;
    public static final int[] styleableIds31;
    public static final int[] styleableIds32;
    public static final int[] styleableIds33;
    public static final int[] styleableIds34;
    public static final int[] styleableIds35;
    public static final int[] styleableIds36;
    public static final int[] styleableIds37;
    public static final int[] styleableIds38;
    public static final int[] styleableIds39;
    public static final int[] styleableIds40;
    public static final int[] styleableIds41;
    public static final int[] styleableIds42;
    public static final int[] styleableIds43;
    public static final int[] styleableIds44;
    public static final int[] styleableIds45;
    public static final int[] styleableIds46;
    public static final int[] styleableIds47;
    public static final int[] styleableIds48;
    public static final int[] styleableIds49;
    public static final int[] styleableIds50;
    public static final int[] styleableIds51;
    public static final int[] styleableIds52;
    public static final int[] styleableIds53;
    public static final int[] styleableIds54;
    public static final int[] styleableIds55;
    public static final int[] styleableIds56;
    public static final int[] styleableIds57;
    public static final int[] styleableIds58;
    public static final int[] styleableIds59;
    public static final int[] styleableIds60;
    public static final int[] styleableIds61;
    public static final int[] styleableIds62;
    public static final int[] styleableIds63;
    public static final int[] styleableIds64;
    public static final int[] styleableIds65;
    public static final int[] styleableIds66;
    public static final int[] styleableIds67;
    public static final int[] styleableIds68;
    public static final int[] styleableIds69;
    public static final int[] styleableIds70;
    public static final int[] styleableIds71;
    public static final int[] styleableIds72;
    public static final int[] styleableIds73;
    public static final int[] styleableIds74;
    public static final int[] styleableIds75;
    public static final int[] styleableIds76;
    public static final int[] styleableIds77;
    public static final int[] styleableIds78;
    public static final int[] styleableIds79;
    public static final int[] styleableIds80;
    public static final int[] styleableIds81;
    public static final int[] styleableIds82;
    public static final int[] styleableIds83;
    public static final int[] styleableIds84;
    public static final int[] styleableIds85;
    public static final int[] styleableIds86;
    public static final int[] styleableIds87;
    public static final int[] styleableIds88;
    public static final int[] styleableIds89;
    public static final int[] styleableIds90;
    public static final int[] styleableIds91;
    public static final int[] styleableIds92;
    public static final int[] styleableIds93;
    public static final int[] styleableIds94;
    /**
     * Adding a table means declaring another blank final field here and assigning it in the static
     * block below.
     */
    public static final int[] styleableIds95;

    static {
        // 29 upper-range values rising from 2130968629 to 2130969183; the run 2130968742 to
        // 2130968747 also appears in styleableIds91. Index 0 holds 2130968629 and index 28 holds
        // 2130969183.
        styleableIds1 = new int[]{
                2130968629,
                2130968630,
                2130968631,
                2130968742,
                2130968743,
                2130968744,
                2130968745,
                2130968746,
                2130968747,
                2130968775,
                2130968780,
                2130968782,
                2130968801,
                2130968857,
                2130968862,
                2130968873,
                2130968874,
                2130968876,
                2130968888,
                2130968901,
                2130968992,
                2130969022,
                2130969041,
                2130969045,
                2130969046,
                2130969095,
                2130969098,
                2130969173,
                2130969183
        };
        // Single element, reachable only at index 0; the same value also opens styleableIds38 and
        // styleableIds56.
        styleableIds2 = new int[]{
                16842931
        };
        // Single element 16843071, which also appears in styleableIds24, styleableIds34 and
        // styleableIds36.
        styleableIds3 = new int[]{
                16843071
        };
        // Zero-length array: its length is 0, a loop over it runs no iterations, and reading index
        // 0 throws ArrayIndexOutOfBoundsException. It is still a non-null object, so code reading
        // the field gets an array rather than null.
        styleableIds4 = new int[0];
        // Six values; all but 2130968719 also occur in styleableIds1.
        styleableIds5 = new int[]{
                2130968629,
                2130968630,
                2130968719,
                2130968857,
                2130969098,
                2130969183
        };
        // Two upper-range values.
        styleableIds6 = new int[]{
                2130968807,
                2130968889
        };
        // Eight values: the lower-range 16842994, then seven upper-range ones, which shows the
        // lower-before-upper order in a mixed table.
        styleableIds7 = new int[]{
                16842994,
                2130968666,
                2130968667,
                2130968981,
                2130968982,
                2130969019,
                2130969071,
                2130969072
        };
        // Six lower-range values; styleableIds82 holds the same six in the same order but is a
        // separate array, so == between the two fields is false while Arrays.equals returns true.
        styleableIds8 = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        // Two values; 16843161 is also the sole element of styleableIds83 and the first of
        // styleableIds10.
        styleableIds9 = new int[]{
                16842960,
                16843161
        };
        // Four lower-range values, starting with the 16843161 that ends styleableIds9.
        styleableIds10 = new int[]{
                16843161,
                16843849,
                16843850,
                16843851
        };
        // Six values, three from each range; 2130968801 recurs in styleableIds1, styleableIds20,
        // styleableIds41, styleableIds67 and styleableIds79.
        styleableIds11 = new int[]{
                16842964,
                16843919,
                16844096,
                2130968801,
                2130968808,
                2130968973
        };
        // Four consecutive values, 2130969085 through 2130969088.
        styleableIds12 = new int[]{
                2130969085,
                2130969086,
                2130969087,
                2130969088
        };
        // Two consecutive values, 2130968971 and 2130968972.
        styleableIds13 = new int[]{
                2130968971,
                2130968972
        };
        // Four values: 16843033, then three upper-range values.
        styleableIds14 = new int[]{
                16843033,
                2130969082,
                2130969171,
                2130969172
        };
        // Four values; 16843074 also appears in styleableIds84, and the other three run
        // consecutively from 2130969164 to 2130969166.
        styleableIds15 = new int[]{
                16843074,
                2130969164,
                2130969165,
                2130969166
        };
        // Seven lower-range values; the first, 16842804, also opens styleableIds17,
        // styleableIds25, styleableIds89 and styleableIds90.
        styleableIds16 = new int[]{
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        // 21 values, one lower-range then 20 upper-range, including the consecutive run 2130968624
        // to 2130968628. Its values 2130968840, 2130968849, 2130969130 and 2130969157 are also the
        // last four of styleableIds87.
        styleableIds17 = new int[]{
                16842804,
                2130968624,
                2130968625,
                2130968626,
                2130968627,
                2130968628,
                2130968786,
                2130968787,
                2130968788,
                2130968789,
                2130968791,
                2130968792,
                2130968793,
                2130968794,
                2130968831,
                2130968840,
                2130968849,
                2130968910,
                2130968974,
                2130969130,
                2130969157
        };
        // The largest table, 125 values: two lower-range values, then 123 upper-range ones
        // spanning 2130968576 to 2130969206, the smallest and largest upper-range values in the
        // class. The long run from 2130968576 skips 2130968589, which styleableIds64 holds, so an
        // index worked out by subtracting the run's start is off by one past that point. Example:
        // index 2 is 2130968576 and index 15 is 2130968590, not 2130968589.
        styleableIds18 = new int[]{
                16842839,
                16842926,
                2130968576,
                2130968577,
                2130968578,
                2130968579,
                2130968580,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968590,
                2130968591,
                2130968592,
                2130968593,
                2130968594,
                2130968595,
                2130968596,
                2130968597,
                2130968598,
                2130968599,
                2130968600,
                2130968601,
                2130968602,
                2130968603,
                2130968604,
                2130968605,
                2130968606,
                2130968609,
                2130968610,
                2130968611,
                2130968612,
                2130968613,
                2130968621,
                2130968644,
                2130968659,
                2130968660,
                2130968661,
                2130968662,
                2130968663,
                2130968669,
                2130968670,
                2130968681,
                2130968686,
                2130968725,
                2130968726,
                2130968727,
                2130968728,
                2130968729,
                2130968730,
                2130968731,
                2130968732,
                2130968733,
                2130968736,
                2130968754,
                2130968777,
                2130968778,
                2130968779,
                2130968783,
                2130968785,
                2130968796,
                2130968797,
                2130968798,
                2130968799,
                2130968800,
                2130968873,
                2130968887,
                2130968977,
                2130968978,
                2130968979,
                2130968980,
                2130968983,
                2130968984,
                2130968985,
                2130968986,
                2130968987,
                2130968988,
                2130968989,
                2130968990,
                2130968991,
                2130969032,
                2130969033,
                2130969034,
                2130969040,
                2130969042,
                2130969050,
                2130969051,
                2130969052,
                2130969053,
                2130969062,
                2130969063,
                2130969064,
                2130969065,
                2130969079,
                2130969080,
                2130969102,
                2130969141,
                2130969142,
                2130969143,
                2130969144,
                2130969146,
                2130969147,
                2130969148,
                2130969149,
                2130969153,
                2130969154,
                2130969185,
                2130969186,
                2130969187,
                2130969188,
                2130969195,
                2130969197,
                2130969198,
                2130969199,
                2130969200,
                2130969201,
                2130969202,
                2130969203,
                2130969204,
                2130969205,
                2130969206
        };
        // Six values; the first, 2130968632, also appears in styleableIds41, styleableIds59 and
        // styleableIds93, and 2130968816 to 2130968819 are consecutive.
        styleableIds19 = new int[]{
                2130968632,
                2130968816,
                2130968817,
                2130968818,
                2130968819,
                2130968863
        };
        // Ten upper-range values; it shares 2130968801, 2130968895, 2130968900, 2130968906 and
        // 2130969001 with styleableIds67, yet each table holds values the other lacks, such as
        // 2130968897 here and 2130968896 there.
        styleableIds20 = new int[]{
                2130968801,
                2130968895,
                2130968897,
                2130968899,
                2130968900,
                2130968904,
                2130968905,
                2130968906,
                2130968909,
                2130969001
        };
        // Four values; 2130968640, which falls between the second and third, is held alone by
        // styleableIds74.
        styleableIds21 = new int[]{
                2130968638,
                2130968639,
                2130968641,
                2130968642
        };
        // Single element, 2130968614.
        styleableIds22 = new int[]{
                2130968614
        };
        // Two upper-range values, 2130969049 and 2130969066.
        styleableIds23 = new int[]{
                2130969049,
                2130969066
        };
        // 13 values: 16843071 and 16843072, then two consecutive runs, 2130968673 to 2130968678
        // and 2130968748 to 2130968752.
        styleableIds24 = new int[]{
                16843071,
                16843072,
                2130968673,
                2130968674,
                2130968675,
                2130968676,
                2130968677,
                2130968678,
                2130968748,
                2130968749,
                2130968750,
                2130968751,
                2130968752
        };
        // 34 values, five lower-range then 29 upper-range; 2130969055 and 2130969069 also appear
        // in styleableIds41.
        styleableIds25 = new int[]{
                16842804,
                16842923,
                16843039,
                16843087,
                16843237,
                2130968683,
                2130968684,
                2130968685,
                2130968687,
                2130968688,
                2130968689,
                2130968691,
                2130968692,
                2130968693,
                2130968694,
                2130968695,
                2130968696,
                2130968701,
                2130968702,
                2130968703,
                2130968712,
                2130968713,
                2130968714,
                2130968715,
                2130968716,
                2130968717,
                2130968718,
                2130968861,
                2130968877,
                2130968881,
                2130969055,
                2130969069,
                2130969155,
                2130969158
        };
        // Six upper-range values, closing with the consecutive pair 2130969073 and 2130969074.
        styleableIds26 = new int[]{
                2130968682,
                2130968697,
                2130968698,
                2130968699,
                2130969073,
                2130969074
        };
        // Four consecutive values, 2130968707 to 2130968710.
        styleableIds27 = new int[]{
                2130968707,
                2130968708,
                2130968709,
                2130968710
        };
        // Three values; 2130968829 and 2130968830 are consecutive.
        styleableIds28 = new int[]{
                2130968706,
                2130968829,
                2130968830
        };
        // 14 values in one unbroken run from 2130968761 to 2130968774, so element i equals
        // 2130968761 plus i; for example, index 13 is 2130968774.
        styleableIds29 = new int[]{
                2130968761,
                2130968762,
                2130968763,
                2130968764,
                2130968765,
                2130968766,
                2130968767,
                2130968768,
                2130968769,
                2130968770,
                2130968771,
                2130968772,
                2130968773,
                2130968774
        };
        // 16 upper-range values containing the run 2130968809 to 2130968815; 2130969173 is also in
        // styleableIds1 and styleableIds91.
        styleableIds30 = new int[]{
                2130968722,
                2130968723,
                2130968753,
                2130968809,
                2130968810,
                2130968811,
                2130968812,
                2130968813,
                2130968814,
                2130968815,
                2130969057,
                2130969059,
                2130969090,
                2130969173,
                2130969174,
                2130969184
        };
        // Two consecutive values, 2130968916 and 2130968917.
        styleableIds31 = new int[]{
                2130968916,
                2130968917
        };
        // Five values, three lower-range and two upper-range; 16844359 is the largest lower-range
        // value in the class.
        styleableIds32 = new int[]{
                16843173,
                16843551,
                16844359,
                2130968615,
                2130968908
        };
        // Four values: 16843015, then 2130968664 and the consecutive pair 2130968671, 2130968672.
        styleableIds33 = new int[]{
                16843015,
                2130968664,
                2130968671,
                2130968672
        };
        // 60 values: five lower-range, then 55 upper-range, most in a run from 2130968918 that
        // skips 2130968959 and then jumps from 2130968967 to 2130968970. That leaves out
        // 2130968959, 2130968968 and 2130968969, all three of which are held by styleableIds38.
        // Compare with styleableIds36 before editing either.
        styleableIds34 = new int[]{
                16842948,
                16843039,
                16843040,
                16843071,
                16843072,
                2130968635,
                2130968636,
                2130968680,
                2130968738,
                2130968739,
                2130968918,
                2130968919,
                2130968920,
                2130968921,
                2130968922,
                2130968923,
                2130968924,
                2130968925,
                2130968926,
                2130968927,
                2130968928,
                2130968929,
                2130968930,
                2130968931,
                2130968932,
                2130968933,
                2130968934,
                2130968935,
                2130968936,
                2130968937,
                2130968938,
                2130968939,
                2130968940,
                2130968941,
                2130968942,
                2130968943,
                2130968944,
                2130968945,
                2130968946,
                2130968947,
                2130968948,
                2130968949,
                2130968950,
                2130968951,
                2130968952,
                2130968953,
                2130968954,
                2130968955,
                2130968956,
                2130968957,
                2130968958,
                2130968960,
                2130968961,
                2130968962,
                2130968963,
                2130968964,
                2130968965,
                2130968966,
                2130968967,
                2130968970
        };
        // Two values, 2130968740 and 2130968802.
        styleableIds35 = new int[]{
                2130968740,
                2130968802
        };
        // 80 values: 27 lower-range then 53 upper-range. Its upper-range part is that of
        // styleableIds34 without 2130968738 and 2130968970, so the skip at 2130968959 recurs here.
        // The two tables also share the lower-range values 16842948, 16843039, 16843040, 16843071
        // and 16843072.
        styleableIds36 = new int[]{
                16842948,
                16842960,
                16842972,
                16842996,
                16842997,
                16842999,
                16843000,
                16843001,
                16843002,
                16843039,
                16843040,
                16843071,
                16843072,
                16843551,
                16843552,
                16843553,
                16843554,
                16843555,
                16843556,
                16843557,
                16843558,
                16843559,
                16843560,
                16843701,
                16843702,
                16843770,
                16843840,
                2130968635,
                2130968636,
                2130968680,
                2130968739,
                2130968918,
                2130968919,
                2130968920,
                2130968921,
                2130968922,
                2130968923,
                2130968924,
                2130968925,
                2130968926,
                2130968927,
                2130968928,
                2130968929,
                2130968930,
                2130968931,
                2130968932,
                2130968933,
                2130968934,
                2130968935,
                2130968936,
                2130968937,
                2130968938,
                2130968939,
                2130968940,
                2130968941,
                2130968942,
                2130968943,
                2130968944,
                2130968945,
                2130968946,
                2130968947,
                2130968948,
                2130968949,
                2130968950,
                2130968951,
                2130968952,
                2130968953,
                2130968954,
                2130968955,
                2130968956,
                2130968957,
                2130968958,
                2130968960,
                2130968961,
                2130968962,
                2130968963,
                2130968964,
                2130968965,
                2130968966,
                2130968967
        };
        // Two values, 2130968907 and 2130969089.
        styleableIds37 = new int[]{
                2130968907,
                2130969089
        };
        // Seven values: the lower-range 16842931, then 2130968913 to 2130968915, then 2130968959,
        // 2130968968 and 2130968969, exactly the values missing from the long run in
        // styleableIds34.
        styleableIds38 = new int[]{
                16842931,
                2130968913,
                2130968914,
                2130968915,
                2130968959,
                2130968968,
                2130968969
        };
        // Two consecutive values that also open styleableIds61.
        styleableIds39 = new int[]{
                2130968647,
                2130968648
        };
        // Eight upper-range values; 2130968619 and 2130968620 form its only consecutive pair.
        styleableIds40 = new int[]{
                2130968619,
                2130968620,
                2130968634,
                2130968724,
                2130968790,
                2130968853,
                2130969078,
                2130969160
        };
        // 13 upper-range values, opening with the pair 2130968632, 2130968633 that styleableIds59
        // and styleableIds93 also hold.
        styleableIds41 = new int[]{
                2130968632,
                2130968633,
                2130968643,
                2130968801,
                2130968820,
                2130968821,
                2130968861,
                2130968875,
                2130968999,
                2130969044,
                2130969055,
                2130969069,
                2130969194
        };
        // Single element, 2130968637.
        styleableIds42 = new int[]{
                2130968637
        };
        // Two values, 2130968902 and 2130968975.
        styleableIds43 = new int[]{
                2130968902,
                2130968975
        };
        // Seven consecutive values, 2130968841 to 2130968847; the next value, 2130968848, is in
        // styleableIds45 instead.
        styleableIds44 = new int[]{
                2130968841,
                2130968842,
                2130968843,
                2130968844,
                2130968845,
                2130968846,
                2130968847
        };
        // Ten values, five from each range; 2130968848 to 2130968850 are consecutive.
        styleableIds45 = new int[]{
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130968839,
                2130968848,
                2130968849,
                2130968850,
                2130969193
        };
        // Three values: two lower-range, then 2130968851.
        styleableIds46 = new int[]{
                16843017,
                16843264,
                2130968851
        };
        // Three lower-range values; styleableIds48 is this table without its middle value, so
        // index 1 is 16842960 here but 16842961 there.
        styleableIds47 = new int[]{
                16842755,
                16842960,
                16842961
        };
        // Two lower-range values; index 1 here is 16842961, which is index 2 in styleableIds47.
        styleableIds48 = new int[]{
                16842755,
                16842961
        };
        // Two values, 2130968854 and 2130968894.
        styleableIds49 = new int[]{
                2130968854,
                2130968894
        };
        // Two values, 2130968852 and 2130968994.
        styleableIds50 = new int[]{
                2130968852,
                2130968994
        };
        // Twelve values, all lower-range; the last four, 16844048 to 16844051, are consecutive.
        styleableIds51 = new int[]{
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051
        };
        // Two lower-range values; 16843173 also opens styleableIds32.
        styleableIds52 = new int[]{
                16843173,
                16844052
        };
        // Single element, 2130968649.
        styleableIds53 = new int[]{
                2130968649
        };
        // Single element 16842948, the value that also opens styleableIds34, styleableIds36 and
        // styleableIds72.
        styleableIds54 = new int[]{
                16842948
        };
        // Nine values, five lower-range and four upper-range; 2130968782 is shared with
        // styleableIds1.
        styleableIds55 = new int[]{
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130968782,
                2130968784,
                2130969000,
                2130969068
        };
        // Four lower-range values.
        styleableIds56 = new int[]{
                16842931,
                16842996,
                16842997,
                16843137
        };
        // Two consecutive lower-range values.
        styleableIds57 = new int[]{
                16843436,
                16843437
        };
        // Three values; 2130968885 and 2130968886 are consecutive.
        styleableIds58 = new int[]{
                2130968705,
                2130968885,
                2130968886
        };
        // 16 values: four consecutive lower-range ones, 16843191 to 16843194, then twelve
        // upper-range; its last two make up the whole of styleableIds60.
        styleableIds59 = new int[]{
                16843191,
                16843192,
                16843193,
                16843194,
                2130968632,
                2130968633,
                2130968756,
                2130968876,
                2130968878,
                2130968879,
                2130968880,
                2130968882,
                2130968883,
                2130969055,
                2130969091,
                2130969092
        };
        // Two values equal to the last two of styleableIds59, in the same order, but stored in a
        // separate array.
        styleableIds60 = new int[]{
                2130969091,
                2130969092
        };
        // 32 upper-range values; 2130969131 to 2130969140 form a run of ten, and this table holds
        // 2130969126, which is absent from the run in styleableIds86.
        styleableIds61 = new int[]{
                2130968647,
                2130968648,
                2130968690,
                2130968700,
                2130968704,
                2130968725,
                2130968726,
                2130968732,
                2130968733,
                2130968735,
                2130968800,
                2130968838,
                2130968995,
                2130968996,
                2130969023,
                2130969058,
                2130969075,
                2130969126,
                2130969131,
                2130969132,
                2130969133,
                2130969134,
                2130969135,
                2130969136,
                2130969137,
                2130969138,
                2130969139,
                2130969140,
                2130969145,
                2130969150,
                2130969151,
                2130969156
        };
        // 17 values in one unbroken run from 2130969002 to 2130969018, so index i holds 2130969002
        // plus i; for example, index 16 is 2130969018.
        styleableIds62 = new int[]{
                2130969002,
                2130969003,
                2130969004,
                2130969005,
                2130969006,
                2130969007,
                2130969008,
                2130969009,
                2130969010,
                2130969011,
                2130969012,
                2130969013,
                2130969014,
                2130969015,
                2130969016,
                2130969017,
                2130969018
        };
        // Six lower-range values; five of them also occur in styleableIds64, but 16843232 does
        // not.
        styleableIds63 = new int[]{
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        // 23 values, 13 lower-range then 10 upper-range; it holds 2130968589, the value skipped in
        // the long run of styleableIds18.
        styleableIds64 = new int[]{
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130968589,
                2130968607,
                2130968608,
                2130968616,
                2130968741,
                2130968882,
                2130968883,
                2130969026,
                2130969067,
                2130969189
        };
        // Nine values: 16842926, the consecutive run 16843052 to 16843057, then two upper-range
        // values.
        styleableIds65 = new int[]{
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130969043,
                2130969093
        };
        // Five upper-range values; styleableIds77 has the same contents in a separate array
        // object.
        styleableIds66 = new int[]{
                2130968711,
                2130968864,
                2130968866,
                2130968871,
                2130969152
        };

        // Twelve values, three lower-range then nine upper-range, overlapping styleableIds20 in
        // five values but not matching it.
        styleableIds67 = new int[]{
                16842964,
                16842973,
                16843039,
                2130968801,
                2130968856,
                2130968895,
                2130968896,
                2130968898,
                2130968900,
                2130968903,
                2130968906,
                2130969001
        };
        // Eleven upper-range values containing the consecutive pairs 2130968827, 2130968828;
        // 2130968864, 2130968865; and 2130968867, 2130968868.
        styleableIds68 = new int[]{
                2130968781,
                2130968827,
                2130968828,
                2130968864,
                2130968865,
                2130968867,
                2130968868,
                2130968891,
                2130968892,
                2130968976,
                2130969025
        };
        // Three values; 16843126 also appears in styleableIds80.
        styleableIds69 = new int[]{
                16843126,
                16843465,
                2130969027
        };
        // Single element, 2130969084.
        styleableIds70 = new int[]{
                2130969084
        };
        // Two values, 2130969028 and 2130969031.
        styleableIds71 = new int[]{
                2130969028,
                2130969031
        };
        // Eleven values, two lower-range then nine upper-range; 2130968822 to 2130968826 run
        // consecutively.
        styleableIds72 = new int[]{
                16842948,
                16842993,
                2130968822,
                2130968823,
                2130968824,
                2130968825,
                2130968826,
                2130968912,
                2130969054,
                2130969077,
                2130969083
        };
        // Single element, 2130968890.
        styleableIds73 = new int[]{
                2130968890
        };
        // Single element 2130968640, the value missing between the second and third entries of
        // styleableIds21.
        styleableIds74 = new int[]{
                2130968640
        };
        // 17 values, four lower-range then 13 upper-range.
        styleableIds75 = new int[]{
                16842970,
                16843039,
                16843296,
                16843364,
                2130968712,
                2130968737,
                2130968776,
                2130968855,
                2130968884,
                2130968911,
                2130969047,
                2130969048,
                2130969060,
                2130969061,
                2130969094,
                2130969099,
                2130969196
        };
        // Three upper-range values.
        styleableIds76 = new int[]{
                2130968668,
                2130968734,
                2130969056
        };
        // The same five values, in the same order, as styleableIds66, but in its own array;
        // editing one table's literal leaves the other unchanged.
        styleableIds77 = new int[]{
                2130968711,
                2130968864,
                2130968866,
                2130968871,
                2130969152
        };
        // Two values; 2130969075 also sits in styleableIds61.
        styleableIds78 = new int[]{
                2130969075,
                2130969076
        };
        // Three values: 16843039, then 2130968801, which several other tables share, then
        // 2130968997.
        styleableIds79 = new int[]{
                16843039,
                2130968801,
                2130968997
        };
        // Five values, four lower-range then 2130969041, which styleableIds1 and styleableIds91
        // also hold.
        styleableIds80 = new int[]{
                16842930,
                16843126,
                16843131,
                16843362,
                2130969041
        };
        // Single element 2130968756, also found in styleableIds59.
        styleableIds81 = new int[]{
                2130968756
        };
        // The same six lower-range values, in order, as styleableIds8, held in a separate array
        // object.
        styleableIds82 = new int[]{
                16843036,
                16843156,
                16843157,
                16843158,
                16843532,
                16843533
        };
        // Single element 16843161.
        styleableIds83 = new int[]{
                16843161
        };
        // 14 values, three lower-range then eleven upper-range, ending with the consecutive
        // triples 2130969161 to 2130969163 and 2130969190 to 2130969192.
        styleableIds84 = new int[]{
                16843044,
                16843045,
                16843074,
                2130969070,
                2130969081,
                2130969100,
                2130969101,
                2130969103,
                2130969161,
                2130969162,
                2130969163,
                2130969190,
                2130969191,
                2130969192
        };
        // Three lower-range values.
        styleableIds85 = new int[]{
                16842754,
                16842994,
                16843087
        };
        // 25 values: 2130969104 to 2130969125 in one run, then 2130969127 to 2130969129. Because
        // 2130969126 is missing, index 22 holds 2130969127, not the 2130969126 the opening run
        // would suggest.
        styleableIds86 = new int[]{
                2130969104,
                2130969105,
                2130969106,
                2130969107,
                2130969108,
                2130969109,
                2130969110,
                2130969111,
                2130969112,
                2130969113,
                2130969114,
                2130969115,
                2130969116,
                2130969117,
                2130969118,
                2130969119,
                2130969120,
                2130969121,
                2130969122,
                2130969123,
                2130969124,
                2130969125,
                2130969127,
                2130969128,
                2130969129
        };
        // 16 values: twelve lower-range, then four upper-range values shared with styleableIds17.
        styleableIds87 = new int[]{
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                16844165,
                2130968840,
                2130968849,
                2130969130,
                2130969157
        };
        // 28 values, two lower-range then 26 upper-range, with the runs 2130968650 to 2130968658,
        // 2130968757 to 2130968760 and 2130969035 to 2130969039.
        styleableIds88 = new int[]{
                16842906,
                16843088,
                2130968650,
                2130968651,
                2130968652,
                2130968653,
                2130968654,
                2130968655,
                2130968656,
                2130968657,
                2130968658,
                2130968757,
                2130968758,
                2130968759,
                2130968760,
                2130968805,
                2130968806,
                2130968858,
                2130968859,
                2130968860,
                2130968869,
                2130968870,
                2130968872,
                2130969035,
                2130969036,
                2130969037,
                2130969038,
                2130969039
        };
        // Three values: 16842804, then the consecutive pair 2130968803 and 2130968804.
        styleableIds89 = new int[]{
                16842804,
                2130968803,
                2130968804
        };
        // 14 values: ten lower-range, then the consecutive run 2130969167 to 2130969170.
        styleableIds90 = new int[]{
                16842804,
                16842901,
                16842903,
                16842904,
                16842927,
                16843087,
                16843105,
                16843106,
                16843107,
                16843108,
                2130969167,
                2130969168,
                2130969169,
                2130969170
        };
        // 30 values, two lower-range then 28 upper-range; it closes with a run of eight,
        // 2130969175 to 2130969182.
        styleableIds91 = new int[]{
                16842927,
                16843072,
                2130968665,
                2130968720,
                2130968721,
                2130968742,
                2130968743,
                2130968744,
                2130968745,
                2130968746,
                2130968747,
                2130968992,
                2130968993,
                2130968998,
                2130969001,
                2130969020,
                2130969021,
                2130969041,
                2130969095,
                2130969096,
                2130969097,
                2130969173,
                2130969175,
                2130969176,
                2130969177,
                2130969178,
                2130969179,
                2130969180,
                2130969181,
                2130969182
        };
        // Five values; 16842752 is the smallest value in the class.
        styleableIds92 = new int[]{
                16842752,
                16842970,
                2130969029,
                2130969030,
                2130969159
        };
        // Three values: 16842964, then the pair 2130968632, 2130968633, also found in
        // styleableIds41 and styleableIds59.
        styleableIds93 = new int[]{
                16842964,
                2130968632,
                2130968633
        };
        // Three lower-range values, the last two consecutive.
        styleableIds94 = new int[]{
                16842960,
                16842994,
                16842995
        };
        // The last table built: ten values, the pairs 2130968617, 2130968618 and 2130968622,
        // 2130968623, then the run 2130968832 to 2130968837. Once it is assigned, every blank
        // final field has been set and class initialization completes.
        styleableIds95 = new int[]{
                2130968617,
                2130968618,
                2130968622,
                2130968623,
                2130968832,
                2130968833,
                2130968834,
                2130968835,
                2130968836,
                2130968837
        };
    }
}
