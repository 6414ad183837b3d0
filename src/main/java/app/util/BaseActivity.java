package app.util;

import android.app.Activity;

/** Base class of the program's activities. */
public class BaseActivity extends Activity {
}
