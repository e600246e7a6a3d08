/*
 * Empty class with no fields or methods, so it holds no state.
 */
package com.ue.box.config;

public class GlobalInfo {
	
}
