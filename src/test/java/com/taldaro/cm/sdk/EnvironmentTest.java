/*
 * Tests Environment: reading settings from a properties stream, refusing invalid trace levels, and
 * filtering trace output by level. The trace test shows that a text entry is written as one line
 * with a timestamp prefix and a tab, and byte data as uppercase hex on a line of its own, but only
 * when the entry's level is within the current one.
 */
package com.taldaro.cm.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;

/** The settings file and the trace. */
public class EnvironmentTest
{
    @Test
    public void loadTakesTheSettingsAndTheCiphersSortedBySuffix() throws Exception
    {
        Environment myEnv = new Environment();
        // The default cipher list must hold no suite whose name contains RC4, MD5 or 3DES.
        String myDefaults = Arrays.asList(myEnv.getCiphers()).toString();
        assertFalse(myDefaults, myDefaults.matches(".*(RC4|MD5|3DES).*"));
        String mySettings = "cm.home=/opt/cm\ncm.rootfile=/opt/cm/Rootfile\ncm.trace=normal\n"
            + "cm.cipher.2=TLS_B\ncm.cipher.10=TLS_C\ncm.cipher.1=TLS_A\ncm.cipher.3=\n";
        myEnv.load(new ByteArrayInputStream(mySettings.getBytes("ISO-8859-1")));
        assertEquals("/opt/cm", myEnv.getHome());
        assertEquals("/opt/cm/Rootfile", myEnv.getRootFileName());
        assertEquals(Environment.NORMAL_TRACE, myEnv.getTraceLevel());
        // The suffixes sort as text, so 10 falls between 1 and 2, and the empty cm.cipher.3 adds
        // no cipher.
        assertArrayEquals(new String[] { "TLS_A", "TLS_C", "TLS_B" }, myEnv.getCiphers());
        // the ciphers leave the properties, an empty one stays
        assertNull(myEnv.getProperty("cm.cipher.1"));
        assertEquals("", myEnv.getProperty("cm.cipher.3"));
    }

    @Test
    public void anInvalidTraceLevelIsRefused()
    {
        Environment myEnv = new Environment();
        // A valid level is set first so the test can show that the refused calls leave it
        // unchanged.
        myEnv.setTraceLevel("FULL");
        String[] myInvalid = { "verbose", null };
        for (int i = 0; i < myInvalid.length; i++)
        {
            try
            {
                myEnv.setTraceLevel(myInvalid[i]);
                fail("took the trace level " + myInvalid[i]);
            }
            catch (IllegalArgumentException e)
            {
                assertEquals("The given trace level is not valid.", e.getMessage());
            }
        }
        assertEquals(Environment.FULL_TRACE, myEnv.getTraceLevel());
    }

    @Test
    public void theTraceWriterGetsWhatTheLevelLetsThrough()
    {
        Environment myEnv = new Environment();
        StringWriter myTrace = new StringWriter();
        myEnv.setTraceWriter(new PrintWriter(myTrace));
        // Nothing is written at the default level, so this entry leaves no line.
        myEnv.write("silent");
        myEnv.setTraceLevel(Environment.NORMAL_TRACE);
        myEnv.write("normal line");
        // A FULL_TRACE entry is dropped while the level is NORMAL_TRACE.
        myEnv.write("full line", new byte[] { 1, (byte) 0xAB }, Environment.FULL_TRACE);
        myEnv.setTraceLevel(Environment.FULL_TRACE);
        myEnv.write("full line", new byte[] { 1, (byte) 0xAB }, Environment.FULL_TRACE);
        // Three lines remain: the normal line, the full line, and its bytes in hex, where 1 and
        // 0xAB give 01AB.
        String[] myLines = myTrace.toString().split("\r?\n");
        assertEquals(3, myLines.length);
        // The prefix is a four-digit year and five two-digit fields in brackets, then a tab.
        assertTrue(myLines[0], myLines[0].matches("\\[\\d{4}/\\d\\d/\\d\\d:\\d\\d:\\d\\d:\\d\\d\\]\tnormal line"));
        assertTrue(myLines[1], myLines[1].endsWith("]\tfull line"));
        assertEquals("01AB", myLines[2]);
    }
}
