package com.elvavel.util;

public class Constant {
    /** The dummy (demo) build hides the profile edit icons. */
    public static final boolean IS_DUMMY_APP = false;

    // Preference keys: the three first-run overlays have been shown.
    public static final String ISFIRSTOVERSHOWN = "isFirstOverShown";
    public static final String ISSECONDOVERSHOWN = "isSecondOverShown";
    public static final String ISTHIRDOVERSHOWN = "isThirdOverShown";

    // Transaction type ids of a BSE order: the main type and the transaction type.
    public static final Integer MAINTRXNTYPEINVESTBSE = 29001;
    public static final Integer TRANSACTIONTYPEIDINVESTBSE = 29101;
    public static final Integer MAINTRXNTYPEFRESHBSE = 29001;
    public static final Integer TRANSACTIONTYPEIDFRESHBSE = 29102;
}
