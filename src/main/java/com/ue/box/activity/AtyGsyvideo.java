/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.ue.box.activity;

public class AtyGsyvideo {
}
