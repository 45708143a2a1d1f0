/*
 * Declares a qualification record with an ID and a description, which a caller sets and then
 * stores with insert, update or delete.
 */
package com.ralnono.edoceo.domain;

import com.ralnono.edoceo.Ident;
import com.ralnono.edoceo.application.AppException;

public interface QualificationObject extends Ident {

    void setID(int aID);

    String getDescription();

    void setDescription(String aDescription);

    void insert() throws AppException;

    void update() throws AppException;

    void delete() throws AppException;

}
