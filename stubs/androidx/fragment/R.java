// Stand-in for the R class Android's build writes for androidx.fragment (ids in res/values/ids.xml).
package androidx.fragment;

public final class R {
    public static final class id {
        public static final int fragment_container_view_tag = com.evdenor.manager.R.id.fragment_container_view_tag;
        public static final int visible_removing_fragment_view_tag = com.evdenor.manager.R.id.visible_removing_fragment_view_tag;
        public static final int special_effects_controller_view_tag = com.evdenor.manager.R.id.special_effects_controller_view_tag;
    }
}
