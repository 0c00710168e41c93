/*
 * Hosts the radio list screen: it inflates the layout, makes the back button finish the activity,
 * keeps a single RadioFragment in fg_content and sends a statistics event through DotUtil each
 * time it resumes.
 */
package tv.panda.hudong.list.radio;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.xingxiu.R;

public class RadioActivity extends AppCompatActivity {

    private RadioFragment radioFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_radio);

        setupFragment();
    }

    private void setupFragment() {
        // 找到返回键并加入事件监听
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(ActivityBackClickListener.create(this));

        // 创建 Fragment
        if (getSupportFragmentManager().findFragmentById(R.id.fg_content) instanceof RadioFragment) {
            this.radioFragment = (RadioFragment) getSupportFragmentManager().findFragmentById(R.id.fg_content);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        this.radioFragment = new RadioFragment();
        transaction.add(R.id.fg_content, this.radioFragment);
        transaction.commit();

        Bundle bundle = new Bundle();
        // The fragment reads bannertype in onCreate; "-1" makes both its requests and its adapter
        // use banner type "-1" instead of the default "1".
        bundle.putString("bannertype", "-1");
        this.radioFragment.setArguments(bundle);
    }

    final void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 统计
        DotUtil.dot(this, "dtlb0004");
    }
}
