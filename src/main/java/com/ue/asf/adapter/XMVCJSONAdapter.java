/*
 * JSON list adapter that inflates one layout per row and has the controller fill it from that
 * row's object.
 */
package com.ue.asf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ue.asf.mvc.XControler;

import org.json.JSONObject;

import xsf.util.Log;

public class XMVCJSONAdapter extends JSONAdapter {
	private int layoutId;
	private XControler controler;
	public XMVCJSONAdapter(XControler controler,Context context,View view,int layoutId){
		super(context,view);
		this.controler=controler;
		this.layoutId=layoutId;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if(convertView == null) {
			// Recycled views are reused as they are, so the controller must overwrite every field
			// it sets.
			convertView = layoutInflater.inflate(layoutId, null);
        }
		try {
			JSONObject jsonObject = (JSONObject) getData().get(position);
			if(jsonObject!=null){
				// The tag holds the row position, not the object; look the object up through
				// getItem.
				convertView.setTag(position);
				controler.setJSONObject(convertView,jsonObject);
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return convertView;
	}
}
