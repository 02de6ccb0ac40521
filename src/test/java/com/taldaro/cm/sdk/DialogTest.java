/*
 * Tests the Swing dialogs of DefaultSSLSelector and DefaultSignatureSelector by finding them among
 * the open windows and working their components. Connect and execute block until the dialog is
 * answered, so each runs on another thread through start, while the test thread polls for the
 * dialog, enters a PIN, clicks a button on the event dispatch thread, and then reads the outcome
 * from the Future. A wrong PIN keeps the dialog open with an error text, the right one completes
 * the call, and Cancel ends it with an exception. Titles, button labels and messages are compared
 * through keys of the SDK resource bundle.
 */
package com.taldaro.cm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.id2tech.cm.server.CmServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The certificate and PIN dialogs, driven through their own Swing components. */
public class DialogTest
{
    /**
     * Texts are matched by bundle key, which only holds while the dialogs show this bundle's
     * titles, labels and messages.
     */
    private static final ResourceBundle theTexts = ResourceBundle.getBundle("SDK");

    /** Waits for the showing dialog with the title of the given key, its PIN field enabled */
    private static JDialog waitForDialog(String theTitleKey) throws Exception
    {
        // Polls 400 times at 50 ms, about 20 seconds, before failing; requiring an enabled PIN
        // field passes over a dialog that is showing but not yet ready for input.
        for (int i = 0; i < 400; i++)
        {
            Window[] myWindows = Window.getWindows();
            for (int j = 0; j < myWindows.length; j++)
            {
                if (myWindows[j] instanceof JDialog && myWindows[j].isShowing()
                    && theTexts.getString(theTitleKey).equals(((JDialog) myWindows[j]).getTitle())
                    && find(myWindows[j], JPasswordField.class, null).isEnabled())
                {
                    return (JDialog) myWindows[j];
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so this return is never reached.
        fail("no dialog " + theTitleKey);
        return null;
    }

    /**
     * Depth-first search of the component tree for the first instance of theType, returning null
     * if there is none; when theText is given, the match must also be an AbstractButton with that
     * label, or the cast fails.
     */
    private static Component find(Container theParent, Class theType, String theText)
    {
        Component[] myChildren = theParent.getComponents();
        for (int i = 0; i < myChildren.length; i++)
        {
            if (theType.isInstance(myChildren[i])
                && (theText == null || theText.equals(((AbstractButton) myChildren[i]).getText())))
            {
                return myChildren[i];
            }
            if (myChildren[i] instanceof Container)
            {
                Component myFound = find((Container) myChildren[i], theType, theText);
                if (myFound != null)
                {
                    return myFound;
                }
            }
        }
        return null;
    }

    /**
     * invokeAndWait runs this on the event dispatch thread and waits, so the PIN is set and the
     * click handled before the test reads the dialog again.
     */
    private static void enterPinAndPress(final JDialog theDialog, final String thePin, final String theButtonKey) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ((JPasswordField) find(theDialog, JPasswordField.class, null)).setText(thePin);
                ((AbstractButton) find(theDialog, AbstractButton.class, theTexts.getString(theButtonKey))).doClick();
            }
        });
    }

    private static String getText(JDialog theDialog)
    {
        return ((JTextArea) find(theDialog, JTextArea.class, null)).getText();
    }

    /**
     * Each job gets its own single-thread executor, leaving the test thread free to drive the
     * dialog while the job blocks.
     */
    private static Future start(Callable theJob)
    {
        return Executors.newSingleThreadExecutor().submit(theJob);
    }

    /**
     * Set by connectWithDialog and read by myConnect, so a later start(myConnect) logs the same
     * connector on again.
     */
    private Connector myConnector;
    private final Callable myConnect = new Callable()
    {
        public Object call() throws Exception
        {
            myConnector.connect();
            return null;
        }
    };

    /** Starts a connection whose officer certificate the dialog picks */
    private Future connectWithDialog() throws Exception
    {
        Toolkit myToolkit = TestServer.createToolkit();
        // the program names the default certificate, which the dialog selects
        DefaultSSLCertificateProvider myProvider = new DefaultSSLCertificateProvider();
        myProvider.setDefaultCertificate(TestServer.theOfficer);
        // DefaultSSLSelector asks for the certificate and PIN through the dialog rather than
        // taking them from the test.
        myConnector = myToolkit.createConnector(TestServer.getHost(), new DefaultSSLSelector(), myProvider);
        // Forces a full handshake; a session resumed from another test would bring up no dialog.
        Toolkit.clearSSLCache();
        return start(myConnect);
    }

    @Test
    public void sslDialogListsTheCardsSslCertificateAsksForThePinAndCancelRefuses() throws Exception
    {
        Future myConnected = connectWithDialog();
        JDialog myDialog = waitForDialog("Security_header");
        JTable myTable = (JTable) find(myDialog, JTable.class, null);
        // The table lists one certificate, already selected, with the officer's name in column 0.
        assertEquals(1, myTable.getRowCount());
        assertEquals(0, myTable.getSelectedRow());
        assertEquals(TestServer.theOfficer, myTable.getValueAt(0, 0));
        assertEquals("Stand-in Root CA, Taldaro", myTable.getValueAt(0, 1));
        assertTrue(getText(myDialog).startsWith(TestServer.getHost() + theTexts.getString("Server_msg")));

        enterPinAndPress(myDialog, "0000", "OKButton_text");
        // A wrong PIN replaces the message text and leaves the dialog open for another try.
        assertTrue(getText(myDialog).startsWith(theTexts.getString("WrongPinAuth_msg")));
        assertTrue(myDialog.isShowing());

        enterPinAndPress(myDialog, CmServer.theOfficerPin, "OKButton_text");
        // get waits for the connect thread, rethrows its failure, and bounds the wait at 30
        // seconds.
        myConnected.get(30, TimeUnit.SECONDS);
        assertTrue(myConnector.isConnected());
        myConnector.disconnect();

        // the next log-on of the same connector, cancelled
        Toolkit.clearSSLCache();
        Future myCancelled = start(myConnect);
        enterPinAndPress(waitForDialog("Security_header"), "", "CancelButton_text");
        try
        {
            myCancelled.get(30, TimeUnit.SECONDS);
            fail("connected after Cancel");
        }
        catch (ExecutionException e)
        {
            // The Future wraps the ConnectException in an ExecutionException; the check uses > 0,
            // so the hint must follow other text rather than start the message.
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().indexOf("Please check the officers certificate and PIN") > 0);
        }

        // a card with no certificate for SSL: no dialog, no log-on
        DefaultSSLCertificateProvider myEmpty = new DefaultSSLCertificateProvider()
        {
            // A provider that lists no certificates makes fetchCertAndPin return false at once,
            // with no dialog to answer on this thread.
            public X509Certificate[] listCertificates()
            {
                return null;
            }
        };
        assertFalse(new DefaultSSLSelector().fetchCertAndPin(myEmpty));
    }

    @Test
    public void signatureDialogSignsWithTheRightPinAndCancelRefuses() throws Exception
    {
        Toolkit myToolkit = TestServer.createToolkit();
        final ListTokenProceduresRequest myRequest = new ListTokenProceduresRequest();
        // The connection comes from TestServer.connect, so the dialog driven here is the signature
        // one.
        myRequest.setConnector(TestServer.connect(myToolkit));
        myRequest.setRequestSigner(myToolkit.createRequestSigner(new DefaultSignatureSelector(),
                                                                 new DefaultSignatureCertificateProvider()));
        myRequest.setType(TokenProcedureData.TYPE_SMARTCARD);
        Callable myExecute = new Callable()
        {
            public Object call() throws Exception
            {
                return myRequest.execute();
            }
        };
        Future mySigned = start(myExecute);
        JDialog myDialog = waitForDialog("SignRequest_header");
        // Before any attempt the dialog shows exactly the sign-and-enter-PIN message.
        assertEquals(theTexts.getString("SignAndEnterPinInfo_msg"), getText(myDialog));
        enterPinAndPress(myDialog, "0000", "OKButton_text");
        assertTrue(getText(myDialog).startsWith(theTexts.getString("WrongPinSign_msg")));
        assertTrue(myDialog.isShowing());
        enterPinAndPress(myDialog, CmServer.theOfficerPin, "OKButton_text");
        // With the right PIN the signature completes, and the request returns one smart card
        // procedure.
        assertEquals(1, ((ListTokenProcedureResponse) mySigned.get(30, TimeUnit.SECONDS)).getProcedures().size());

        // the next signature of the same signer, cancelled
        Future myCancelled = start(myExecute);
        // The same request and signer ask again, so the dialog reappears; Cancel then surfaces
        // from execute as a SignException.
        enterPinAndPress(waitForDialog("SignRequest_header"), "", "CancelButton_text");
        try
        {
            myCancelled.get(30, TimeUnit.SECONDS);
            fail("signed after Cancel");
        }
        catch (ExecutionException e)
        {
            assertTrue(e.getCause() instanceof SignException);
            assertTrue(e.getCause().getMessage().startsWith("Could not access the signature key for the officer"));
        }
    }
}
