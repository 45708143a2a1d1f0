/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.ralnono.edoceo.user.extend;

public class TestImpl {
}
