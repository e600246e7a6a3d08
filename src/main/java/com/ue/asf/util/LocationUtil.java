package com.ue.asf.util;

public class LocationUtil {
}
