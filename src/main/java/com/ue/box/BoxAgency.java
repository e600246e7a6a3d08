/*
 * Base class with empty hooks; Box calls only loadUrl to show pages.
 */
package com.ue.box;

public abstract class BoxAgency {
	public void loadUrl(String url){
	}
	
	public void lock(){}
	
	public void remove(){}
}
