/*
 * Observer adapter for connection status. An Integer notification is passed to connection(), and
 * the observer unregisters itself when that returns true.
 */
package com.ue.box.connection;

import java.util.Observable;
import java.util.Observer;

public abstract class ConnectionListening implements Observer {

	@Override
	public void update(Observable observable, Object data) {
		
		// Starts as true, so any notification whose data is not an Integer removes this observer
		// without calling connection().
		boolean isRemoveListening = true;
		
		/*
		 * 由connection(int type)的返回值决定是否移除此次观察，返回false则保留。
		 */
		if(data instanceof Integer) {
			Integer type = (Integer)data;
			isRemoveListening = connection(type);
		}
		
		if(isRemoveListening) {
			observable.deleteObserver(this);
		}
	}

	/**
	 * 处理观察者更新事件
	 * @param type  {@link ConnectionStatus}
	 * @return 如果需要移除连接观察者，则返回true，否则，返回false；
	 */
	public abstract boolean connection(int type);
	
}
