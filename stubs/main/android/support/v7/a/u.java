package android.support.v7.a;

import android.app.Activity;

/**
 * Stand-in for the support library's shrunk AppCompatActivity (the appcompat library is served
 * only as an AAR, without a class of this name): a plain Activity, whose own action bar, menus
 * and lifecycle the app uses.
 */
public class u extends Activity {
}
