/*
 * Starts WatchAgent on a temporary folder and reads its captured standard output. The output must
 * contain a start line and create, modify and delete events printed as "path --> KIND". A later
 * check shows that watching goes on after a flood of events. The sleeps give the background watch
 * thread time to register and to report each change before the next one.
 */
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
            // more events than a key holds give an overflow event, and watching goes on after it;
            // while this holds System.out the watch thread cannot print, and the events pile up
            synchronized (System.out) {
                for (int i = 0; i < 1000; i++) {
                    new File(dir, "burst" + i).createNewFile();
                }
            }
            Thread.sleep(1000);
            // rules.xml was deleted above, so this write creates it again and should give a fresh
            // ENTRY_CREATE after the overflow.
            Files.write(file.toPath(), "c".getBytes());
            Thread.sleep(1000);
        });
        assertTrue(out, out.contains("WATCH START"));
        assertTrue(out, out.contains(file.getPath() + " --> ENTRY_CREATE"));
        assertTrue(out, out.contains(file.getPath() + " --> ENTRY_MODIFY"));
        assertTrue(out, out.contains(file.getPath() + " --> ENTRY_DELETE"));
        // Searching only the text after the last burst line proves that the recreation of
        // rules.xml was reported after the overflow, so the watch had not stopped.
        assertTrue(out, out.substring(out.lastIndexOf("burst")).contains(file.getPath() + " --> ENTRY_CREATE"));
    }
}
