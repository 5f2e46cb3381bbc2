/*
 * Drives the whole app end to end against a local server. The config and then a one-entry map
 * archive are served in that order, and the test checks the final status text and that the entry
 * landed under the worlds folder.
 */
package hospital.horror.map2018.mcpe.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hospital.horror.map2018.mcpe.app.async.AsyncTasksTest;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void startLoadsConfigAndInstallsMap() throws Exception {
    try (MockWebServer server = new MockWebServer()) {
      server.enqueue(new MockResponse().setBody(AsyncTasksTest.CONFIG));
      server.enqueue(new MockResponse().setBody(AsyncTasksTest.zip("hospital/level.dat")));
      server.start();
      // Set before start so that both tasks resolve their URLs against this server.
      System.setProperty("server.url", server.url("/json/").toString());
      assertEquals("Map installed", StartApp.start());
      assertTrue(new File(AsyncTasksTest.worlds(), "hospital/level.dat").isFile());
    } finally {
      System.clearProperty("server.url");
    }
  }
}
