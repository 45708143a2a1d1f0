/*
 * Checked exception carrying a message that describes rejected input.
 */
package com.ralnono.edoceo.autor.visual;

public class WrongInputException
    extends Exception {

    public WrongInputException(String msg) {
        super(msg);
    }

    
}
