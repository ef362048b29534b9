/*
 * Watches a set of directories for entries being created, deleted or modified and prints each
 * event. start registers every path on one WatchService and records which directory each WatchKey
 * belongs to. A single pool task then polls the service, resolves each event's file name against
 * that directory and resets the key. The key map is filled by the caller's thread and read and
 * pruned by the polling task, which stops once the map is empty.
 */
package ai.syrovia.nlu.util;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class WatchAgent {
	/**
	 * Returns as soon as registration is done. Events are printed on a pool thread until every key
	 * is invalid or the thread is interrupted; the watch service is then closed.
	 */
	public void start(final String... paths) throws Exception{
		ExecutorService service = Executors.newCachedThreadPool();
		final FileSystem fs = FileSystems.getDefault();
		final WatchService ws = fs.newWatchService();
		
		// Filled before the task is submitted, then read and pruned on the pool thread.
		final Map<WatchKey, Path> keys = new ConcurrentHashMap<WatchKey, Path>();
		for(String watchPath : paths) {
			reg(fs.getPath(watchPath), keys, ws);
		}
		
		service.submit(new Runnable() {
			@Override
			public void run() {
				System.out.println("WATCH START");
					
				mainfor:
				while(!Thread.interrupted()) {
					WatchKey key;
					try {
						// The short timeout lets the loop recheck interruption; an interrupt or a
						// closed service ends the loop.
						key = ws.poll(10, TimeUnit.MILLISECONDS);
					} catch (InterruptedException | ClosedWatchServiceException ce) {
						break mainfor;
					}
					
					if(key==null)
						continue;
					// Event contexts are relative to the registered directory, so its path is
					// looked up to build the full child path.
					Path path = keys.get(key);
					
					int eventcount = 0;
					for(WatchEvent<?> rawEvent : key.pollEvents()) {
						// An overflow event names no file, so it is skipped.
						if(rawEvent.kind() == StandardWatchEventKinds.OVERFLOW)
							continue;
						WatchEvent<Path> event = cast(rawEvent);
						WatchEvent.Kind<Path> kind = event.kind();
						
						Path child = path.resolve(event.context());
						System.out.println(eventcount + " : " + child + " --> " + kind.name());
						eventcount++;
					}
					
					// Reset readies the key for further events; it returns false once the
					// directory can no longer be watched.
					if(!key.reset()) {
						System.out.printf("%s is invalid %n", key);
						keys.remove(key);
						if(keys.isEmpty())
							break mainfor;
					}
					
				}
				try {
					ws.close();
				} catch (IOException ce) {
					ce.printStackTrace();
				}
				System.out.println("END");
				
			}
		});
		// The pool ends once the watch loop does.
		service.shutdown();
	}
	
	 static void reg(Path dir,Map<WatchKey,Path> keys, WatchService ws) throws IOException{
		// Registering the same directory again returns the same key, so the map entry is simply
		// overwritten.
		WatchKey key = dir.register(ws,StandardWatchEventKinds.ENTRY_CREATE,StandardWatchEventKinds.ENTRY_DELETE,StandardWatchEventKinds.ENTRY_MODIFY);
		keys.put(key, dir);
	}
	 @SuppressWarnings("unchecked")
	 static <T> WatchEvent<T> cast(WatchEvent<?> event) {
		 return (WatchEvent<T>)event;
	 }
	 
	 /**
	  * Registration failures, such as a listed directory that does not exist, arrive here as
	  * exceptions and are printed.
	  */
	 public static void main(String[] args) {
		WatchAgent watch = new WatchAgent();
		try {
			watch.start("C:\\Temp\\tmp1","C:\\Temp\\tmp2");
		} catch (Exception ce) {
			ce.printStackTrace();
		}
		
	}

}
