package com.ralnono.edoceo;

/**
 * Interface for each object that can have an ID.
 *
 */
public interface Ident
{
    /**
     * Returns an ID of the adicional information object.
     */
    public int getID();

}
