package com.ralnono.edoceo;

/**
 * getType returns one of the TYPE_ constants, which decides whether intValue or strValue holds the
 * answer. For other types, the documentation says intValue returns 0 and strValue returns null.
 */
public interface FeedbackItem
{

    /** Type of userview item */
    public static final int
        TYPE_NONE = 0,
        TYPE_INT = 1,
        TYPE_STRING = 2;

    /**
     * Get name of Feedback item. Names of items are set(made) by (PM, Lector, CourseProducer, etc.)
     *
     * @return Name of the feedback item
     */
    public String getName();

    /*
     * Get question of the FeedbackItem. Is used for question display
     *
     * @return text of a question
     */
    public String getQuestion();

    /**
     * Get type of the feedback item
     *
     * @return TYPE_XXX
     */
    public int getType();

    /**
     * Get int value of this item, used if this item is int type
     *
     * @return If this item was type int, return int value of this item otherwise 0
     * @see #TYPE_INT
     */
    public int intValue();

    /**
     * Get String value of this item, used if this item is String type
     *
     * @return If this item was type string return string value of this item otherwise null
     */
    public String strValue();

}
