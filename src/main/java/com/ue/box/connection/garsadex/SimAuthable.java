/*
 * Lets an implementer receive Activity results through onActivityResult.
 */
package com.ue.box.connection.garsadex;

import android.content.Intent;

public interface SimAuthable {

	// sim 重写
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
}
