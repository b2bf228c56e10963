/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zenbetia.user;

public class UserDbSQLite {

}
