// Stand-in for the support library's Fragment: the framework's own Fragment under the support name.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
