package com.rentenor.ticket.entity.request;

public final class UserAuthInfo {

    public String email;
    public String loginType;
    public String mobile;
    public String openId;
    public String sid;
    public int uid;
    public String unionId;

    public UserAuthInfo(UserAuthInfo account) {
        this(account.uid, account.sid, account.mobile, account.email, account.loginType, account.openId, account.unionId);
    }

    private UserAuthInfo(int uid, String sid) {
        this.uid = uid;
        this.sid = sid;
        loginType = "MOBILE";
    }

    private UserAuthInfo(int uid, String sid, String mobile, String email) {
        this(uid, sid);
        this.mobile = mobile;
        this.email = email;
    }

    public UserAuthInfo(int uid, String sid, String mobile, String email, String loginType, String openId, String unionId) {
        this(uid, sid, mobile, email);
        this.loginType = loginType;
        this.openId = openId;
        this.unionId = unionId;
    }
}
