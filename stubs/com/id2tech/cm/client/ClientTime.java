// Stand-in for the maker's com.id2tech.cm.client.ClientTime: a GeneralizedTime text (yyyyMMddHHmmss'Z', UTC).
package com.id2tech.cm.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ClientTime
{
    private long myTime;

    public ClientTime(String theTime)
    {
        try
        {
            myTime = getFormat().parse(theTime).getTime();
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("Not a GeneralizedTime: " + theTime);
        }
    }

    public static SimpleDateFormat getFormat()
    {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return myFormat;
    }

    public static String format(Date theDate)
    {
        return getFormat().format(theDate);
    }

    public long getTimeInMillis()
    {
        return myTime;
    }
}
