/*
 * Declares a package-local name for Cordova's CordovaInterface and adds no members of its own.
 */
package com.ue.asf.hybrid;

import org.apache.cordova.CordovaInterface;

public interface Interface extends CordovaInterface {
	
}
