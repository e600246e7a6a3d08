/*
 * A runtime-retained field marker; JreduTreeUtil reads the marked field's value as the parent node
 * id.
 */
package com.ue.box.hybrid.plugin.orguserpicker.widget.node;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeParentID {

}
