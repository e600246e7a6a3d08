/*
 * Cordova plugin with no members; every behavior comes from CordovaPlugin.
 */
package xsf.cordova.plugin;

import org.apache.cordova.CordovaPlugin;

public class polyvVideoPlugin extends CordovaPlugin {
}
