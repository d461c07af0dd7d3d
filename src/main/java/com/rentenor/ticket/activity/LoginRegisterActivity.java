/*
 * Hosts the login and registration flow. onCreate installs a LoginFlowController, copies two
 * boolean intent extras into its cancelOnBack and keepOpen fields, and then enters a first
 * destination. That destination comes from the "start_state" extra, or is LOGIN_MOBILE when that
 * extra is absent.
 */
package com.rentenor.ticket.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.LoginFlowController;
import com.umeng.analytics.MobclickAgent;

public class LoginRegisterActivity extends BaseActivity {

    @Override
    public final int getStatusBarColor() {
        return Color.WHITE;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        flow = new LoginFlowController(this);

        // Both flags default to false when there is no intent or the extra is missing. They are
        // assigned before enterDestination runs.
        boolean cancelOnBack = false;
        boolean keepOpen = false;
        if(this.getIntent() != null) {
            cancelOnBack = this.getIntent().getBooleanExtra("login_resumable", false);
            keepOpen = this.getIntent().getBooleanExtra("login_hide_skip", false);
        }
        ((LoginFlowController)this.flow).cancelOnBack = cancelOnBack;
        ((LoginFlowController)this.flow).keepOpen = keepOpen;
        if (this.getIntent() != null && this.getIntent().hasExtra("start_state")) {
            Bundle bundle = this.getIntent().getExtras();
            // The extra must hold a serialized BaseFlow.Destination, or this cast throws
            // ClassCastException. savedInstanceState is forwarded to the controller in both
            // branches.
            BaseFlow.Destination destination = (BaseFlow.Destination) bundle.getSerializable("start_state");
            this.flow.enterDestination(destination, savedInstanceState);
        } else {
            this.flow.enterDestination(BaseFlow.Destination.LOGIN_MOBILE, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below stay paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
