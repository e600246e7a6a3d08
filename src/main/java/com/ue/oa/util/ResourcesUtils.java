package com.ue.oa.util;

import android.content.Context;
import android.content.res.Resources;

import xsf.util.StringHelper;

public class ResourcesUtils {
	
	/**
	 * 根据名字和类型得到资源唯一标示
	 * 
	 * @param context
	 *            上下文
	 * @param resName
	 *            资源名字
	 * @param resType
	 *            资源类型
	 * @return 标示
	 */
	public static int getResourceId(Context context, String resName, String resType) {

		// getIdentifier returns 0 when no resource of this name and type exists in the app's own
		// package.
		Resources r = context.getResources();
		return r.getIdentifier(resName, resType, context.getPackageName());

	}
	
	/**
	 * 
	 * @param attr  格式:@id/orderid
	 */
	public static int getResourceId(Context context,String attr){
		
		int id = -1;
		try {
			if(StringHelper.isNotNullAndEmpty(attr)){
				
				int at = attr.indexOf("@");
				int slash = attr.indexOf("/");
				if(at > -1 && slash > -1 ){
					// For "@id/orderid", resType is "id" and resName is "orderid".
					String resType = attr.substring(at+1,slash);
					String resName = attr.substring(slash+1);
					id = ResourcesUtils.getResourceId( context,resName,resType);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		
		return id;
	}
	
}
