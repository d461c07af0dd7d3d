/*
 * Activity that ends itself and every activity below it sharing its task affinity through
 * finishAffinity, straight from onCreate.
 */
package com.rentenor.ticket.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by BaseActivity.exitApp() after a double back: finishes every activity of the app's
 * task, itself included, so the app is left.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
