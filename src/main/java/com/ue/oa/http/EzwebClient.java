/*
 * Reads JSON from files packaged in the app's assets, and posts an image wrapped in JSON for face
 * recognition through HttpUtilEx. Every asset reader goes through FileHelper.getAssetsFileContext
 * and returns null when the text cannot be parsed. getJSONObject also returns null for a null
 * context or empty text, and never uses its paging arguments.
 */
package com.ue.oa.http;

import android.content.Context;

import com.ue.asf.util.FileHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.StringHelper;

/**
 * Ezweb客户端实现类。
 *
 *
 */
public class EzwebClient {

    private static String TAG = EzwebClient.class.getSimpleName();
    public static long timeOffset = 0;

    /**
     * 获取json对象
     * @param context
     * @return 失败时返回null
     */
    public static JSONObject getJSONObject(Context context, String fileName, int pageIndex, int limit) {
        if (context != null) {
            String text = FileHelper.getAssetsFileContext(context, fileName);
            if (StringHelper.isNotNullAndEmpty(text)) {
                try {
                    return new JSONObject(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * 人脸识别
     * @param context
     * @param img
     * @return
     */
    public static String upload(Context context, String img) {
        String url = "https://face.example/api/faceService/retrieve";
        JSONObject jobj = new JSONObject();
        try {
            // A put failure is only printed, so the request still goes out with an empty object.
            jobj.put("img", img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the JSON text to HttpUtilEx with the false flag and returns its response
        // unchanged.
        return HttpUtilEx.doPost(context,false,url,jobj.toString());

    }


    /**
     * 读取Assets中material_main.json的数据列表
     * @param context
     * @return
     */
    public static JSONArray getPDFGWMaterialMain(Context context) {
        String str = FileHelper.getAssetsFileContext(context, "material_main.json");
        JSONArray jsonarr = null;
        try {
            jsonarr = new JSONArray(str);
        } catch (JSONException e) {

        }
        return jsonarr;
    }

    /**
     * 读取Assets中指定文件的rows列表
     * @param context
     * @return
     */
    public static JSONArray getFileJsonArray(Context context, String filePath) {
        String str = FileHelper.getAssetsFileContext(context, filePath);
        JSONArray jsonarr = null;
        try {
            // Expects a top-level object whose "rows" member is an array; unparsable text, or a
            // rows value that is missing or not an array, yields null.
            jsonarr = new JSONObject(str).getJSONArray("rows");
        } catch (JSONException e) {

        }
        return jsonarr;
    }

    /**
     * 读取Assets中指定文件的json对象
     * @param context
     * @return
     */
    public static JSONObject getFileJsonObject(Context context, String filePath) {
        String str = FileHelper.getAssetsFileContext(context, filePath);
        JSONObject json = null;
        try {
            json = new JSONObject(str);
        } catch (JSONException e) {

        }
        return json;
    }
}
