/*
 * Treats the user as logged in only when ManagApplication.getUser_2() returns a user whose
 * getUserId() is neither null nor empty; otherwise it returns false.
 */
package com.belvalin.xyzp.utils;

import com.belvalin.xyzp.quicknews.ManagApplication;

public class CheckLogin {


    /**
     * 获取用户ID，存在即为登录状态
     */
    public boolean checkIsLogin() {//已经登录
        boolean flag = false;
        if (ManagApplication.getUser_2() != null) {
            if (ManagApplication.getUser_2().getUserId() != null
                    && !"".equals(ManagApplication.getUser_2().getUserId())) {
                flag = true;
            }
        }
        return flag;
    }
}
