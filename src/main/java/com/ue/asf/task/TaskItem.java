/*
 * Carries one unit of work between an executor and a TaskListener: doing() runs the work and
 * update() delivers a Result. Each call is forwarded to the listener only when one is set.
 * Subclasses may override both and store their output through setResult.
 */
package com.ue.asf.task;

import xsf.Result;

public class TaskItem {
	private int position;
	private TaskListener listener ;
	private Result result;
	public TaskItem(){
		
	}
	public TaskItem(TaskListener listener){
		this.listener=listener;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public TaskListener getListener() {
		return listener;
	}
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	public void doing(){
		if(listener!=null)listener.doing();
	}
	public void update(Result result){
		if(listener!=null)listener.update(result);
	}
	
}
