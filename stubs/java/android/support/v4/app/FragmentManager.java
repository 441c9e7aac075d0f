// Stand-in for the support library's FragmentManager, handing on to the framework's.
package android.support.v4.app;

import java.util.HashMap;
import java.util.Map;

public class FragmentManager {
    private final android.app.FragmentManager manager;
    private final Map<String, Fragment> found = new HashMap<>();

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /**
     * The framework forgets the tags before the activity's onDestroy, the support library only
     * after it, so there a fragment found before is still found.
     */
    public Fragment findFragmentByTag(String tag) {
        Fragment fragment = (Fragment) manager.findFragmentByTag(tag);
        if (fragment != null) found.put(tag, fragment);
        return fragment == null && manager.isDestroyed() ? found.get(tag) : fragment;
    }
}
