/*
 * Holds a single time value as an unparsed String, readable directly or through accessors.
 */
package com.belvalin.xyzp.bean;

/**
 * 服务器起的时间
 *
 */
public class RightNowTime {
    public String getRightnowtime() {
        return rightnowtime;
    }

    public void setRightnowtime(String rightnowtime) {
        this.rightnowtime = rightnowtime;
    }

    public String rightnowtime;


}
