/*
 * Asks for confirmation when the back key is pressed and calls the inherited exit() if the user
 * confirms.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ASFMainActivity extends BaseObserverActivity 
{
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Returning true consumes the back key, so the default finish does not happen. The dialog
		// cannot be cancelled, so one of its two buttons must be chosen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{    
			final ASFMainActivity activity =this;
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	        builder.setMessage("你确定要退出吗?") 
	        .setCancelable(false) 
	        .setPositiveButton("确定", new DialogInterface.OnClickListener() 
	        {                                               
	        	public void onClick(DialogInterface dialog, int id) 
	        	{ 
	        		activity.exit();
	        	} 
	        })
	        .setNegativeButton("返回", new DialogInterface.OnClickListener() 
	        { 
	        	public void onClick(DialogInterface dialog, int id) 
	        	{ 
	        		dialog.cancel(); 
	        	} 
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);

    }
	
}
