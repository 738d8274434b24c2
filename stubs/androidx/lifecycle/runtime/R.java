// Stand-in for the R class Android's build writes for androidx.lifecycle.runtime (ids in res/values/ids.xml).
package androidx.lifecycle.runtime;

public final class R {
    public static final class id {
        public static final int view_tree_lifecycle_owner = com.evdenor.manager.R.id.view_tree_lifecycle_owner;
    }
}
