/*
 * Binds Android views to named attributes, grouped in numbered item sets, and copies values
 * between those views and JSON. Each bind stores an XItem, holding either a view instance or a
 * view id, under its origin name in an XItemSet. Lookups resolve ids through the activity or
 * through a given parent view, so a name must be bound before its value can be read or written.
 * setValue and getValue convert by widget type: toggles map to their tag or to "1"/"0", and text
 * widgets map to their text. The JSON readers take their key list from set 0.
 */
package com.ue.asf.mvc.view;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ue.asf.mvc.attribute.XAttribute;
import com.ue.asf.ui.widget.DateTextView;

import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.Log;

/**
 * 界面
 * 
 */
public class XView {
	
	/**
	 * Resolves views that were bound by id rather than by instance.
	 */
	private Activity activity;
	/**
	 * Ordered item sets; set i matches element i of the arrays handled by setJSONArray and
	 * getJSONArray.
	 */
	private XItemSets itemSets = new XItemSets();
	
	/**
	 * When false, an EditText bound by instance gets a key listener that consumes every key except
	 * back, home and power.
	 */
	private boolean keyListening = true;
	
	/**
	 * 构造函数
	 * 
	 * @param activity 父 Activity
	 * @param keyListening 按键侦听
	 */
	public XView(Activity activity,boolean keyListening){
		this.activity = activity;
		this.keyListening = keyListening;
	}
	
	/**
	 * 构造函数
	 * 
	 * @param activity 父 Activity
	 */
	public XView(Activity activity){
		this(activity,true);
	}
	
	/**
	 * 普通属性的绑定
	 * 
	 * @param viewId 界面元素ID
	 * @param originName 元素原始名
	 */
	public void bind(int viewId,String originName){
		bind(0,viewId,originName);
	}
	
	/**
	 * 普通属性的绑定
	 * 
	 * @param view 界面元素
	 * @param originName 元素原始名
	 */
	public void bind(View view,String originName){
		bind(0,view,originName);
	}
	
	/**
	 * 普通属性的绑定
	 * 
	 * @param itemSetIndex 子项组号
	 * @param viewId 界面元素ID
	 * @param originName 元素原始名
	 */
	public void bind(int itemSetIndex,int viewId,String originName){
		// The argument order is swapped so the call reaches bind(viewId, itemSetIndex, attribute);
		// both are ints, so swapping them would bind to the wrong set without any compile error.
		bind(viewId,itemSetIndex,new XAttribute(originName));
	}
	
	
	/**
	 * 普通属性的绑定
	 * 
	 * @param itemSetIndex 子项组号
	 * @param view 界面元素
	 * @param originName 元素原始名
	 */
	public void bind(int itemSetIndex,View view,String originName){
		bind(view,itemSetIndex,new XAttribute(originName));
	}
	
	/**
	 * 普通属性的绑定
	 * 
	 * @param view 界面元素
	 * @param itemSetIndex 子项组号
	 * @param attribute 属性
	 */
	public void bind(View view,int itemSetIndex,XAttribute attribute){
		// The key filter is only installed on this path, so views bound by id keep normal key
		// input even when keyListening is false.
		if(!keyListening){
			if(view instanceof EditText){
				((EditText)view).setOnKeyListener(new View.OnKeyListener(){
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Returning false passes back, home and power on to default handling;
						// returning true consumes every other key, which blocks typing into the
						// field.
						if(keyCode==KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME || keyCode==KeyEvent.KEYCODE_POWER)
							return false;
						else
							return true;
					}
				});
			}
		}
		XItemSet itemSet = getItemSet(itemSetIndex, true);
		itemSet.put(new XItem(view,attribute));
	}
	
	/**
	 * 普通属性的绑定
	 * 
	 * @param viewId 界面元素ID
	 * @param itemSetIndex 子项组号
	 * @param attribute 属性
	 */
	public void bind(int viewId,int itemSetIndex,XAttribute attribute){
		XItemSet itemSet = getItemSet(itemSetIndex, true);
		itemSet.put(new XItem(viewId,attribute));
	}
	
	
	public XItemSet getXItemSet(){
		// Never creates a set, so this returns null until something has been bound to set 0; the
		// set-0 helpers below use the result without a null check.
		return getItemSet(0, false);
	}
	
	public XItemSet getXItemSet(int itemSetIndex){
		return getItemSet(itemSetIndex, false);
	}

	/**
	 * 获取项组
	 * 
	 * @param itemSetIndex 子项组号
	 * @param autoCreate 自动创建
	 * @return 子项组
	 */
	private XItemSet getItemSet(int itemSetIndex,boolean autoCreate){
		XItemSet itemSet = null;
		// A set exists only when index < size. With autoCreate, empty sets are appended up to
		// itemSetIndex and the last one is returned. Without autoCreate, a missing set gives null.
		if(itemSets.size()<(itemSetIndex+1)){
			// For example, with size 1 and index 3, this appends the sets at 1, 2 and 3 and
			// returns the one at 3.
			while(autoCreate && itemSets.size()<(itemSetIndex+1)){
				itemSet=new XItemSet();
				itemSets.add(itemSet);
			}
		}else
			itemSet = itemSets.get(itemSetIndex);
		return itemSet;
	}
	
	/**
	 * 获取项组里的元素
	 * 
	 * @param originName 元素原始名
	 * @return 元素
	 */
	public View getView(String originName){
		return getView(0,originName);
	}

	/**
	 * 获取项组里的元素
	 * 
	 * @param itemSetIndex 子项组号
	 * @param originName 元素原始名
	 * @return 元素
	 */
	public View getView(int itemSetIndex,String originName){
		XItemSet itemSet = getItemSet(itemSetIndex, false);
		// A missing set or an unknown origin name gives null rather than an exception.
		XItem item = itemSet!=null ? itemSet.get(originName) : null;
		View view = null;
		if(item!=null){
			view = item.getView();
			// An instance binding wins. Ids of 0 or less count as unbound and give null, while
			// positive ids are looked up in the activity's current content.
			if(view==null && item.getViewId()>0)
				view = activity.findViewById(item.getViewId());
		}
		return view;
	}
	
	/**
	 * Works like getView(int,String), but it always reads set 0 and searches for the id inside the
	 * given parent view instead of the activity.
	 */
	public View getView(View view,String originName){
		XItemSet itemSet = getXItemSet();
		XItem item = itemSet!=null ? itemSet.get(originName) : null;
		View resultView = null;
		if(item!=null){
			resultView = item.getView();
			if(resultView==null && item.getViewId()>0)
				resultView = view.findViewById(item.getViewId());
		}
		return resultView;
	}
	
	

	/**
	 * 根据元素类型进行序列化
	 * @param view 界面元素
	 * @param object 值
	 */
	public void setValue(View view,Object object){
		
		
		if(view!=null){
			String strVal;
			// A null value becomes an empty string for text widgets and unchecks toggle widgets.
			if(object==null){
				strVal = "";
			}else {
				strVal = object.toString();
			}
			// RadioButton and CheckBox are TextView subclasses, so their branches must come before
			// the TextView branch or they would just get text set.
			if(view instanceof DateTextView){
				((DateTextView)view).setText(strVal);
			}else if(view instanceof RadioButton){
				RadioButton radioButton = (RadioButton)view;
				// Checks the button when the value equals its tag or the string "1". equals is
				// called on the value, so an Integer 1 does not match "1".
				if(object!=null && (object.equals(radioButton.getTag()) || object.equals("1"))){
					radioButton.setChecked(true);
				} else {
					radioButton.setChecked(false);
				}
			}else if(view instanceof RadioGroup){
				RadioGroup radioGroup = (RadioGroup)view;
				if(object!=null){
					// findViewWithTag matches with equals on the value, so the value's type must
					// match the tag's type; the early return skips clearCheck.
					RadioButton radio = (RadioButton)radioGroup.findViewWithTag(object);
					if(radio!=null){
						radio.setChecked(true);
						return;
					}
				}
				// With no value or no matching child, nothing in the group stays selected.
				radioGroup.clearCheck();
			}else if(view instanceof CheckBox){
				CheckBox checkBox = (CheckBox)view;
				if(object!=null && (object.equals(checkBox.getTag()) || object.equals("1"))){
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}else if(view instanceof TextView){
				((TextView)view).setText(strVal);
			}
		}
	}
	
	/**
	 * 通过源属性获取项值
	 * 
	 * @param originName 源属性名称
	 * @return 值
	 */
	public String getValue(String originName){
		return getValue(0,originName);
	}
	
	/**
	 * 通过源属性获取项值
	 * 
	 * @param originName 源属性名称
	 * @return 值
	 */
	public String getValue(int itemSetIndex,String originName){
		View view = getView(itemSetIndex,originName);
		return getValue(view);
	}
	
	/**
	 * 获取值
	 * 
	 * @param view 界面元素
	 * @return 值
	 */
	public String getValue(View view){
		if(view!=null){
			if(view instanceof DateTextView){
				return ((DateTextView)view).getText();
			}else if(view instanceof RadioButton){
				RadioButton radioButton = ((RadioButton)view);
				if(radioButton.isChecked()){
					Object object = radioButton.getTag();
					return object!=null ? object.toString() : "1";
				}else{
					return "0";
				}
			}else if(view instanceof RadioGroup){
				RadioGroup radioGroup = (RadioGroup)view;
				int checkedId = radioGroup.getCheckedRadioButtonId();
				// getCheckedRadioButtonId is -1 when nothing is checked, and that case falls
				// through to the final null rather than "0".
				if(checkedId>0){
					RadioButton radioButton = (RadioButton)radioGroup.findViewById(checkedId);
					if(radioButton!=null && radioButton.isChecked()){
						Object object = radioButton.getTag();
						return object!=null ? object.toString() : "1";
					}else{
						return "0";
					}
				}
			}else if(view instanceof CheckBox){
				CheckBox checkBox = ((CheckBox)view);
				if(checkBox.isChecked()){
					Object object = checkBox.getTag();
					return object!=null ? object.toString() : "1";
				}else{
					return "0";
				}
			}else if(view instanceof TextView){
				// Text is trimmed, so "  abc " reads back as "abc".
				return ((TextView)view).getText().toString().trim(); 
			}
		}
		// Returns null for a null view, an unchecked radio group, or a view type not handled
		// above.
		return null;
	}
	
	/**
	 * 设置数据
	 * @param data 数据
	 */
	public void setJSONObject(JSONObject data){
		setJSONObject(0,data);
	}
	
	/**
	 * 设置数据
	 * @param data 数据
	 */
	public void setJSONObject(int itemSetIndex,JSONObject data){
		// Each key of data is treated as an origin name in the given set; a key with no binding
		// resolves to a null view, and setValue ignores it.
		if(data!=null){
			Iterator<String> keys = data.keys();
			String key;
			while(keys.hasNext()){
				key = keys.next();
				try {
					setValue(itemSetIndex,key,data.get(key));
				} catch (JSONException e) {
					Log.e(e);
				}
			}
		}
	}
	
	
	/**
	 * 设置数据列表
	 * 
	 * @param datas 数据列表
	 */
	public void setJSONArray(JSONArray datas){
		// Element i fills set i, so set i must already exist through bind; otherwise no view is
		// found and the element has no effect. An element that is not an object is logged and
		// skipped.
		for(int i=0;i<datas.length();i++)
			try {
				setJSONObject(i, datas.getJSONObject(i));
			} catch (JSONException e) {
				Log.e(e);
			}
	}
	
	
	/**
	 * Loops over the bound keys of set 0, not the keys of data, and finds each id inside the given
	 * parent. A key missing from data makes getString throw, and that exception is logged before
	 * the loop moves on.
	 */
	public void setJSONObject(View view,JSONObject data){
		XItemSet itemSet = getXItemSet();
		Enumeration<String> keys = itemSet.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			View resultView = view.findViewById(itemSet.get(key).getViewId());
			try {
				setValue(resultView, data.getString(key));
			} catch (JSONException e) {
				Log.e(e);
			}
		}
	}
	
	/**
	 * Reads each set-0 binding by id within the given parent. JSONObject.put with null removes the
	 * key, so a view that reads as null, such as an unchecked group, is left out of the result.
	 */
	public JSONObject getJSONObject(View view){
		JSONObject json = new JSONObject();
		XItemSet itemSet = getXItemSet();
		Enumeration<String> keys = itemSet.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			View resultView = view.findViewById(itemSet.get(key).getViewId());
			try {
				json.put(key,getValue(resultView));
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return json;
	}
	
	
	/**
	 * 获取值
	 * 
	 * @param view 父界面
	 * @param originName 属性名
	 * @return
	 */
	public String getValue(View view,String originName){
		// originName must be bound in set 0, and set 0 must exist, because neither lookup result
		// is checked for null.
		return getValue(view.findViewById(getXItemSet().get(originName).getViewId()));
	}
	
	/**
	 * 增加数据
	 * 
	 * @param view
	 * @param data
	 */
	public void addJSONObject(View view,JSONObject data){
		
	}
	
	
	
	
	/**
	 * Builds one JSON object per existing set, in set order.
	 */
	public JSONArray getJSONArray(){
		JSONArray jsonArray = new JSONArray();
		for(int i=0;i<itemSets.size();i++)
			jsonArray.put(getJSONObject(i));
		return jsonArray;
	}
	
	public JSONObject getJSONObject(){
		return getJSONObject(0);
	}
	
	/**
	 * The key list comes from set 0 while values are read from itemSetIndex, so every set is
	 * expected to bind the same origin names as set 0.
	 */
	public JSONObject getJSONObject(int itemSetIndex){
		JSONObject json = new JSONObject();
		XItemSet itemSet = getXItemSet();
		Enumeration<String> keys = itemSet.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement(); 
			String value = getValue(itemSetIndex, key);
			try {
				json.put(key,value);
			} catch (JSONException e) {
				Log.e(e);
			}
		}
		return json;
	}
	
	/**
	 * 只读
	 */
	public void readOnly(){
		// Only views bound in set 0 are affected.
		XItemSet itemSet = getXItemSet();
		Enumeration<String> keys = itemSet.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			View view = getView(key);
			if(view!=null)
				view.setFocusable(false);
		}
	}
	
	/**
	 * 重置
	 */
	public void reset(){
		XItemSet itemSet = getXItemSet(); 
		Enumeration<String> keys = itemSet.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			// Writing "" clears text widgets and unchecks toggles unless a toggle's tag is itself
			// an empty string.
			setValue(key,"");
		}
	}
	
	/**
	 * 重置
	 */
	public void reset(View view){
		XItemSet itemSet = getXItemSet(); 
		Enumeration<String> keys = itemSet.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			setValue(view,key,"");
		}
	}
	
	public View getView(int viewId){
		return activity.findViewById(viewId);
	}
	
	/**
	 * itemSetId does not take part. The id is found in the activity and then searched again from
	 * that view, which returns the view itself because findViewById first checks the view's own
	 * id.
	 */
	public View getView(int itemSetId, int viewId){
		View view = getView(viewId);
		return view!=null ? view.findViewById(viewId) : null;
	}
	
	public View getView(View view,int viewId){
		return view!=null ? view.findViewById(viewId) : null;
	}
	
	public String getValue(int viewId){
		View view = getView(viewId);
		return getValue(view);
	}
	
	/**
	 * Addresses a view by raw id in the activity and bypasses the bindings.
	 */
	public void setValue(int viewId,Object value){
		View view = getView(viewId);
		setValue(view,value);
	}
	
	public String getValue(int itemSetId,int viewId){
		View view = getView(itemSetId, viewId);
		return getValue(view);
	}
	
	public String getValue(View fView,int viewId){
		View view = getView(fView, viewId);
		return getValue(view);
	}

	public void setValue(int itemSetId,int viewId,Object value){
		View view = getView(itemSetId, viewId);
		setValue(view, value);
	}
	
	public void setValue(View fView,String originName,Object value){
		View view = getView(fView,originName);
		setValue(view, value);
	}

	public void setValue(String originName,Object value){
		setValue(0,originName, value);
	}
	
	public void setValue(int itemSetId,String originName,Object value){
		View view = getView(itemSetId,originName);
		setValue(view, value);
	}
	
}
