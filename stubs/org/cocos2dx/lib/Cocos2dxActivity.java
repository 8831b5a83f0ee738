package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the Cocos2d-x engine's activity: no engine, no GL view, a plain Activity. */
public class Cocos2dxActivity extends Activity {
}
