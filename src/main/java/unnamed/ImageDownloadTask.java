/*
 * Maintains a cached list of weather scene background images and downloads image files for it. The
 * cache is a JSON array of objects with imageUrl, start_date, end_date and path, stored as a
 * string under "weather_scene_image" in the preferences opened by the constructor.
 * mergeSceneImages reconciles a fresh array with that cache, and parseDataList turns a table of
 * attribute names and data rows into JSON objects. downloadPicture fetches a URL through Glide and
 * saveImage copies the result into SceneUtil.filesDirPath; the Glide call blocks, so it belongs on
 * the background thread of doInBackground.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.base.weather.WeatherApp;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;

import net.obvovan.launcher.widget.clockweather.cropimage.CropImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task for get and download recommended weather background images
 *
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, String> {

    public SharedPreferences sp;
    /**
     * A weak reference, so the task does not keep the Context alive; sp stays null when the
     * context passed in is null.
     */
    public WeakReference<Context> mContextRef;

    public ImageDownloadTask(Context context) {
        mContextRef = new WeakReference<Context>(context);
        if (mContextRef.get() != null) {
            sp = context.getSharedPreferences("life_assistant_data", 0);
        }
    }

    /**
     * Returns true only when end_date parses with the pattern yyyy.MM.dd and the current time is
     * past it; a null object, a missing key or an unparsable date all count as not expired.
     */
    public static boolean isExpired(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            long endTime = SceneUtil.parseTimeMillis(json.getString("end_date"), "yyyy.MM.dd");
            if (System.currentTimeMillis() > endTime) {  // expired
                return true;
            }
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the entries of newArray whose imageUrl is not cached and that are not expired, and
     * rewrites the cache as a side effect: a cached entry with a matching imageUrl takes the new
     * start_date and end_date, and expired cached entries are dropped and their files deleted.
     * Example: cache [A, B expired] and new [A with changed dates, C] give result [C] and cache [A
     * with the new dates], with B's path deleted.
     */
    public static JSONArray mergeSceneImages(JSONArray newArray, SharedPreferences sp) {
        String imageStr = sp.getString("weather_scene_image", "");
        JSONArray mergeJarr = new JSONArray();
        JSONArray imageJarr;
        JSONObject imageJobj;
        // With nothing cached, newArray comes back unfiltered, expired entries included, and the
        // preference is not written.
        if (StringUtil.isEmpty(imageStr)) {// cache is empty
            return newArray;
        }
        if (!StringUtil.isEmpty(newArray.toString())) {
            try {
                imageJarr = new JSONArray(imageStr);
                for (int i = 0; i < newArray.length(); i++) {
                    JSONObject newJobj = newArray.getJSONObject(i);
                    boolean hasSame = false;
                    for (int j = 0; j < imageJarr.length(); j++) {
                        imageJobj = imageJarr.getJSONObject(j);
                        if (imageJobj.getString("imageUrl").equals(newJobj.getString("imageUrl"))) {
                            if (!imageJobj.getString("start_date").equals(newJobj.getString("start_date"))
                                    || !imageJobj.getString("end_date").equals(newJobj.getString("end_date"))) {
                                imageJobj.put("start_date", newJobj.getString("start_date"));
                                imageJobj.put("end_date", newJobj.getString("end_date"));
                                imageJarr.put(j, imageJobj);
                            }
                            hasSame = true;
                            break;
                        }
                    }
                    if (!hasSame && !isExpired(newJobj)) {
                        mergeJarr.put(newJobj);
                    }
                }
                JSONArray cacheJarr = new JSONArray();
                for (int i = 0; i < imageJarr.length(); i++) {
                    imageJobj = imageJarr.getJSONObject(i);
                    if (isExpired(imageJobj)) {  // expired
                        deleteFile(imageJobj.getString("path"));
                    } else {
                        cacheJarr.put(imageJobj);
                    }
                }
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("weather_scene_image", cacheJarr.toString());
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mergeJarr;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies every object except the one at index; an out-of-range index yields a full copy, and a
     * non-object element stops the copy with what was gathered so far.
     */
    public static JSONArray removeItem(JSONArray jsonarr, int index) {
        if (null == jsonarr) {
            return null;
        }
        JSONArray newArr = new JSONArray();
        try {
            for (int i = 0; i < jsonarr.length(); i++) {
                if (index != i) {
                    newArr.put(jsonarr.getJSONObject(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return newArr;
    }

    /**
     * Integer.MIN_VALUE for both dimensions is Glide's original-size marker, and get() blocks
     * until the file is ready; any failure in the download or the copy is logged and null is
     * returned.
     */
    private String downloadPicture(String url, String imageName) {
        String path = null;
        try {
            File f = (File) Glide.with(WeatherApp.getStoredContext()).downloadOnly()
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            path = saveImage(imageName, f);

            return path;
        } catch (Exception e) {
            DebugLog.d("ImageDownloadTask", "downloadPicture fail", e);
            e.printStackTrace();
        }

        return path;

    }
    
    @Override
    public String doInBackground(Void... params) {
        return computeResult();
    }
    
    private String computeResult() {

        return null;

    }
    
    /**
     * Turns the "list" object's attribute names and data rows into an array of JSON objects.
     *
     * @param jobj
     * @return
     */
    public static JSONArray parseDataList(JSONObject jobj) {
        JSONArray jarrAttributes = null;
        JSONArray jarrDatas = null;
        JSONArray jarrResult = new JSONArray();
        JSONArray jarrCopy = null;
        JSONObject jl = null;
        JSONObject jobjData = null;

        try {
            jobjData = jobj.getJSONObject("list");
            jarrDatas = jobjData.getJSONArray("data");
            jarrAttributes = jobjData.getJSONArray("attribute");

            // Each data row becomes one object keyed by the attribute at the same position, e.g.
            // attribute ["title","tags"] and row ["Sun",["a",1]] give
            // {"title":"Sun","tags":["a","1"]}; scalars and nested array items are all stored as
            // strings.
            for (int i = 0; i < jarrDatas.length(); i++) {
                jl = new JSONObject();
                jarrCopy = jarrDatas.getJSONArray(i);
                for (int j = 0; j < jarrAttributes.length(); j++) {
                    Object obj = jarrCopy.get(j);
                    if (obj instanceof JSONArray) {
                        JSONArray realobj = jarrCopy.getJSONArray(j);
                        JSONArray realArr = new JSONArray();
                        for (int k = 0; k < realobj.length(); k++) {
                            realArr.put((String) realobj.get(k).toString());
                        }
                        jl.putOpt(jarrAttributes.get(j).toString(), realArr);
                    } else {
                    	jl.putOpt(jarrAttributes.get(j).toString(), jarrCopy.get(j).toString());
                    }
                }
                jarrResult.put(jl);
            }
        } catch (Exception e) {
            // A row shorter than the attribute list, or a missing list, data or attribute key,
            // ends parsing; the rows converted before that are still returned.
            e.printStackTrace();
        }
        return jarrResult;

    }

    
    private String saveImage(String fileName, File file)
            throws Exception {
        String tempPath;
        // Without mounted external storage nothing is copied and the bare fileName is returned in
        // place of a path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            tempPath = SceneUtil.filesDirPath;
            File tmpFile = new File(tempPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
        } else {
            return fileName;
        }

        tempPath = tempPath + "/" + fileName + ".jpg";

        // Copies the downloaded file in 1 KB chunks to <filesDirPath>/<fileName>.jpg, overwriting
        // any earlier file of that name.
        int byteread = 0;
        byte[] buffer = new byte[1024];
        FileOutputStream fs = new FileOutputStream(tempPath);
        FileInputStream fis = new FileInputStream(file);

        while ( (byteread = fis.read(buffer)) != -1) {
            fs.write(buffer, 0, byteread);
        }

        fs.close();
        fis.close();

        // Decodes the saved copy and passes it to CropImage.processBitmap before the path is
        // returned.
        Bitmap bitmap = BitmapFactory.decodeFile(tempPath);
        CropImage.processBitmap(bitmap);

        return tempPath;

    }


    /**
     * Decodes bmPath, runs it through CropImage.processBitmap and writes the result as a
     * quality-100 JPEG to <filesDirPath>/<fileName>.jpg; returns an empty string without mounted
     * storage and null on an IOException while writing.
     */
    private String saveBitmap(String fileName, String bmPath)
            throws Exception {
        String tempPath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            tempPath = SceneUtil.filesDirPath;
            File tmpFile = new File(tempPath);
            if (!tmpFile.exists()) {
                tmpFile.mkdirs();
            }
        } else {
            tempPath = "";
            return tempPath;
        }
        tempPath = tempPath + "/" + fileName + ".jpg";

        Bitmap bm = CropImage.processBitmap(BitmapFactory.decodeFile(bmPath));

        FileOutputStream fos = null;
        try {
                File file = new File(tempPath);
                if (!file.exists()) {
                	file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
        return tempPath;

    }

}
