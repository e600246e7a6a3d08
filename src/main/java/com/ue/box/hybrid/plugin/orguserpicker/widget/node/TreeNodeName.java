/*
 * A runtime-retained field marker; JreduTreeUtil reads the marked field as the displayed node
 * name.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget.node;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeName {

}
