/*
 * Declares an empty class with no fields or methods.
 */
package com.evnovio.ud.utils;

public class PopupHelper {
}
