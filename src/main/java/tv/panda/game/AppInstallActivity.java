/*
 * Shows an install screen whose button closes the activity and hands the SerializableHashMap
 * stored under data_key in the launching intent to GameCenterDownloader.installWithParams.
 */
package tv.panda.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AppInstallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_install);

        View installBtn = findViewById(R.id.installBtn);
        installBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.installBtn == id) {
                installApp(getIntent());
            }
        }
    };

    private void installApp(Intent intent) {
        // Finishing first does not stop the install below, because finish only schedules the
        // activity to close.
        finish();
        if (intent != null) {
            SerializableHashMap data = (SerializableHashMap) intent.getSerializableExtra("data_key");
            // The application context is used because this activity is already finishing.
            GameCenterDownloader.getInstance(getApplicationContext()).installWithParams(getApplicationContext(), data.getMap());
        }
    }

}
