/*
 * Keeps one process-wide Android Context, set through setmContext, and uses it in GetKs to load a
 * KeyStore from another installed package's code. GetKs returns null until a Context has been set.
 */
package com.garsadex.ssl.easyapp;

import android.content.Context;

import java.security.KeyStore;

public class ContextProxy {
	private static ContextProxy instance=null;
	private Context mContext;
	private ContextProxy()
	{
		
	}
	public static ContextProxy getInstance()
	{
		if (instance==null)
		{
			instance=new ContextProxy();
		}
		return instance;
	}
	
	public KeyStore GetKs() throws Exception
	{
		if (mContext==null)
		{
			return null;
		}
		// CONTEXT_INCLUDE_CODE lets this context's class loader load that package's classes; a
		// missing package, class or method reaches the caller as an exception.
		Context context = mContext.createPackageContext("com.netca.android.certmgr", 
				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY); 
		ClassLoader appClassLoader = context.getClassLoader(); 
		Class vClass = appClassLoader.loadClass("com.netca.android.mycerts.MyCertStoreFactory"); 
		return (KeyStore)vClass.getMethod("InstanceMyKeyStore").invoke(vClass); 
	}
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
	
}
