package tv.panda.rbi.device;

import com.sun.management.UnixOperatingSystemMXBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.management.ManagementFactory;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void appendingLinesLeavesNoFileOpen() {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lines").getPath();
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long before = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 100; i++) {
            FileUtils.appendLine(path, "line " + i);
        }
        assertTrue(os.getOpenFileDescriptorCount() < before + 50);
    }
}
