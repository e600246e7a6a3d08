/*
 * Exposes an object's Observer and Observable sides to callers.
 */
package com.ue.box.hybrid.plugin.orguserpicker.user;

import java.util.Observable;
import java.util.Observer;

public interface ObserverFacade {
    public abstract Observer getObserver();


    public abstract Observable getObservable();

}
