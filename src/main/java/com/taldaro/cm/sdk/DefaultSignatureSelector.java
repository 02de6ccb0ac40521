package com.taldaro.cm.sdk;

import com.id2tech.security.interfaces.CertificateProvider;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * An implementation of SignatureSelector that asks for a 
 * PIN. If the PIN-code is incorrect it will display a "wrong PIN"-message 
 * and once again ask for the PIN-code. When no PIN is required (PIN pad),
 * only a message and the buttons are shown.
 * 
 * @see SignatureSelector
 * @see AbstractSignatureSelector
 * 
 */
public class DefaultSignatureSelector extends AbstractSignatureSelector {

	// Variables for the dialog:
	private static  ResourceBundle resSdk = null;
	JPasswordField myField;
	private JButton myOkButton;
	private JButton myCancelButton;
	JTextArea myArea;
	private JDialog myDialog;
	private X509Certificate myPinCert; // Certificate to prompt PIN for
	private boolean myAnswer = false;
	private ActionListener myActionListener;
	/**
	 * Only fetchCertAndPin(CertificateProvider) updates this; the X509Certificate overload uses
	 * the value left by the last call, which is true at first.
	 */
	private boolean myIsPinRequired = true;


	/** Constructor. Loads the "SDK" resource bundle. */
	public DefaultSignatureSelector() {
		// Find the locale's resource bundle:
		resSdk = ResourceBundle.getBundle("SDK");
	} // End of constructor


	/**
	 * An implementation of the abstract method [see API description for
	 * description]. Uses the provider's default certificate, checks whether
	 * a PIN is required for it and shows the dialog.
	 */
	public boolean fetchCertAndPin(CertificateProvider certificateProvider) {
		X509Certificate cert = certificateProvider.getDefaultCertificate();
		// The provider is asked before the null check, so it gets null when there is no default
		// certificate.
		myIsPinRequired = certificateProvider.isPinRequired(cert);
		// With no certificate the dialog is never shown and false is returned.
		return (cert != null && show(cert));
	}


	/**
	 * An implementation of the abstract method [see API description for
	 * description]. Shows the dialog for <CODE>cert</CODE>.
	 */
	public boolean fetchCertAndPin(X509Certificate cert) {
		return (cert != null && show(cert));
	}


	/** Returns the panel that contains the "OK" and "Cancel"-buttons. The panel
	 * is based on a <CODE>FlowLayout</CODE>. Also sets the listener (adds
	 * a <CODE>ActionListener</CODE> of the type
	 * <CODE>SelectorActionListener</CODE>, which is hidden in this package
	 * and makes it possible for this class to listen without asking the
	 * listening class to do so). */
	protected JPanel getButtonPanel() {
		// One listener serves the field and both buttons; actionPerformed tells them apart by the
		// event source.
		if (myActionListener == null) {
			myActionListener = new SelectorActionListener();
		}
		JPanel butPanel = new JPanel();
		// The buttons are rebuilt for each dialog, so the fields always point at the current
		// dialog's buttons, which actionPerformed compares against.
		myOkButton = new JButton(resSdk.getString("OKButton_text"));
		myOkButton.addActionListener(myActionListener);
		// when no pin required enable the OK button from the start
		if (myIsPinRequired) {
			// With a PIN field, OK starts disabled and SelectorCaretListener enables it once
			// something is typed. In PIN pad mode there is no field, so OK has to be enabled here.
			myOkButton.setEnabled(false);
		}
		else {
			myOkButton.setEnabled(true);
		}

		myCancelButton = new JButton(resSdk.getString("CancelButton_text"));
		myCancelButton.addActionListener(myActionListener);
		butPanel.add(myOkButton);
		butPanel.add(myCancelButton);
		return butPanel;
	} // End of getButtonPanel()


	/** Returns the default information text, which is used when getDataToSign()
	 * return <code>null</code>. */
	protected String getDefaultMsg() {
		// When filled, we should display it instead of the default text:
		if (super.getDataToSign() != null) {
			// Data to sign, when set, replaces the resource text entirely.
			return super.getDataToSign();
		}
		StringBuffer msg = new StringBuffer();
		// Load info text from resourcebundle:
		msg.append(
			resSdk.getString("SignAndEnterPinInfo_msg"));
		return msg.toString();
	} // End of getDefaultMsg()


	/** Returns the panel that contains the password-field and a label. The panel
	 * is based on a <CODE>FlowLayout</CODE>. Also sets the listener (adds
	 * a <CODE>ActionListener</CODE> of the type
	 * <CODE>SelectorActionListener</CODE>, which is hidden in this package
	 * and makes it possible for this class to listen without asking the
	 * listening class to do so). */
	protected JPanel getFieldPanel() {
		if (myActionListener == null) {
			myActionListener = new SelectorActionListener();
		}
		JPanel fieldPanel = new JPanel();
		myField = new JPasswordField(15);
		myField.addActionListener(myActionListener);
		myField.addCaretListener(new SelectorCaretListener());
		myField.requestDefaultFocus();
		fieldPanel.add(new JLabel(resSdk.getString("EnterPin_text")));
		fieldPanel.add(myField);
		return fieldPanel;
	} // End of getFieldPanel()


	/** Returns the PIN pad information text, which is used when getDataToSign()
	 * return <code>null</code>. */
	protected String getPinPadMsg() {
		// When filled, we should display it instead of the default text:
		if (super.getDataToSign() != null) {
			return super.getDataToSign();
		}
		StringBuffer msg = new StringBuffer();
		// Load info text from resourcebundle:
		msg.append(resSdk.getString("SignPinPadInfo_msg"));
		return msg.toString();
	} // End of getPinPadMsg.


	/**
	 * Help method to <CODE>fetchCertAndPin</CODE>-methods. Displays a modal
	 * dialog where the user can allow/deny a signing and also type in a
	 * PIN (if no PIN is required, a panel with only a message and the
	 * buttons is shown). Waits until the dialog is closed and returns true
	 * if the PIN check succeeded, false otherwise.
	 */
	protected boolean show(X509Certificate cert) {
		// Reset on each call, so closing the window or pressing Cancel returns false.
		myPinCert = cert;
		myAnswer = false;
		// Modal window
		myDialog =
			new JDialog(
				new JFrame(),
				resSdk.getString("SignRequest_header"),
				true);
		// Create information text:
		myArea = new JTextArea(10, 30);
		// Matching the dialog background keeps the read-only text from looking like an input box.
		myArea.setBackground(myDialog.getBackground());
		myArea.setFont(new Font("SansSerif", Font.PLAIN, 12));
		if (myIsPinRequired) {
			myArea.setText(getDefaultMsg());
		} else {
			myArea.setText(getPinPadMsg());
		}
		myArea.setLineWrap(true);
		myArea.setWrapStyleWord(true);
		myArea.setEditable(false);
		JPanel area = new JPanel();
		area.add(myArea);
		area.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
					resSdk.getString("Information_header")),
				BorderFactory.createEmptyBorder(0, 0, 0, 0)));

		// Create the panel with the field
		JPanel fieldPanel = new JPanel();
		// In PIN pad mode getFieldPanel is not called, so no field or caret listener is created
		// for this dialog.
		if (myIsPinRequired) {
			fieldPanel.add(getFieldPanel());	

		}
		// spacing, then the OK/Cancel buttons
		fieldPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		fieldPanel.add(getButtonPanel());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(area);
		mainPanel.add(fieldPanel);

		myDialog.setContentPane(mainPanel);
		myDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		if (myIsPinRequired) {
			myDialog.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					// Focus is requested once the window is open, because requests made before the
					// dialog is shown do not take effect.
					myArea.setRequestFocusEnabled(false);
					myField.requestFocus();
				}
			});
		} else {
			myDialog.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e) {
					myArea.setRequestFocusEnabled(false);
				}
			});
		}

		myDialog.pack();

		myDialog.setLocationRelativeTo(myDialog.getOwner());
		myDialog.setResizable(false);
		// setVisible on a modal dialog blocks until the dialog closes, so myAnswer below holds
		// what actionPerformed set.
		myDialog.setVisible(true);
		// Disposes the invisible JFrame that was created only to own this dialog.
		myDialog.getOwner().dispose();
		return myAnswer;

	} // End of show(X509Certificate).


	/**
	 * Hidden inner class that listens to changes in the field, so that when
	 * nothing is typed in the field the "OK"-button is disabled (and vice
	 * versa).
	 */
	protected class SelectorCaretListener implements CaretListener {

		/** Method that is performed when the caret is updated. It only enables
		 * the "OK"-button if the password-field contains something, and disables
		 * it otherwise. Nothing else is done. */
		public void caretUpdate(CaretEvent e) {
			// caretUpdate fires on every edit, so OK follows whether the field is empty.
			myOkButton.setEnabled(
				(myField.getPassword() != null)
					&& (myField.getPassword().length > 0));
		} // End of caretUpdate(CaretEvent)

	} // End of inner class


	/**
	 * Hidden inner class that listens to changes at the "OK"-and "Cancel"
	 * -buttons. Also listens to the field, so that if the user hits "return",
	 * this class reacts as if the "OK"-button had been pushed.
	 */
	protected class SelectorActionListener implements ActionListener {

		/**
		 * Performed when the user clicks ("OK", "Cancel" or presses "return").
		 * On a bad PIN, the method simply sets the
		 * "information"-text to
		 * <CODE>resSdk.getString("WrongPinSign_msg")</CODE> and adds
		 * <CODE>getDefaultMsg()</CODE>. On success or cancel the dialog is
		 * closed.
		 */
		public void actionPerformed(ActionEvent e) {
			// Pressing return in the field fires an action with the field as source, which is
			// treated like OK.
			if ((e.getSource() == myOkButton) || e.getSource() == myField) {
				// Try to check
				String pin;
				if (null != myField) {
					// When myField is null, checkPin gets an empty string.
					pin = new String(myField.getPassword());
				} else {
					pin = new String();
				}
				myAnswer =
					(checkPin(myPinCert, pin)
						== AbstractSignatureCertificateProvider.SUCCESS);
				if (!myAnswer) {
					// On failure the dialog stays open. The text is replaced, not appended, so
					// repeated failures do not pile up.
					myArea.setText(
						resSdk.getString("WrongPinSign_msg") + getDefaultMsg());
				} else {
					// PIN accepted - close:
					myDialog.dispatchEvent(
						new WindowEvent(myDialog, WindowEvent.WINDOW_CLOSING));
				}
			} else {
				// Close down and pretend it never happened:
				myDialog.dispatchEvent(
					new WindowEvent(myDialog, WindowEvent.WINDOW_CLOSING));
			}
		} // End of actionPerformed(ActionEvent)

	} // End of inner class

} // End of class DefaultSignatureSelector
