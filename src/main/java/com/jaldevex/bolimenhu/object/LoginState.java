/*
 * Holds the login flag, user id and nickname in one singleton that is created eagerly, so
 * getLoginInstance always returns the same object. The fields start as false and empty strings,
 * and setLogout restores exactly those values.
 */
package com.jaldevex.bolimenhu.object;

/**
 * 使用单例
 *
 */
public class LoginState {
    private static  final LoginState instance = new LoginState();

    private boolean loginState = false;
    private String userId = "";
    private String nickName = "";

    public static synchronized LoginState getLoginInstance(){
        return instance;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }


    public boolean isLoginState() {
        return loginState;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    public void setLogout() {
        this.nickName = "";
        this.userId = "";
        this.loginState = false;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
