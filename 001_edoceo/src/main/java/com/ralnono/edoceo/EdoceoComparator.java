package com.ralnono.edoceo;

import java.util.Comparator;

public interface EdoceoComparator extends Comparator
{
    /*********************************************************************
                                       T Y P E_**_**_*_CONSTANTS
     *********************************************************************/

    final int
        TYPE_COURSE_GROUP                =    0,
        TYPE_COURSE                      =    1,
        TYPE_FAQ                         =    2,
        TYPE_ROLE                        =    3,
        TYPE_USER_GROUP                  =    5,
        TYPE_USER                        =    6,
        TYPE_DISCUSSION                  =    7,
        TYPE_DISCUSSION_HIERARCHY        =    8,
        TYPE_LOGGED_USER                 =    9,
        TYPE_CONDITION                   =   10,
        TYPE_USER_COURSES                =   11,
        TYPE_CMI_ATTEMPTS                =   12,
        TYPE_CMI_TRIES                   =   13,
        TYPE_CMI_OBJECTIVES              =   14,
        TYPE_COURSE_ASSIGN               =   15,
        TYPE_TEST                        =   16,
        TYPE_PRECOLATE_USER              =   17,
        TYPE_ENROLLMENT                  =   18,
        TYPE_COURSE_CATALOGUE            =   19,
        TYPE_NOMINATION                  =   20,
        TYPE_TERM_REQUEST                =   21,
        TYPE_QUALIFICATION               =   22,
        TYPE_ROLETYPE                    =   23;

    /*********************************************************************
                                     O R D E R_**_**_*_CONSTANTS
     *********************************************************************/
    final int
        ORDER_DESCENDING                 =   -1,
        ORDER_NONE                       =    0,
        ORDER_ASCENDING                  =    1;

    /*********************************************************************
                                     S O R_**_**_**_USER_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_USER_BY_ID                           =   0,
        SORT_USER_BY_USER_NAME                    =   1,
        SORT_USER_BY_FIRST_NAME                   =   2,
        SORT_USER_BY_LAST_NAME                    =   3,
        SORT_USER_BY_COMPANY                      =   4,
        SORT_USER_BY_USER_GROUP                   =   5,
        SORT_USER_BY_USER_GROUP_ID                =   6,
        SORT_USER_BY_COURSE_GROUP_ID              =   7,
        SORT_USER_BY_TYPE                         =   8,
        SORT_USER_BY_EMAIL                        =   9,
        SORT_USER_BY_LOGON                        =  10,
        SORT_USER_BY_COURSE_ID                    =  11,
        SORT_USER_BY_USE_CREDIT                   =  12,
        SORT_USER_BY_COURSE_STATUS                =  91,
        SORT_USER_BY_COURSE_DETAIL                =  92,
        SORT_USER_BY_LOGGED                       =  93,
        SORT_USER_BY_HAS_BEEN_LOGGED              =  94,
        SORT_USER_BY_INSERT_DATE                  = 119,
        SORT_USER_BY_AUTOREGISTRATION_FLAG        = 120,
        SORT_USER_BY_NOMINATION_STATE             = 131,
        SORT_USER_BY_COST_CENTRUM                 = 132,
        SORT_USER_BY_NOMINATION_LINE_MANAGER      = 135,
        SORT_USER_BY_NOMINATION_LINE_MANAGER_AND_STATE = 204,
        SORT_USER_BY_HAS_QUALIFICATION_ID         = 205,
        SORT_USER_BY_HASNOT_QUALIFICATION_ID      = 206;

    /*********************************************************************
                                     S O R_**_**_COURSE_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_COURSE_BY_ID                         =  13,
        SORT_COURSE_BY_TITLE                      =  14,
        SORT_COURSE_BY_VALID_TO                   =  15,
        SORT_COURSE_BY_VALID_FROM                 =  16,
        SORT_COURSE_BY_STATUS                     =  17,
        SORT_COURSE_BY_MANDATORY                  =  18,
        SORT_COURSE_BY_SELECTED                   =  19,
        SORT_COURSE_BY_USER_ID                    =  20,
        SORT_COURSE_BY_CGROUP_ID                  =  21,
        SORT_COURSE_BY_VALIDITY                   =  22,
        SORT_COURSE_BY_URGENT                     =  23,
        SORT_COURSE_BY_CREDIT                     =  24,
        SORT_COURSE_BY_FEATURES                   =  25,
        SORT_COURSE_BY_COUNT_CHAT_MESSAGE         =  26,
        SORT_COURSE_BY_START_DATE                 =  27,
        SORT_COURSE_BY_HAS_TEST                   =  28,
        SORT_COURSE_BY_ENABLED                    =  29,
        SORT_COURSE_BY_HAS_SOUND                  =  30,
        SORT_COURSE_BY_HAS_VIDEO                  =  31,
        SORT_COURSE_BY_COUNT_PAGES                = 101,
        SORT_COURSE_BY_COUNT_TESTS                = 102,
        SORT_COURSE_BY_TYPICAL_LEARNING_TIME      = 103,
        SORT_COURSE_BY_PEDAGOG_ROLE               = 121,
        SORT_COURSE_BY_COURSE_COND                = 130,
        SORT_COURSE_BY_NOMINATION_STATE           = 133,
        SORT_COURSE_BY_NOMINATION_HR_MANAGER      = 134,
        SORT_COURSE_BY_USER_TOUCHED               = 136,
        SORT_COURSE_BY_TOTAL_CAPACITY             = 158,
        SORT_COURSE_BY_FREE_CAPACITY              = 159,
        SORT_COURSE_BY_NEAREST_TERM               = 160,
        SORT_COURSE_BY_TYPE                       = 161,
        SORT_COURSE_BY_CATALOG                    = 162,
        SORT_COURSE_BY_HR_MANAGER                 = 163,
        SORT_COURSE_BY_USER_NOMINATION            = 169,
        SORT_COURSE_BY_OTHER                      = 202,
        SORT_COURSE_BY_NOMINATION_HR_MANAGER_AND_STATE = 203,
        SORT_COURSE_BY_EXPIRED                    = 186,
        SORT_COURSE_BY_USER_TERM_START            = 187,
        SORT_COURSE_BY_USER_TERM_DAYS             = 188;


    /*********************************************************************
                                       S O R_**_**_F A Q_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_FAQ_BY_ID                            =  32,
        SORT_FAQ_BY_THEME                         =  33,
        SORT_FAQ_BY_CONTENT                       =  34;

    /*********************************************************************
                                  S O R_**_**_R O L E_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_ROLES_BY_FUNCTION                    =  40,
        SORT_ROLES_BY_ASSOCIATED_OBJECT_TYPE      =  41,
        SORT_ROLES_BY_ASSOCIATED_OBJECT_NAME      =  42,
        SORT_ROLES_BY_USER_ID                     =  43,
        SORT_ROLES_BY_USER_NAME                   =  44,
        SORT_ROLES_BY_USER_FIRST_NAME             =  45,
        SORT_ROLES_BY_USER_LAST_NAME              =  46,
        SORT_ROLES_BY_USER_COMPANY                =  47,
        SORT_ROLES_BY_USER_GROUP                  =  48;

    /*********************************************************************
                                S O R_**_**_**_COURSE_GROUP_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_CGROUP_BY_ID                         =  49,
        SORT_CGROUP_BY_NAME                       =  50,
        SORT_CGROUP_BY_DESCRIPTION                =  51,
        SORT_CGROUP_BY_PEDAGOG                    = 122;

    /*********************************************************************
                                 S O R_**_**_**_USER_GROUP_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_UGROUP_BY_ID                         =  52,
        SORT_UGROUP_BY_NAME                       =  53,
        SORT_UGROUP_BY_CGROUP                     =  54,
        SORT_UGROUP_BY_DESCRIPTION                =  55;

    /*********************************************************************
                               S O R_**_**_**_DISCUSSION_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_DISCUSSION_BY_ID                     =  56,
        SORT_DISCUSSION_BY_SUBJECT                =  57,
        SORT_DISCUSSION_BY_SENDER_NAME            =  58,
        SORT_DISCUSSION_BY_COURSE_NAME            =  59,
        SORT_DISCUSSION_BY_DATE                   =  60,
        SORT_DISCUSSION_BY_CONTENT                =  61,
        SORT_DISCUSSION_BY_TO_USER                =  62,
        SORT_DISCUSSION_BY_SENDER_ID              =  63,
        SORT_DISCUSSION_BY_COURSE_ID              =  64;

    /*********************************************************************
                                S O R_**_**_**_CONDITION_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_CONDITION_BY_ID                      =  65,
        SORT_CONDITION_BY_NAME                    =  66,
        SORT_CONDITION_BY_FEEDBACK                =  67,
        SORT_CONDITION_BY_COURSE_ID               = 100;

    /*********************************************************************
                             S O R_**_**_**_COURSE_ASSIGN_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_COURSE_ASSIGN_BY_ID                  =  68,
        SORT_COURSE_ASSIGN_BY_USER_ID             =  69,
        SORT_COURSE_ASSIGN_BY_GROUP_ID            =  70,
        SORT_COURSE_ASSIGN_BY_COURSE_ID           =  71,
        SORT_COURSE_ASSIGN_BY_CONDITION_ID        =  72,
        SORT_COURSE_ASSIGN_BY_CONDITION_NAME      =  99,
        SORT_COURSE_ASSIGN_BY_CREDIT              =  73,
        SORT_COURSE_ASSIGN_BY_VALID_FROM          =  74,
        SORT_COURSE_ASSIGN_BY_VALID_TO            =  75,
        SORT_COURSE_ASSIGN_BY_IS_GROUP            =  76,
        SORT_COURSE_ASSIGN_BY_MANDTORY            =  77,
        SORT_COURSE_ASSIGN_BY_ENABLED             =  78,
        SORT_COURSE_ASSIGN_BY_GROUP_NAME          =  79,
        SORT_COURSE_ASSIGN_BY_COURSE_TITLE        =  80;

    /*********************************************************************
                                  S O R_**_**_**_CMI_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_CMI_BY_ATTEMPTS_ID                   =  81,
        SORT_CMI_BY_ATTEMPTS_SCORE                =  82,
        SORT_CMI_BY_ATTEMPTS_SPEND_TIME           =  83,
        SORT_CMI_BY_ATTEMPTS_STATUS               =  84,
        SORT_CMI_BY_ATTEMPTS_CURR_PAGE            =  85,
        SORT_CMI_BY_ATTEMPTS_NUM_TRY              =  86,
        SORT_CMI_BY_TRY_ID                        =  87,
        SORT_CMI_BY_TRY_SCORE                     =  88,
        SORT_CMI_BY_TRY_STATUS                    =  89,
        SORT_CMI_BY_TRY_TIME                      =  90,
        SORT_CMI_BY_OBJ_ID                        =  95,
        SORT_CMI_BY_OBJ_NUM                       =  96,
        SORT_CMI_BY_OBJ_SCORE                     =  97,
        SORT_CMI_BY_OBJ_STATUS                    =  98;

    /*********************************************************************
                                  S O R_**_**_**_TEST_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_TEST_BY_ID                           = 104,
        SORT_TEST_BY_TITLE                        = 105,
        SORT_TEST_BY_COURSE_ID                    = 106,
        SORT_TEST_BY_DATE_CREATED                 = 107,
        SORT_TEST_BY_DESCRIPTION                  = 108,
        SORT_TEST_BY_NAME                         = 109,
        SORT_TEST_BY_COMMENT                      = 110,
        SORT_TEST_BY_MAX_SCORE                    = 111,
        SORT_TEST_BY_MIN_SCORE                    = 112,
        SORT_TEST_BY_SHOW_ANSWERS                 = 113,
        SORT_TEST_BY_NUM_OF_QUESTIONS             = 114,
        SORT_TEST_BY_NUM_OF_ATTEMPTS              = 115,
        SORT_TEST_BY_TIME_LIMIT                   = 116,
        SORT_TEST_BY_IS_RANDOM                    = 117,
        SORT_TEST_BY_COURSE_TITLE                 = 118;

    /*********************************************************************
                            S O R_**_**_**_ENROLLMENT_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_ENROLLMENT_BY_ID                     = 123,
        SORT_ENROLLMENT_BY_USER                   = 124,
        SORT_ENROLLMENT_BY_COURSE                 = 125,
        SORT_ENROLLMENT_BY_STATE                  = 126,
        SORT_ENROLLMENT_BY_STARTLEARN             = 127,
        SORT_ENROLLMENT_BY_ENDLEARN               = 128,
        SORT_ENROLLMENT_BY_USER_ID                = 129;

    /*********************************************************************
                            S O R_**_**_**_NOMINATION_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_NOMINATION_BY_ID                     = 137,
        SORT_NOMINATION_BY_USER_ID                = 138,
        SORT_NOMINATION_BY_USER_LASTNAME          = 139,
        SORT_NOMINATION_BY_USER_FIRSTNAME         = 140,
        SORT_NOMINATION_BY_COURSE_ID              = 141,
        SORT_NOMINATION_BY_COURSE_TITLE           = 142,
        SORT_NOMINATION_BY_TERM_ID                = 143,
        SORT_NOMINATION_BY_TERM_START_TIME        = 144,
        SORT_NOMINATION_BY_TERM_END_TIME          = 145,
        SORT_NOMINATION_BY_TERM_CAPACITY          = 146,
        SORT_NOMINATION_BY_STATE                  = 147,
        SORT_NOMINATION_BY_LINE_MANAGER_ID        = 148,
        SORT_NOMINATION_BY_LINE_MANAGER_LASTNAME  = 149,
        SORT_NOMINATION_BY_LINE_MANAGER_FIRSTNAME = 150,
        SORT_NOMINATION_BY_HR_MANAGER_ID          = 151,
        SORT_NOMINATION_BY_HR_MANAGER_LASTNAME    = 152,
        SORT_NOMINATION_BY_HR_MANAGER_FIRSTNAME   = 153,
        SORT_NOMINATION_BY_PRIORITY               = 154,
        SORT_NOMINATION_BY_MANDATORY              = 155,
        SORT_NOMINATION_BY_CREATE_DATE            = 156,
        SORT_NOMINATION_BY_LAST_OPERATION_DATE    = 157,
        SORT_NOMINATION_BY_USER_UGROUPNAME        = 164,
        SORT_NOMINATION_BY_USER_COSTCENTRUM       = 165,
        SORT_NOMINATION_BY_DELETEABILITY          = 166,
        SORT_NOMINATION_BY_COURSE_INTERACTION     = 167,
        SORT_NOMINATION_BY_COURSE_CATALOG         = 168,
        SORT_NOMINATION_BY_TERM_ADDRESS           = 170,
        SORT_NOMINATION_BY_TERM_PLACE             = 171,
        SORT_NOMINATION_BY_TERM_START_END_TIME    = 172,
        SORT_NOMINATION_BY_TERM_PLACE_ADDRESS     = 173,
        SORT_NOMINATION_BY_USER_MANAGER           = 174;

    /*********************************************************************
                            S O R_**_**_**_TERM_REQUEST_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_TERM_REQUEST_BY_ID                     = 175,
        SORT_TERM_REQUEST_BY_COURSE_ID              = 176,
        SORT_TERM_REQUEST_BY_COURSE_TITLE           = 177,
        SORT_TERM_REQUEST_BY_TERM_ID                = 178,
        SORT_TERM_REQUEST_BY_TERM_START_DATE        = 179,
        SORT_TERM_REQUEST_BY_TERM_PLACE             = 180,
        SORT_TERM_REQUEST_BY_TERM_ADDRESS           = 181,
        SORT_TERM_REQUEST_BY_STATE                  = 182,
        SORT_TERM_REQUEST_BY_LINE_MANAGER_ID        = 183,
        SORT_TERM_REQUEST_BY_NOMINATION_ID          = 184,
        SORT_TERM_REQUEST_BY_USER_ID                = 185,
        SORT_TERM_REQUEST_BY_CLOSED_WAITINGLIST     = 189,
        SORT_TERM_REQUEST_BY_TERM_CAPACITY          = 190,
        SORT_TERM_REQUEST_BY_TERM_FREE_CAPACITY     = 191,
        SORT_TERM_REQUEST_BY_USER_FIRSTNAME         = 192,
        SORT_TERM_REQUEST_BY_USER_LASTNAME          = 193,
        SORT_TERM_REQUEST_BY_USER_UGROUPNAME        = 194,
        SORT_TERM_REQUEST_BY_USER_COSTCENTRUM       = 195,
        SORT_TERM_REQUEST_BY_TERM_END_DATE          = 196,
        SORT_TERM_REQUEST_BY_TERM_START_END_DATE    = 197,
        SORT_TERM_REQUEST_BY_WAITINGLIST_ORDER      = 198;

    /*********************************************************************
                           S O R_**_**_**_QUALIFICATION_*_CONSTANTS
     *********************************************************************/
    final int
        SORT_QUALIFICATION_BY_ID                    = 199,
        SORT_QUALIFICATION_BY_DESCRIPTION           = 200,
        SORT_QUALIFICATION_BY_USER_ID               = 201;

    /*********************************************************************
                                                       M E T H O D S
     *********************************************************************/
    /**
     * Returns the type of this comparator. ID of some class from this interface
     *
     * @return the type of this comparator
     * @see #TYPE_USER
     * @see #TYPE_COURSE
     * @see #TYPE_COURSE_GROUP
     * @see #TYPE_USER_GROUP
     * @see #TYPE_FAQ
     * @see #TYPE_ROLE
     * @see #TYPE_DISCUSSION
     * @see #TYPE_CONDITION
     * @see #TYPE_COURSE_ASSIGN
     *
     */
    public int getType();

    /**
     * Returns the order criterion for this sort class.
     *
     * @return the order criterion for this sort class
     *
     */
    public int[] getOrder();

    /**
     * Returns the order criterion for this sort class at specified index.
     *
     * @param orderIndex the index of the order criterion that we want (0-index)
     * @return    the order criterion for this sort class at the specified index
     *
     */
    public int getOrder(int orderIndex);

    /**
     * Returns the collumn (or columns) that is/are sorted in this sorter.
     *
     * @return an array of the sorted collumns
     */
    public int[] getCols();

    /**
     * Returns one of the collumns that is sorted in this sorter.
     *
     * @param colIndex   index of collumn in the sort array we want to return
     *
     * @return the sorted collumn or -1 of the collumn does not exist
     *
     */
    public int getCol(int colIndex);

    /**
     * Returns the filters of this sorter.
     *
     * @return  filters of this sorter
     *
     */
    public String[] getFilters();

    /**
     * Returns the filter at the specified index.
     *
     * @param colIndex  index of the filter
     * @return   the specified filter
     *
     */
    public String getFilter(int colIndex);

    /**
     * Returns no error occured.
     *
     * @return true if now error occured, false otherwise
     */
    public boolean isSorted();

    /**
     * Returns the object ID of the parent (associated) object we are sorting.
     *
     * It means the ID of the course if we have a CONDITION_DISCUSSION sort or ID of the user
     * if we have a DISCUSSION sort, etc. DEFAULT VALUE IS 0. So if 0 is returned, no connection
     * with the parent object exists. If more than 1 IDs are used, only the first one is returned
     * For multiple IDs see the {@link #getObjectIDs}
     * @return the ID of the Course, User or other parent object we are sorting
     * @see #getObjectIDs
     */
    public int getObjectID();

    /**
     * Returns the object ID or IDs of the parent (associated) object we are sorting.
     * It means the IDs of the courses if we have a COURSE_CONDITION_DISCUSSION sort or IDs of the users
     * if we have a MULTI_USER_DISCUSSION sort, etc.
     */
    public int[] getObjectIDs();
    /**
     * Set the columns, orders and filters for the sorting and retrieving data comparator.
     *
     * @param order order of the appropriate column
     * @param cols columns we want to sort by
     * @param filters filters used for exact choosing of the data (used when counting "gets" and retrieving data), constructed as strings. Specialy, it is define:
     *  <br>- %L NUMERIC integer value represents LOW limit
     *  <br>- %H NUMERIC integer value represents HIGH limit
     *  <br>- %= NUMERIC or string EXACTLY or EXACTLY at the BEGINNING
     *  <br>- %< NUMERIC integer value we'll get the lower limit
     *  <br>- %> NUMERIC integer value we'll get the higher limit
     *  <br>- %[ STRING interval string ordering, lower limit
     *  <br>- %] STRING interval string ordering, higher limit
     *  <br>- %* STRING show string (does not used for limiting a SQL construction)
     */
    public void set(final int[] order, final int[] cols, final String[] filters);

    /**
     * Get the items of page @a pageNum, each page holding @a pageSize items.
     *
     *  @param pageNum  page of the result (0-index)
     *  @param pageSize how many items each page holds
     * @return array of items
     */
    public Object[] get(final int pageNum, final int pageSize);

    /**
     * Returns an input of the object on the Index position.
     * @return Object
     */
    public Object get(int index);

    /**
     * Does a sort represents the first page of results?
     *
     */
    public boolean isFirst(final int pageNum, final int pageSize);

    /**
     * Overload of isFirst without a pageSize argument; the page size used is decided by the
     * implementing class.
     */
    public boolean isFirst(final int iIndex);

    /**
     * Does a sort represents the last page of results?
     *
     */
    public boolean isLast(final int pageNum, final int pageSize);

    /**
     * Overload of isLast without a pageSize argument; the page size used is decided by the
     * implementing class.
     */
    public boolean isLast(final int iIndex);

    /**
     * Returns an count of pages of that sort is important for multipage ordering.
     * @param pageSize  how long is each page
     * @return count of needed pages
     */
    public int getPageCount(final int pageSize);

    /**
     * Returns an count of items (not pages!) in this sort
     * @return count of items in the sort
     */
    public int getItemCount();

    /**
     * Packs the sortot it cannot be changed anymore.
     *
     */
    public void pack();

    /**
     * Have sorter been packed
     * @return true if packed, false otherwise
     */
    public boolean isPacked();

    /**
     * Stores a page number for later retrieval through getLastVisitedPage.
     */
    public void rememberLastVisitedPage(int page);

    /**
     * Read counterpart of rememberLastVisitedPage.
     */
    public int getLastVisitedPage();
}
