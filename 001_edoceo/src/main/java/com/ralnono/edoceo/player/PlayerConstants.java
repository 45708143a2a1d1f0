/*
 * Holds the command numbers that Handler maps request paths to. NO_COMMAND (0) means the path is
 * unknown, so every other value must stay nonzero and distinct.
 */
package com.ralnono.edoceo.player;

public class PlayerConstants {
    public static final int NO_COMMAND = 0;
    public static final int GET_INDEX_PAGE = 1;
    public static final int GET_COURSE_LIST = 2;
    public static final int OPEN_COURSE = 3;
    public static final int CMI_COMMAND = 4;
    public static final int DELETE_COURSE_RESULTS = 5;
    public static final int NAVIGATE = 6;
    public static final int GET_RIGHT_MENU = 7;
    public static final int ABSOLVE_COURSE = 8;
    public static final int SET_TEST_ANSWERS = 9;
}
