// Stand-in for the maker's com.id2tech.security.util.HexConv.
package com.id2tech.security.util;

public class HexConv
{
    private static final char[] theDigits = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] theData)
    {
        StringBuffer myText = new StringBuffer(theData.length * 2);
        for (int i = 0; i < theData.length; i++)
        {
            myText.append(theDigits[(theData[i] >> 4) & 0xF]).append(theDigits[theData[i] & 0xF]);
        }
        return myText.toString();
    }
}
