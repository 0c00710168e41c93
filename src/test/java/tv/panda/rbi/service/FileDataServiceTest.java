package tv.panda.rbi.service;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;

import tv.panda.rbi.factory.StatisticsDispatcher;
import tv.panda.rbi.factory.bean.ModeType;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileDataServiceTest {

    @Test
    public void aSavedReportIsStoredInTheLogFile() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("msgid", "1");
        new StatisticsDispatcher.Builder(app).setMode(ModeType.FILE_SAVE).build().dispatch(app, null, params);

        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(FileDataService.class.getName()));
        Robolectric.buildIntentService(FileDataService.class, intent).handleIntent();

        File file = new File(app.getCacheDir(), "log/log");
        assertTrue(file.length() > 0);
    }
}
