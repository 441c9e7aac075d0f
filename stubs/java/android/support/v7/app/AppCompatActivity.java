// Stand-in for the support library's AppCompatActivity, handing on to the framework's Activity,
// fragment manager and action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private af supportFragmentManager;

    /** The support action bar: a(boolean) sets home-as-up, b(boolean) the home button. */
    public class a {
        public void a(boolean enabled) {
            getActionBar().setDisplayHomeAsUpEnabled(enabled);
        }

        public void b(boolean enabled) {
            getActionBar().setHomeButtonEnabled(enabled);
        }
    }

    public af getSupportFragmentManager() {
        if (supportFragmentManager == null) supportFragmentManager = new af(getFragmentManager());
        return supportFragmentManager;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public a getSupportActionBar() {
        return getActionBar() == null ? null : new a();
    }

    public void onAttachFragment(Fragment fragment) {
    }
}
