/*
 * Declares the public class SystemDAO, which has no fields or methods.
 */
package com.lorvivia.sql;

public class SystemDAO {
}
