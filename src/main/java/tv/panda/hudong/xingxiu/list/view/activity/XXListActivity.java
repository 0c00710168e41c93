/*
 * Hosts the list screen by inflating a layout with a container and placing a fresh XXListFragment
 * in it.
 */
package tv.panda.hudong.xingxiu.list.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.list.view.fragment.XXListFragment;

/**
 * 列表容器Activity
 */

public class XXListActivity extends FragmentActivity {
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xx_activity_list);

        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // here too would stack a second copy in the container.
        if (savedInstanceState != null) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_container, XXListFragment.newInstance());
        ft.commit();
    }
}
