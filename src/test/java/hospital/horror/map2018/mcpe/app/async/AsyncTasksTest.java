/*
 * Tests the config and map download tasks against a local MockWebServer whose base URL is passed
 * through the server.url system property. Each task reports to a callback that appends to results.
 * run waits for the task and then drains the main looper, so exactly one callback has fired.
 * download wraps a single map in a config and feeds one queued response to FileForDownload.
 */
package hospital.horror.map2018.mcpe.app.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTasksTest {

  /**
   * The config body as served is JSON wrapped in #JSON# markers, with one map, one interstitial
   * and one order list [1,3].
   */
  public static final String CONFIG = "#JSON#{\"maps\":[{\"mapName\":\"hospital\",\"mapUrl\":\"maps/hospital.zip\"}],"
      + "\"interstitials\":[{\"id\":1,\"networkType\":\"ADMOB\",\"placementId\":\"a1\"}],"
      + "\"interstitialOrder\":[[1,3]]}#JSON#";

  private final MockWebServer server = new MockWebServer();
  private final List<Object> results = new ArrayList<>();

  @Before
  public void setUp() throws IOException {
    server.start();
    // Request paths are checked against this /json/ base, for example /json/json10.txt for the
    // config.
    System.setProperty("server.url", server.url("/json/").toString());
  }

  @After
  public void tearDown() throws IOException {
    // Cleared after each test so that a later test or run does not reuse a dead server's URL.
    System.clearProperty("server.url");
    server.shutdown();
  }

  /**
   * Builds an archive with one entry named entryName that holds the bytes of "world", ready to
   * serve as a response body.
   */
  public static Buffer zip(String entryName) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(entryName));
      zip.write("world".getBytes());
    }
    return new Buffer().write(bytes.toByteArray());
  }

  public static File worlds() {
    return new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");
  }

  private Object run(AsyncTask<Void, Void, ?> task) throws Exception {
    // get blocks until the background work ends; idle then runs the callback posted to the main
    // thread.
    task.execute().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, results.size());
    return results.get(0);
  }

  private Object download(MockResponse response, String mapName) throws Exception {
    server.enqueue(response);
    CascadeAds.NetworksInfo info = new CascadeAds.NetworksInfo();
    CascadeAds.MapInfo map = new CascadeAds.MapInfo();
    map.mapName = mapName;
    // This is a relative URL resolved against the server base, so the request path becomes
    // /json/maps/<mapName>.zip.
    map.mapUrl = "maps/" + mapName + ".zip";
    info.maps = List.of(map);
    return run(new FileForDownload(results::add, info));
  }

  @Test
  public void configIsFetchedAndParsed() throws Exception {
    server.enqueue(new MockResponse().setBody(CONFIG));
    CascadeAds.NetworksInfo info = (CascadeAds.NetworksInfo) run(new JsonForWork(results::add));
    assertEquals("/json/json10.txt", server.takeRequest().getPath());
    assertEquals("hospital", info.maps.get(0).mapName);
    assertEquals("a1", info.getAdmobInterstitialAdUnitId());
    assertEquals(3, (int) info.interstitialOrder.get(0).get(1));
  }

  @Test
  public void configThatIsNoJsonGivesNull() throws Exception {
    server.enqueue(new MockResponse().setBody("#JSON#not json#JSON#"));
    assertNull(run(new JsonForWork(results::add)));
  }

  @Test
  public void mapIsUnpackedIntoWorldsFolder() throws Exception {
    assertEquals(true, download(new MockResponse().setBody(zip("hospital/level.dat")), "hospital"));
    assertEquals("/json/maps/hospital.zip", server.takeRequest().getPath());
    File level = new File(worlds(), "hospital/level.dat");
    assertArrayEquals("world".getBytes(), Files.readAllBytes(level.toPath()));
    // The downloaded archive is not left next to the unpacked world.
    assertFalse(new File(worlds(), "hospital.zip").exists());
  }

  @Test
  public void httpErrorGivesFalse() throws Exception {
    assertEquals(false, download(new MockResponse().setResponseCode(404), "hospital"));
  }

  @Test
  public void entryOutsideWorldsFolderIsRefused() throws Exception {
    // An entry named ../x would resolve outside the worlds folder; the download reports false and
    // nothing is written one level up.
    assertEquals(false, download(new MockResponse().setBody(zip("../x")), "hospital"));
    assertFalse(new File(worlds().getParentFile(), "x").exists());
  }
}
