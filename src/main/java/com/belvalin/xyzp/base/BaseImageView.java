/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.belvalin.xyzp.base;

public class BaseImageView {
}
