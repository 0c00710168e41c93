package tv.panda.live.panda.activity;

import android.os.Bundle;
import android.widget.TextView;

import tv.panda.live.panda.R;
import tv.panda.live.view.BaseActivity;
import tv.panda.videoliveplatform.IPandaApp;

/** "About us", opened from the settings: the app's name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_activity_about);
        setTitle(R.string.pl_libpanda_about_title);
        TextView versionView = (TextView) findViewById(R.id.tv_about_version);
        versionView.setText(getString(R.string.pl_libpanda_about_version, ((IPandaApp) getApplication()).getAppMetaInfoService().getVersionName()));
    }
}
