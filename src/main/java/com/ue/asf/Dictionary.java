/*
 * String-keyed map that treats keys without regard to case by upper-casing them on both put and
 * get. The typed getters convert the stored value through xsf.Value.
 */
package com.ue.asf;

import java.util.Date;
import java.util.HashMap;

public class Dictionary extends HashMap<String, Object>
{

    private static final long serialVersionUID = 1L;

    public Dictionary()
    {

    }

    public int getInt(String key)
    {
        return xsf.Value.getInt(get(key));
    }

    public long getLong(String key)
    {
        return xsf.Value.getLong(get(key));
    }

    public Boolean getBoolean(String key)
    {
        return xsf.Value.getBoolean(get(key));
    }

    public String getString(String key)
    {
        return xsf.Value.getString(get(key));
    }

    public Date getDate(String key)
    {
        return xsf.Value.getDate(get(key));
    }

    @Override
	public Object get(Object key)
    {
        // A null key returns null without a lookup. Other keys match on their upper-cased
        // toString, so get("name") finds a value stored by put("Name", v).
        return key != null ? super.get(key.toString().toUpperCase()) : null;
    }

    @Override
	public Object put(String key, Object value)
    {
        return key != null ? super.put(key.toUpperCase(), value) : null;
    }

}
