/*
 * Fetches the configuration text from the server in the background, strips the marker, parses it
 * with Gson into CascadeAds.NetworksInfo and hands the result to the callback on the main thread.
 * Network errors, parse errors and an empty body are all delivered as null, so the callback must
 * handle null.
 */
package hospital.horror.map2018.mcpe.app.async;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class JsonForWork extends AsyncTask<Void, Void, CascadeAds.NetworksInfo> {

  private final Callback callback;

  public JsonForWork(Callback callback) {
    this.callback = callback;
  }

  @Override
  protected CascadeAds.NetworksInfo doInBackground(Void... voids) {
    try {

      OkHttpClient okHttpClient = new OkHttpClient.Builder()
          .connectionPool(new ConnectionPool(100, 30, TimeUnit.SECONDS))
          .build();

      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(System.getProperty("server.url", "http://203.0.113.10/json/"))
          .client(okHttpClient)
          .build();

      PageService pageService = retrofit.create(PageService.class);
      Call<ResponseBody> jsonCall = pageService.getJson();

      Response<ResponseBody> response = jsonCall.execute();
      // The status code is not checked, so any non-null body is parsed.
      ResponseBody body = response.body();
      if (body != null) {
        String responseString = body.string();
        // The server wraps the payload with a "#JSON#" marker
        responseString = responseString.replace("#JSON#", "");
        Log.d("bla", responseString);
        // Gson ignores unknown JSON fields and leaves missing ones null, or 0 for ints.
        return new Gson().fromJson(responseString, CascadeAds.NetworksInfo.class);
      }
    } catch (IOException | JsonSyntaxException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(CascadeAds.NetworksInfo networksInfo) {
    callback.onAppInfoLoaded(networksInfo);
  }

  interface PageService {
    /**
     * This relative path is resolved against the base URL, so the file is fetched from that
     * folder.
     */
    @GET("json10.txt")
    Call<ResponseBody> getJson();
  }

  public interface Callback {
    void onAppInfoLoaded(CascadeAds.NetworksInfo networksInfo);
  }
}
