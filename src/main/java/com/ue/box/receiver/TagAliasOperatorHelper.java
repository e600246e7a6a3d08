/*
 * Declares an empty class with no fields, methods or declared base type.
 */
package com.ue.box.receiver;

public class TagAliasOperatorHelper {
}
