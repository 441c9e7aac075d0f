// Stand-in for the support library's fragment manager (short name af), handing on to the framework's.
package android.support.v4.app;

import android.app.FragmentManager;

public class af {
    private final FragmentManager manager;

    public af(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public as a() {
        return new as(manager.beginTransaction());
    }

    /** Finds a fragment by its tag. */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }
}
