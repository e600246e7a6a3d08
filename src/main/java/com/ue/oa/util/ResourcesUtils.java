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
				
				int b = attr.indexOf("@");
				int i = attr.indexOf("/");
				if(b > -1 && i > -1 ){
					// The local names are crossed: for "@id/orderid", resName holds "id" and
					// resType holds "orderid".
					String resName = attr.substring(b+1,i);
					String resType = attr.substring(i+1);
					// Passing them crosswise undoes that, so "orderid" arrives as the name and
					// "id" as the type.
					id = ResourcesUtils.getResourceId( context,resType,resName);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			id = -1;
		}
		
		return id;
	}
	
}
