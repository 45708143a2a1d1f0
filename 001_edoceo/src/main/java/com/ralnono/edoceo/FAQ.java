package com.ralnono.edoceo;

/**
 * Read-only view of one FAQ entry. The interface exposes only getters, so entries cannot be
 * changed through it.
 */
public interface FAQ
{
    /**
     * This method retrieves ID of this FAQ.
     *
     * @return            int
     */
    public int getID();
    /**
     * This method retrieves Question of this FAQ.
     *
     * @return            String
     */
    public String getQuestion();

    /**
     * This method retrieves Group this FAQ belongs to.
     *
     * @return            String
     */
    public String getGroup();

    public String getNote();
    /**
     * This method retrieves Content of this FAQ.
     *
     * @return            String
     */
    public String getAnswer();
    /**
     * This method retrieves the Language of this FAQ.
     *
     * @return            String
     */
    public String getLanguage();
}
