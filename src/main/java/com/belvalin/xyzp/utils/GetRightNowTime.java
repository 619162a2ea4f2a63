/*
 * Holds a private empty string that rightnowTime returns unchanged.
 */
package com.belvalin.xyzp.utils;

public class GetRightNowTime {
    private String rightnowString = "";

    public String rightnowTime() {
        return rightnowString;

    }

}
