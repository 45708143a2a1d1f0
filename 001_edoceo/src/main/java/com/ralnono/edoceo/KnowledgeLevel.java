package com.ralnono.edoceo;

/**
 * Named level covering the index range from getLowIndex to getHighIndex. The bounds are set
 * separately, so nothing here keeps the low index at or below the high one.
 */
public interface KnowledgeLevel
{
    /**
     * Returns the maximal index of knowledge level.
     *
     */
    public int getHighIndex();

    /**
     * Returns the minimal index of knowledge level.
     *
     */
    public int getLowIndex();

    /**
     * Returns the name of knowledge level.
     *
     */
    public String getName();

    /**
     * Sets the maximal index of knowledge level.
     *
     * @param index  new knowledge level index
     */
    public void setHighIndex(int index);

    /**
     * Sets the minimal index of knowledge level.
     *
     * @param index  new knowledge level index
     */
    public void setLowIndex(int index);

    /**
     * Sets the name of knowledge level.
     *
     * @param name  new knowledge level name
     */
    public void setName(String name);
}
