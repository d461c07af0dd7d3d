/*
 * Holds an account's login details. Constructors chain from (uid, sid), which sets loginType to
 * "MOBILE", through mobile and email to the full seven-field form, whose loginType argument
 * replaces that value.
 */
package com.rentenor.ticket.entity.request;

public final class UserAuthInfo {

    public String email;
    public String loginType;
    public String mobile;
    public String displayName;
    public String sid;
    public int uid;
    public String avatarUrl;

    /**
     * Copies each field of the given account into a new instance; a null account fails here.
     */
    public UserAuthInfo(UserAuthInfo account) {
        this(account.uid, account.sid, account.mobile, account.email, account.loginType, account.displayName, account.avatarUrl);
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

    public UserAuthInfo(int uid, String sid, String mobile, String email, String loginType, String displayName, String avatarUrl) {
        this(uid, sid, mobile, email);
        this.loginType = loginType;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
    }
}
