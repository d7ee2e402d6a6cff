package com.elvavel.util;

public class Constant {
    /** The dummy (demo) build hides the profile edit icons. */
    public static final boolean IS_DUMMY_APP = false;

    // Preference keys: the three first-run overlays have been shown.
    public static final String ISFIRSTOVERSHOWN = "isFirstOverShown";
    public static final String ISSECONDOVERSHOWN = "isSecondOverShown";
    public static final String ISTHIRDOVERSHOWN = "isThirdOverShown";
}
