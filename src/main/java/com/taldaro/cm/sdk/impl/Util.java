package com.taldaro.cm.sdk.impl;

import java.util.GregorianCalendar;

/**
 * This class provides some functionality that are needed in
 * different classes in the request manager
 *
 */ 
public class Util 
{
	/**
	 * Provides a string showing the current time
	 * in format [hour:minute:sec:millisec]
	 * which could be used for log or just to clear
	 * what time it is
	 * @return string with the shown time
	 */ 
	public static String getDate ()
	{
		GregorianCalendar theDate = new GregorianCalendar ();

		int hour = theDate.get (GregorianCalendar.HOUR_OF_DAY);
		int minute = theDate.get (GregorianCalendar.MINUTE);
		int sec = theDate.get (GregorianCalendar.SECOND);
		int milliSec = theDate.get (GregorianCalendar.MILLISECOND);

		String date = "";

		if (hour < 10)
		{
			date += "0";
		}

		date += hour + ":";


		if (minute < 10)
		{
			date += "0";
		}
		date += minute + ":";


		if (sec < 10)
		{
			date += "0";
		}
		date += sec + ":";
		// Milliseconds are not zero-padded, so 5 ms gives "12:03:07:5".
		date += milliSec;

		date = "[" + date + "]\t";

		return date;
	}


	/**
	 * Generates a string of the called length with randomness
	 * @param nrOfchar number of chars wanted in the returned string
	 * @return a string containing of the called number of chars
	 */ 
	public static String stringGenerator (int nrOfchar)
   	{
		String randString = "";

		// Zero or a negative count returns an empty string.
		for (int i = 0; i < nrOfchar; i++) 
		{
			// start inside the excluded range so at least one guess is made
			int ascii  = 91;
			int maxGuess = 0;

			// retry (at most 5 times) while the char falls between 'Z' and 'a'
			while ((ascii >= 91 && ascii <= 96) && maxGuess < 5)
			{
				// The int cast applies before the modulo, so values run 0 to 57 and ascii spans 65
				// to 122, 'A' through 'z'.
				ascii = 65 + (int)(Math.random () * 1000) % 58;
				maxGuess ++;
			}
		
			// After five misses a char from '[' to '`' can still be kept.
			char c = (char)ascii;
		
			randString += c;
		} 
	
		return randString;	
	}  
}
