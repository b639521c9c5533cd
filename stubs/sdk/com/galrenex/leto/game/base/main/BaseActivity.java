package com.galrenex.leto.game.base.main;

import android.app.Activity;

/** Stand-in for the Leto game SDK's base screen: a plain Activity. */
public class BaseActivity extends Activity {
}
