package com.melvenix.android.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's activities (KDBaseActivity).
 */
public class BaseActivity extends AppCompatActivity {
}
