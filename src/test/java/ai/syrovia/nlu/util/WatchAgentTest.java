package ai.syrovia.nlu.util;

import static org.junit.Assert.assertTrue;

import ai.syrovia.nlu.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WatchAgentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void watchedFolderEventsArePrinted() throws Exception {
        File dir = folder.newFolder();
        File file = new File(dir, "rules.xml");
        String out = TestSupport.printed(() -> {
            new WatchAgent().start(dir.getPath());
            Thread.sleep(200);
            Files.write(file.toPath(), "a".getBytes());
            Thread.sleep(200);
            Files.write(file.toPath(), "b".getBytes());
            Thread.sleep(200);
            Files.delete(file.toPath());
            Thread.sleep(1000);
        });
        assertTrue(out, out.contains("WATCH START"));
        assertTrue(out, out.contains(file.getPath() + " --> ENTRY_CREATE"));
        assertTrue(out, out.contains(file.getPath() + " --> ENTRY_MODIFY"));
        assertTrue(out, out.contains(file.getPath() + " --> ENTRY_DELETE"));
    }
}
