/*
 * Stand-in for the maker's com.lafonapps.common ad and rating SDK (not served by any registry):
 * the base activity of the app's screens, a plain AppCompatActivity without ads.
 */
package com.lafonapps.common;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
