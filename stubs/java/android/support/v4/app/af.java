// Stand-in for the support library's fragment manager (short name af), handing on to the framework's.
package android.support.v4.app;

import android.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class af {
    private final FragmentManager manager;
    private final Map<String, Fragment> found = new HashMap<>();

    public af(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public as a() {
        return new as(manager.beginTransaction());
    }

    /**
     * Finds a fragment by its tag. The framework forgets the tags before the activity's onDestroy,
     * the support library only after it, so there a fragment found before is still found.
     */
    public Fragment a(String tag) {
        Fragment fragment = (Fragment) manager.findFragmentByTag(tag);
        if (fragment != null) found.put(tag, fragment);
        return fragment == null && manager.isDestroyed() ? found.get(tag) : fragment;
    }
}
