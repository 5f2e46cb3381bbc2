/*
 * Downloads the first map's file in the background with Retrofit, saves it as a zip in the
 * external Minecraft worlds folder, extracts it there and reports a boolean to the callback on the
 * main thread. doInBackground makes the blocking request and passes the body to
 * writeResponseBodyToDisk. That method checks both the zip path and every entry path with
 * isInsideFolder before extracting anything. Any failure, including a non-successful HTTP
 * response, ends as false.
 */
package hospital.horror.map2018.mcpe.app.async;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class FileForDownload extends AsyncTask<Void, Void, Boolean> {

  private final Callback callback;
  private final CascadeAds.NetworksInfo info;

  public FileForDownload(Callback callback, CascadeAds.NetworksInfo info) {
    this.callback = callback;
    this.info = info;
  }

  @Override
  protected Boolean doInBackground(Void... voids) {
    // Requires maps to hold at least one entry, and only the first map is downloaded.
    String fileUrl = info.maps.get(0).mapUrl;

    try {
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(System.getProperty("server.url", "http://203.0.113.10/json/"))
          .build();

      FileDownloadService downloadService = retrofit.create(FileDownloadService.class);
      Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(fileUrl);
      // execute blocks, which is allowed here because doInBackground runs off the main thread.
      Response<ResponseBody> response = call.execute();
      if (response.isSuccessful()) {
        Log.d("bla", "server contacted and has file");

        boolean writtenToDisk = writeResponseBodyToDisk(response.body());
        Log.d("bla", "file download was a success? " + writtenToDisk);

        return writtenToDisk;
      }
    } catch (IOException | JsonSyntaxException e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  protected void onPostExecute(Boolean success) {
    // Runs on the main thread, so the callback may update the UI.
    callback.onFileDownloaded(success);
  }

  interface FileDownloadService {
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
  }

  // Saves the downloaded zip into the Minecraft worlds folder, extracts it there and deletes the zip
  private boolean writeResponseBodyToDisk(ResponseBody body) {

    String path = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds";

    try {
      File worldsFolder = new File(path);
      if (!worldsFolder.exists()) {
        worldsFolder.mkdirs();
      }
      // The map name comes from the server, so the resulting path must stay inside the worlds
      // folder. A name such as ../x fails the check and returns false before anything is written.
      File downloadFile = new File(path + "/" + info.maps.get(0).mapName + ".zip");
      if (!isInsideFolder(worldsFolder, downloadFile)) {
        return false;
      }

      InputStream inputStream = null;
      OutputStream outputStream = null;

      try {
        byte[] buffer = new byte[4096];

        // contentLength can be -1 when the size is unknown, and it is only logged.
        long fileSize = body.contentLength();
        long fileSizeDownloaded = 0;

        inputStream = body.byteStream();
        outputStream = new FileOutputStream(downloadFile);

        while (true) {
          int read = inputStream.read(buffer);

          if (read == -1) {
            break;
          }

          outputStream.write(buffer, 0, read);

          fileSizeDownloaded += read;

        }
        Log.d("bla", "file download: " + fileSizeDownloaded + " of " + fileSize);
        // Flushed before ZipFile reads the same file, because the stream is closed only in
        // finally, after extraction.
        outputStream.flush();

        ZipFile zipFile = new ZipFile(downloadFile);
        List headers = zipFile.getFileHeaders();
        if (headers != null) {
          // Every entry is checked before extractAll, so a single entry resolving outside the
          // folder rejects the whole archive and deletes the zip.
          for (Object header : headers) {
            String entryName = ((FileHeader) header).getFileName();
            if (!isInsideFolder(worldsFolder, new File(worldsFolder, entryName))) {
              downloadFile.delete();
              return false;
            }
          }
        }
        zipFile.extractAll(path);

        downloadFile.delete();

        return true;
      } catch (IOException | ZipException e) {
        return false;
      } finally {
        if (inputStream != null) {
          inputStream.close();
        }

        if (outputStream != null) {
          outputStream.close();
        }
      }
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Compares canonical paths, so .. segments and symbolic links are resolved first. The appended
   * separator stops a sibling such as minecraftWorlds2 from matching minecraftWorlds.
   */
  private static boolean isInsideFolder(File folder, File file) throws IOException {
    String folderPath = folder.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    return filePath.equals(folderPath) || filePath.startsWith(folderPath + File.separator);
  }

  public interface Callback {
    void onFileDownloaded(boolean success);
  }
}
