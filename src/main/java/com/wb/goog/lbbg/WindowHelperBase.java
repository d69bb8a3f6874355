/*
 * Declares an abstract class with no members of its own.
 */
package com.wb.goog.lbbg;

public abstract class WindowHelperBase {
}
