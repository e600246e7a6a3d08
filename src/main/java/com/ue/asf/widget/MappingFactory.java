/*
 * Builds a Mapping from a styled attribute array, copying its name and format strings and its
 * type, which is 0 when unset.
 */
package com.ue.asf.widget;

import android.content.res.TypedArray;

import com.ue.asf.Mapping;
import com.ue.asf.R;

public class MappingFactory {
	public static Mapping create(TypedArray a) {
		Mapping m = new Mapping();
		m.setName(a.getString(R.styleable.mapping_mapping_name));
		m.setFormat(a.getString(R.styleable.mapping_mapping_format));
		m.setType(a.getInteger(R.styleable.mapping_mapping_type, 0));
		return m;
	}
}
