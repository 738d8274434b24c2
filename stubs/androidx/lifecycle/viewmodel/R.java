// Stand-in for the R class Android's build writes for androidx.lifecycle.viewmodel (ids in res/values/ids.xml).
package androidx.lifecycle.viewmodel;

public final class R {
    public static final class id {
        public static final int view_tree_view_model_store_owner = com.evdenor.manager.R.id.view_tree_view_model_store_owner;
    }
}
