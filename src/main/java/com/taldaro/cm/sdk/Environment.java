package com.taldaro.cm.sdk;

import com.id2tech.cm.request.core.ProtocolContext;
import com.id2tech.cm.request.core.RequestContext;
import com.id2tech.cm.request.core.RequestContextExtractor;
import com.id2tech.cm.request.core.ResponseContext;
import com.id2tech.security.util.HexConv;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Properties holding the SDK settings (home directory, root file, ciphers,
 * trace level). Trace output is written to the writer given with
 * setTraceWriter, depending on the level given with setTraceLevel.
 */
public class Environment extends Properties {

	/** The writer that trace/log output is written to */
	private PrintWriter myTraceWriter;

	/**
	 * getTraceLevel returns lowercase text, which is compared with these values using equals.
	 */
	public static final String NO_TRACE = "no".intern();
	public static final String NORMAL_TRACE = "normal".intern();
	public static final String FULL_TRACE = "full".intern();

	private static final String myLevelTag = "cm.trace".intern();
	private static final String myHomeTag = "cm.home".intern();
	private static final String myLicenseTag = "cm.license".intern();
	private static final String myRootfileTag = "cm.rootfile".intern();
	private static final String myDefaultHome = "C:/Program Files/TaldaRo/Certificate Manager".intern();
	private static final String myDefaultRootfile = "C:/Program Files/TaldaRo/Certificate Manager/Certs/Rootfile".intern();
	
	
	// Prefix of the properties holding the cipher list
	private static final String myCipherKey = "cm.cipher";
	/**
	 * Used by getCiphers whenever the cipher list is null or empty.
	 */
	private static final String myDefaultCiphers[] =
		{
			"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
			"TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
			"TLS_DHE_RSA_WITH_AES_256_GCM_SHA384" };

	private String[] myCiphers;

	/** Constructor. */
	public Environment() {
		this(null);
	}


	/** Constructor. */
	public Environment(Properties defaultProperties) {
		super();
		if (defaultProperties != null) {
			// Copied into this table instead of being used as the Properties defaults chain, so
			// keys() sees them and load also picks up cm.cipher.* entries given here.
			putAll(defaultProperties);
		}
	}


	/**
	 * This help method converts a Hashtable (<CODE>data</CODE>) to a String
	 * (with lines ended with "\r\n"), sorted by key. Each element is written
	 * as <CODE>name + key=value</CODE>; nested Hashtables are written
	 * recursively with <CODE>key + "."</CODE> appended to the name. String
	 * arrays are joined with ",", byte arrays are written in hex, and other
	 * values via <CODE>String.valueOf</CODE>.
	 */
	private String convRspCtxt(Hashtable data, String name) {
		// The top-level call passes null, so top-level keys are written without a prefix.
		if (null == name) {
			name = "";
		}
		StringBuffer convertedData = new StringBuffer();
		// Treeset used solely for its great sorting abilities:
		Set entrySet = new TreeSet(data.keySet());
		Iterator iterator = entrySet.iterator();
		String key;
		Object value;
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			value = data.get(key);
			if (value instanceof Hashtable) {
				// Example: key "a" holding a table with "b" mapped to "1" gives the line "a.b=1".
				convertedData.append(
					convRspCtxt((Hashtable) value, name + key + "."));
				continue;
			}
			convertedData.append(name);
			convertedData.append(key);
			convertedData.append("=");
			if (value instanceof String) {
				convertedData.append((String) value);
			} else if (value instanceof String[]) {
				String valueString[] = (String[]) value;
				// Example: {"x", "y"} under key "k" gives "k=x,y".
				for (int j = 0; j < valueString.length; j++) {
					if (j > 0) {
						convertedData.append(",");
					}
					convertedData.append(valueString[j]);
				}
			} else if (value instanceof byte[]) {
				convertedData.append(HexConv.toHexString((byte[]) value));
			} else if (value instanceof byte[][]) {
				// Each array is written as one hex line, and every line except the last ends with
				// ",", so the value spans several lines.
				byte[][] valueBB = (byte[][]) value;
				for (int j = 0; j < valueBB.length; j++) {
					convertedData.append(HexConv.toHexString(valueBB[j]));
					if (j + 1 < valueBB.length) {
						convertedData.append(",\r\n");
					}
				}
			} else {
				convertedData.append(String.valueOf(value));
			}
			convertedData.append(
				"\r\n");
		}
		return new String(convertedData);
	} // End of convRspCtxt(Hashtable, String)


	/** Returns the configured ciphers, or the default ciphers if none are set. */
	public synchronized String[] getCiphers() {
		// An empty array from setCiphers or load also falls back to the defaults. The stored array
		// itself is returned.
		return ((myCiphers != null) && (myCiphers.length > 0))
			? myCiphers
			: myDefaultCiphers;
	}


	/**
	 * This help method builds the time stamp for a trace line. The time stamp
	 * starts with a '[' character, ends with ']' and gives the time in
	 * 'yyyy/mm/dd:hh:mm:ss'. After the ']' there is a '\t'.
	 */
	private String getDate() {
		GregorianCalendar now = new GregorianCalendar();
		String timestamp = "";
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DATE);
		int hours = now.get(Calendar.HOUR_OF_DAY);
		int minutes = now.get(Calendar.MINUTE);
		int sec = now.get(Calendar.SECOND);
		// Padding only matters for years below 10.
		if (year < 10) {
			timestamp = timestamp + "0";
		}
		timestamp = timestamp + year + "/";
		// Calendar.MONTH counts from 0, so the test is made before adding 1: September (8) becomes
		// "09", October (9) becomes "10".
		if (month < 9) {
			timestamp = timestamp + "0";
		}
		timestamp = timestamp + (month + 1) + "/";
		if (day < 10) {
			timestamp = timestamp + "0";
		}
		timestamp = timestamp + day + ":";
		if (hours < 10) {
			timestamp = timestamp + "0";
		}
		timestamp = timestamp + hours + ":";
		if (minutes < 10) {
			timestamp = timestamp + "0";
		}
		timestamp = timestamp + minutes + ":";
		if (sec < 10) {
			timestamp = timestamp + "0";
		}
		timestamp = timestamp + sec;
		return ("[" + timestamp + "]\t");
	} // End of getDate()

	/** Returns the value for the home directory-propery
	 *
	 */
	public synchronized String getHome() {
		String currentHome = getProperty(myHomeTag);
		return (currentHome != null) ? currentHome : myDefaultHome;
	}
	
	public String getRootFileName(){
	  String fn = getProperty(myRootfileTag);
	  return (fn != null) ? fn : myDefaultRootfile;
	}

	/**
	 * Returns this object's trace level (see <CODE>setTraceLevel</CODE>
	 * method).
	 */
	public synchronized String getTraceLevel() {
		String tempLevel = getProperty(myLevelTag);
		// Lowercased on read, so "FULL" set in a loaded file still matches FULL_TRACE.
		return (tempLevel != null) ? tempLevel.toLowerCase() : NO_TRACE;
	} // End of getTraceLevel()


	


	/**
	 * Reads an input stream containing a set of properties. Non-empty
	 * "cm.cipher.*" properties are removed and stored, sorted by their
	 * suffix, as the cipher list.
	 */
	public void load(InputStream in) throws IOException {
		super.load(in);
		// Now special treatment of the cipher keys:
		String key;
		// keys() covers the whole table, including entries copied in by the constructor and
		// earlier loads.
		Enumeration keys = keys();
		Vector foundCiphers = new Vector();
		while (keys.hasMoreElements()) {
			Object element = keys.nextElement();
			if (!(element instanceof String)) {
				continue;
			}
			key = (String) element;
			// Needs at least one character after "cm.cipher" and its separator; "cm.cipher.1"
			// gives the suffix "1". Entries with empty values are skipped and stay in the table.
			if (	key.startsWith(myCipherKey)
					&& (key.length() > myCipherKey.length() + 1)
					&& (!((String) get(key)).equals(""))) {
				foundCiphers.add(key.substring(myCipherKey.length() + 1));
			}
		}
		// Now copy to simple array:
		String keysCopy[] = new String[foundCiphers.size()];
		foundCiphers.copyInto(keysCopy);
		// Sort the cipher key suffixes:
		Arrays.sort(keysCopy);
		// Allocate the array correctly:
		myCiphers = new String[keysCopy.length];
		for (int j = 0; j < keysCopy.length; j++) {
			key = myCipherKey + "." + keysCopy[j];
			// remove both reads the value and drops the key, so cipher entries do not stay as
			// plain properties.
			myCiphers[j] = (String) remove(key);
		}
	} // End of load(InputStream)


	/**
	 * Sets/overwrites the possible cipher list.
	 */
	public synchronized void setCiphers(String ciphers[]) {
		myCiphers = ciphers;
	} // End of setCiphers(String[])



   /** set the cm.home property to point to a different directory
     */
	public synchronized void setHome(String homeDir) {
	  setProperty(myHomeTag,homeDir);
	}

  public synchronized void setRootFile(String rfFile) {
    setProperty(myRootfileTag, rfFile);
  }
  
	/**
	 * Sets this object's trace level (see NO_TRACE, NORMAL_TRACE, and
	 * FULL_TRACE).
	 * @param level the trace level
	 */
	public synchronized void setTraceLevel(String level) {
		if (level != null) {
			// Checked ignoring case; the level is stored as given and lowercased by getTraceLevel.
			if (	(level.equalsIgnoreCase(NO_TRACE))
					|| (level.equalsIgnoreCase(NORMAL_TRACE))
					|| (level.equalsIgnoreCase(FULL_TRACE))) {
				setProperty(myLevelTag, level);
			} else {
				throw new IllegalArgumentException(
					"The given trace level is not valid.");
			}
		} else {
			throw new IllegalArgumentException(
				"The given trace level is not valid.");
		}
	} // End setTraceLevel(String)
	
	
	/** Sets/overwrites the PrintWriter "trace/debug-information writer".  */
	public synchronized void setTraceWriter(PrintWriter writer) {
		myTraceWriter = writer;
	}

	/** Method that writes a message to the "trace/debug-information writer"
	 * [only works when the trace level is "normal" or "full"; a time stamp is
	 * added in front of the message]. */
	public synchronized void write(Object message) {
		// Uses the current level as the message level: "normal" takes the normal branch and "full"
		// takes the full branch, so the message is written either way.
		write(message, null, getTraceLevel());
	}

	/**
	 * Method that writes a message and optional data to the
	 * "trace/debug-information writer"; has the same affect as the
	 * <CODE>write(Object)</CODE> method when <CODE>data</CODE> equals
	 * <CODE>null</CODE>. If <CODE>message</CODE> equals <CODE>null</CODE>
	 * and <CODE>data</CODE> is different from <CODE>null</CODE> only
	 * <CODE>data</CODE> is written to the trace (only when in full-trace
	 * mode).
	 * @param message
	 *            the Object to write to the trace
	 * @param data
	 *            the data which can be written in hex on the trace
	 * @param level
	 *            the level for which this shall be written to trace
	 */
	protected synchronized void write(
		Object message,
		byte[] data,
		String level) {
		try {
			// Nothing is written without a writer or at level "no". NORMAL_TRACE messages are
			// written at both "normal" and "full".
			if (	(null != myTraceWriter)
					&& (!getTraceLevel().equals(NO_TRACE))) {
				if (NORMAL_TRACE.equals(level)) {
					// In case of normal trace, only write message (if any):
					if (null != message) {
						// Get the "[yyyy/mm/dd:hh:mm:ss]"-string:
						String timeStamp = getDate();
						// Finally write to the writer:
						myTraceWriter.println(timeStamp + message);
						myTraceWriter.flush();
					}
				} else if (
					FULL_TRACE.equals(level)
						&& (getTraceLevel().equals(FULL_TRACE))) {
					if (null != message) {
						// Get the "[yyyy/mm/dd:hh:mm:ss]"-string:
						String timeStamp = getDate();
						// Finally write to the writer:
						myTraceWriter.println(timeStamp + message);
						myTraceWriter.flush();
					}
					if (	(data != null)
							&& (getTraceLevel().equalsIgnoreCase(FULL_TRACE))) {
						myTraceWriter.println(HexConv.toHexString(data));
						myTraceWriter.flush();
					}
				}
			}
		} catch (Exception e){
		  // tracing errors are ignored
		}
	} // End of write(Object, byte[], String)


	/**
	 * An overloaded (not overwritten) version of <CODE>write(Object,
     * byte[], String)</CODE>,
     * which recognizes ProtocolContexts; only written in full-trace mode. If
     * the given <CODE>communication</CODE> is an instance of
     * <CODE>ResponseContext</CODE>, <CODE>write(Object)</CODE> is invoked
     * with <CODE>message + convRspCtxt(rspCtxt.getData(), null)</CODE>.
     * Otherwise it is treated as a <CODE>RequestContext</CODE> and its
     * signed request context is written as data with <CODE>message</CODE>.
	 */
	protected synchronized void write(
		Object message,
		ProtocolContext communication) {
		try {
			// Protocol contexts are traced only at the full level.
			if ((null != myTraceWriter) && getTraceLevel().equals(FULL_TRACE)) {
				if (communication instanceof ResponseContext) {
					ResponseContext rspCtxt =
						(ResponseContext) communication;
					write(
						message
							+ convRspCtxt(rspCtxt.getData(), null));
				} else {
					// Anything that is not a ResponseContext is cast to RequestContext; any other
					// type throws, the catch below drops it, and nothing is written.
					RequestContext reqCtxt =
						(RequestContext) communication;
					RequestContextExtractor extractor =
						new RequestContextExtractor(reqCtxt);
					write(
						message,
						extractor.getSignedRequestContext(),
						FULL_TRACE);
				}
			}
		} catch (Exception e){
		  // tracing errors are ignored
		}
	} // End of write(Object, ProtocolContext)


} // End of class Environment
