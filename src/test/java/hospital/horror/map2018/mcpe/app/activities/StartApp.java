/*
 * Starts the app on the host JVM and reports what it shows. start builds the activity and polls
 * its status text, and run prints that text and every path under the worlds folder.
 */
package hospital.horror.map2018.mcpe.app.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import hospital.horror.map2018.mcpe.app.async.AsyncTasksTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The app's start here, with Robolectric as its host: mvn -q test -Dtest=StartApp -Dserver.url=...
@RunWith(RobolectricTestRunner.class)
public class StartApp {

  // Builds MainActivity from the manifest and waits, at most 30 s, until its status stops saying "..."
  static String start() throws InterruptedException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The content view's only child is the TextView that MainActivity passed to setContentView.
    TextView screen = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    for (int i = 0; i < 300 && screen.getText().toString().endsWith("..."); i++) {
      Thread.sleep(100);
      // Runs callbacks posted to the main thread; without this the status text would never change.
      shadowOf(Looper.getMainLooper()).idle();
    }
    return screen.getText().toString();
  }

  @Test
  public void run() throws Exception {
    // Sends log output to the console so it appears next to the printed result.
    ShadowLog.stream = System.out;
    System.out.println("Screen: " + start());
    try (Stream<Path> files = Files.walk(AsyncTasksTest.worlds().toPath())) {
      files.forEach(System.out::println);
    }
  }
}
