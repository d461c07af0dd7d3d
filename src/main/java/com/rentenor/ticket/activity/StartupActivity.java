/*
 * Trampoline that opens LoginRegisterActivity and finishes, both when created and when an existing
 * instance receives a new intent, with page-level analytics on resume and pause.
 */
package com.rentenor.ticket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.rentenor.ticket.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

public class StartupActivity extends BaseActivity{
    @Override
    public final int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.isTestMode();
        Intent intent = new Intent(this, LoginRegisterActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When an existing instance is reused, Android calls onNewIntent instead of onCreate, so
        // the same forward is repeated here.
        super.onNewIntent(intent);
        AppUtil.isTestMode();
        Intent localIntent = new Intent(this, LoginRegisterActivity.class);
        startActivity(localIntent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StartupActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StartupActivity");
        MobclickAgent.onResume(this);
    }
}
