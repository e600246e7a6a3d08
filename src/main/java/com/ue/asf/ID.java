/*
 * Static generators for fixed-width IDs: random digits, a counter seeded from the clock, a
 * customer counter above a CID_4 base, timestamp-plus-serial numbers and UUIDs without hyphens.
 * The timestamp forms share nextSerial and the epochStart offset set in the static block. getGUID
 * and getID delegate to getGuid, and every other generator is synchronized on the class, the same
 * lock nextSerial takes.
 */
package com.ue.asf;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import xsf.util.StringHelper;

public class ID
{
    public static final String NAME = "ID";
    
    public static int CID_4 = 1000;

    private static long counter12 = new GregorianCalendar().getTimeInMillis();

    private static long cidCounter = 0;
    private static long cidBase = 0;
    private static long epochStart = 0;
    private static int serial;

    /**
     * Counts 1 to 9999, then wraps to 0, padded to four digits, so 7 becomes "0007". The same
     * serial repeats only after 10000 calls.
     */
    private static synchronized String nextSerial()
    {
        if (++serial > 9999)
        {
            serial = 0;
        }
        return StringHelper.padLeft("" + serial, 4, '0');
    }
    private static Random random ; 
    
    static
    {
        Calendar c = Calendar.getInstance();
        c.set(2008, 1, 1);
        epochStart = c.getTimeInMillis();
        cidCounter = System.currentTimeMillis() - epochStart;
        // With CID_4 = 1000 this is 10^15, so getCID16bID returns 16-digit values while the
        // counter stays below 10^15.
        cidBase = CID_4 * 1000000000000L;
        System.out.println(Long.MAX_VALUE);
        random = new Random();
        
    }
    /**
     * 获得n位随机数
     */
    public synchronized static Long getRandom(int n)
    {
    	String s = "";
    	for(int i=0;i<n;i++)
    	{
    		// Each digit is 0 to 8. Leading zeros vanish in the Long, so the value can have fewer
    		// than n digits.
    		s += random.nextInt(9);
    	}
    	return  new Long(s);
    }
    /**
     * 获得6位数的随机ID
     */
    public synchronized static Long get6bID()
    {
    	
    	return getRandom(6);
    }
    /**
     * 获得12位数的递增ID
     */
    public synchronized static Long get12bID()
    {
        // Drops the counter's first digit, so a 13-digit value such as 1234567890123 yields
        // 234567890123.
        return Long.valueOf((counter12++ + "").substring(1));
    }
    /**
     * 客户16位数字ID
     */
    public synchronized static Long getCID16bID()
    {
    	
        return cidBase + ++cidCounter;
    }

    /**
     * 获得16位ID（4位序列号）。
     */
    public synchronized static Long get16bID()
    {
        // Milliseconds elapsed since epochStart followed by the four-digit serial, concatenated as
        // text before parsing.
        return Long.valueOf(System.currentTimeMillis() - epochStart + nextSerial());
    }

    /**
     * 获得18位ID（4位序列号）。
     */
    public synchronized static BigDecimal get18bID()
    {
        return new BigDecimal("99" + (System.currentTimeMillis() - epochStart) + nextSerial());
    }

    /**
     * 获得24位ID（4位序列号）。
     */
    public synchronized static BigDecimal get24bID()
    {
        return new BigDecimal("9999" + CID_4 + System.currentTimeMillis() + nextSerial());
    }

    /**
     * 获得32位ID（4位序列号）。
     */
    public synchronized static String get32bID()
    {
        return "99999999999" + CID_4 + System.currentTimeMillis() + nextSerial();
    }

    /**
     * 获得表示唯一性32位的随机ID
     */
    public synchronized static String getGuid()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Deprecated
    public static String getGUID()
    {
        return getGuid();
    }

    public static String getID()
    {
        return getGuid();
    }

    public static void main(String[] args)
    {
        Set<Long> ids = new HashSet<Long>();
        for (long i = 0; i < 1000000; i++)
        {
            ids.add(get16bID());
        }
        System.out.println(ids.size());

    }
}
