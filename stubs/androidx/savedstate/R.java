// Stand-in for the R class Android's build writes for androidx.savedstate (ids in res/values/ids.xml).
package androidx.savedstate;

public final class R {
    public static final class id {
        public static final int view_tree_saved_state_registry_owner = com.evdenor.manager.R.id.view_tree_saved_state_registry_owner;
    }
}
