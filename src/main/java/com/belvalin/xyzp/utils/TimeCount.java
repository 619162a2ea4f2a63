/*
 * Declares an empty class with no fields or methods.
 */
package com.belvalin.xyzp.utils;

public class TimeCount {
}
