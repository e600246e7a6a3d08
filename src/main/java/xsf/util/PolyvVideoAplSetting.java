/*
 * initPolyvCilent has an empty body, so calling it does nothing.
 */
package xsf.util;

import com.ue.box.app.BoxApplication;

public class PolyvVideoAplSetting {
	 public static void initPolyvCilent(BoxApplication app){
	 }
}
