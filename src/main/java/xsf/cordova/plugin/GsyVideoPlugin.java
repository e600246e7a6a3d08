/*
 * Plays videos in an on-screen player through the GSYVideoUtils singleton, taking them either from
 * a folder on external storage or from a list of URLs supplied by JavaScript. The play action
 * parses a JSON object from the first argument into fields and builds the list of sources. It
 * passes that list, with the size, margins and display flags, to the player; close stops it.
 * getLocalVideo supplies the local list.
 */
package xsf.cordova.plugin;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ue.box.utils.GSYVideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频插件
 *
 * */

public class GsyVideoPlugin extends CordovaPlugin {

    /**
     * Overwritten on every play call, so these hold only the last request's settings.
     */
    private int width,height,type,marginleft,margintop;
    private JSONArray videourl;
    private boolean loadingshow;
    private boolean progressshow;
    private String pathname;
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {


        if ("close".equals(action)) {
            GSYVideoUtils.getInstance().stop();
        }

        else if ("play".equals(action)) {

            String objStr = args.optString(0);
            if(!TextUtils.isEmpty(objStr)){
                // Every key is read with a required getter, so a missing or wrongly typed key
                // throws JSONException out of execute before anything plays; the height key is
                // read under the name heigth.
                JSONObject jsonObject = new JSONObject(objStr);
                width = jsonObject.getInt("width");
                height = jsonObject.getInt("heigth");
                type = jsonObject.getInt("type");//播放模式 1本地  2网络
                marginleft = jsonObject.getInt("marginleft");
                margintop = jsonObject.getInt("margintop");
                videourl = jsonObject.getJSONArray("videourl");
                loadingshow = jsonObject.getBoolean("loadingshow");
                progressshow = jsonObject.getBoolean("progressshow");
                pathname = jsonObject.getString("pathname");

                List<String> list = new ArrayList<>();

                // Type 1 reads files from the named folder and type 2 takes the URLs in videourl;
                // any other type leaves the list empty and nothing plays.
                if(type == 1){
                    if(!TextUtils.isEmpty(pathname)){
                        list = getLocalVideo(pathname);
                    }else{
                        // Without a folder name, only a short toast is shown and the list stays
                        // empty.
                        Toast.makeText(cordova.getActivity(), "\u8bf7\u914d\u7f6e\u89c6\u9891\u5b58\u653e\u76ee\u5f55", Toast.LENGTH_SHORT).show();
                    }
                }else if(type == 2){
                    for(int i = 0 ;i < videourl.length(); i++){
                        list.add(videourl.getString(i));
                    }
                }

                if (list != null && list.size() > 0) {
                    GSYVideoUtils.getInstance().play(list, true, width, height, marginleft, margintop, loadingshow, progressshow);
                }
            }

        } else {
            // Unknown actions go to the base CordovaPlugin implementation.
            return super.execute(action, args, callbackContext);
        }
        return true;
    }



    public List<String> getLocalVideo(String pathname) {
        List<String> nameList = new ArrayList<>();
        boolean hasSDCard = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            String directory = Environment.getExternalStorageDirectory().getPath()
                    + "/videos/" + pathname;
            File vDiv = new File(directory);
            File[] subFile = vDiv.listFiles();
            if (subFile != null && subFile.length > 0) {
                for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                    String filePath = subFile[iFileLength].getAbsolutePath();
                    // Any path containing .ts anywhere is skipped, including names such as
                    // clip.ts.mp4.
                    if (filePath.contains(".ts")) {
                        continue;
                    }
                    nameList.add("file://" + filePath);
                }
            }
        }
        return nameList;
    }


}
