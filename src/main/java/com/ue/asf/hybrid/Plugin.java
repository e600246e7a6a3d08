/*
 * Gives CordovaPlugin a package-local subclass that adds no behaviour of its own.
 */
package com.ue.asf.hybrid;

import org.apache.cordova.CordovaPlugin;

public class Plugin extends CordovaPlugin {

}
