// Stand-in for the support library's fragment transaction (short name as), handing on to the framework's.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class as {
    private final FragmentTransaction transaction;

    as(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds. */
    public as a(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Hides. */
    public as b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Shows. */
    public as c(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Removes. */
    public as d(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Commits. */
    public int a() {
        return transaction.commit();
    }
}
