/*
 * Runs the app's single screen, where one TextView shows progress while a config fetch and then a
 * map download run in the background. Each task reports back through its callback. A config with
 * no maps stops the chain; otherwise the first map is downloaded and the final status replaces the
 * progress text.
 */
package hospital.horror.map2018.mcpe.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import hospital.horror.map2018.mcpe.app.async.CascadeAds;
import hospital.horror.map2018.mcpe.app.async.FileForDownload;
import hospital.horror.map2018.mcpe.app.async.JsonForWork;

public class MainActivity extends Activity implements JsonForWork.Callback, FileForDownload.Callback {

  private TextView status;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    status = new TextView(this);
    status.setText("Loading config...");
    setContentView(status);
    new JsonForWork(this).execute();
  }

  @Override
  public void onAppInfoLoaded(CascadeAds.NetworksInfo networksInfo) {
    // Null covers a config that failed to load or parse.
    if (networksInfo == null || networksInfo.maps == null || networksInfo.maps.isEmpty()) {
      status.setText("Config could not be loaded");
      return;
    }
    status.setText("Downloading " + networksInfo.maps.get(0).mapName + "...");
    new FileForDownload(this, networksInfo).execute();
  }

  @Override
  public void onFileDownloaded(boolean success) {
    status.setText(success ? "Map installed" : "Map could not be installed");
  }
}
