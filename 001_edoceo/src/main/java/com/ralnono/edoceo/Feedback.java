package com.ralnono.edoceo;

/**
 * Feedback to the course
 */
public interface Feedback
{

    /**
     * Get feedback user id
     *
     * @return user id
     */
    public int getUserID();

    /**
     * Get feedback course id
     *
     * @return course id
     */
    public int getCourseID();

    /**
     * Get feedback items
     *
     * @return items array
     */
    public FeedbackItem[] getItems();

    /**
     * Get feedback unstrucured text
     *
     * @return string with text
     */
    public String getFeedbackText();

    /**
     * Looks up one item by the name returned from FeedbackItem.getName.
     */
    public FeedbackItem getItem(String name);
}
