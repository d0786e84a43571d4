package com.melvenix.android.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Root of the app's fragment activities (KDBaseFragmentActivity, MelveNixFragmentActivity).
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
