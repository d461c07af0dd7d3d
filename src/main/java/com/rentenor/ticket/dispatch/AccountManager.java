/*
 * Keeps the signed-in user in one lazily created instance, whose account field is rebuilt from a
 * private SharedPreferences store when that instance is first made. updateAccount sets the
 * in-memory account and writes it back through saveToPreferences. clearAccount overwrites the
 * stored values with zero and empty strings and drops the in-memory account. isLoggedIn and
 * hasValidUid read only the in-memory field.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.rentenor.ticket.util.StringUtil;

public final class AccountManager {
	
	private SharedPreferences preferences;
	public UserAuthInfo account;
	private AccountManager(){
		this.preferences = ApplicationHolder.appContext.getSharedPreferences("AccountManager", Context.MODE_PRIVATE);
		int uid = preferences.getInt("uid", 0);
		String sid = preferences.getString("sid", "");
		String email = preferences.getString("email", "");
		String mobile = preferences.getString("mobile", "");
        String authType = preferences.getString("authType", "MOBILE");
        String wxNickName = preferences.getString("wxNickname", "");
        String wxAvatorImg = preferences.getString("wxAvatorImg", "");
		// A stored uid of 0, which is both the default and what clearAccount writes, leaves
		// account null, so a cleared store reads back as logged out.
		if(uid > 0) {
		    account = new UserAuthInfo(uid, sid, mobile, email, authType, wxNickName, wxAvatorImg);
        }
	}
	private static AccountManager instance;

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}
	
	private void saveToPreferences(int uid, String sid, String mobile, String email, String loginType, String wxNickname, String wxImg) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("uid", uid);
		editor.putString("sid", sid);
		editor.putString("email", email);
		editor.putString("mobile", mobile);
		editor.putString("authType", loginType);
        editor.putString("wxNickname", wxNickname == null ? "" : wxNickname);
        editor.putString("wxAvatorImg", wxImg == null ? "" : wxImg);
		editor.commit();
	}
	
	public final boolean isLoggedIn() {
		// Needs both an account and a nonblank sid, so an account restored with uid 5 but an empty
		// sid still counts as logged out.
		return account != null && !StringUtil.isBlank(account.sid);
	}
	
	public final boolean hasValidUid() {
	    return isLoggedIn() && account.uid > 0;
    }

	public final void clearAccount() {
		// Keys are overwritten rather than removed, so afterwards authType reads back as an empty
		// string instead of its default.
		saveToPreferences(0, "", "", "", "", "", "");
		account = null;
	}

	public final void setAccount(UserAuthInfo user) {
		account = new UserAuthInfo(user);
	}
	
	public final void updateAccount(UserAuthInfo account) {
		setAccount(account);
		if(this.account != null) {
			// The stored keys authType, wxNickname and wxAvatorImg take the account's loginType,
			// displayName and avatarUrl fields, and null nickname or image values are saved as
			// empty strings.
			saveToPreferences(this.account.uid, this.account.sid, this.account.mobile, this.account.email,
			        this.account.loginType, this.account.displayName, this.account.avatarUrl);
		}
	}
}
