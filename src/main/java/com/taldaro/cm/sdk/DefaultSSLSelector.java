/*
 * Shows a modal Swing dialog in which the user picks an SSL client certificate from those the
 * provider lists, and enters a PIN when that certificate's key needs one. fetchCertAndPin keeps
 * only the certificates accepted by isSSLCertificate and records for each one whether a PIN is
 * required. show then builds the dialog and blocks until it closes. Table selection changes call
 * showPinField, which enables or disables the PIN field and OK button, and typing in the field
 * re-enables OK. OK or Enter sends the chosen certificate and PIN to checkCertificateAndPin, and
 * only SUCCESS closes the dialog with true.
 */
package com.taldaro.cm.sdk;

import com.id2tech.security.util.Oid;
import com.id2tech.security.x509.AttributeTypeValue;
import com.id2tech.security.x509.Name;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.cert.X509Certificate;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Default implementation of the superclass.
 * The GUI shows the following:
 * <ul>
 * <li>host being contacted
 * <li>list with possible SSL certificates to chose from, with the default certificate selected
 * <li>help text
 * <li>selected certificate's PIN code
 * <li>enable disable pin
 * <li>OK button and Cancel button
 * </ul>
 * The fetchCertAndPin method returns true if a certificate and pin were
 * accepted, and false otherwise.
 */
 
public class DefaultSSLSelector 
	extends  AbstractSSLSelector {
	/**
	 * Result of show. It is reset to false at the start of each show and set only by the action
	 * listener, so closing the window or pressing Cancel leaves it false.
	 */
	private boolean myAnswer = false;
	private JDialog myDialog;
	private JButton myOkButton;
	private JButton myCancelButton;
	private JPasswordField myField;
	private ActionListener myActionListener;
	JTextArea myArea;
	private X509Certificate mySelectedCert;
	private String mySelectedPin;
	JTable myTable;
	/**
	 * One flag per table row, in the same order as the certsArray passed to show. showPinField
	 * indexes it by row, so it must be filled before the table is built.
	 */
	private boolean[] myNeedsPin = null;
	
	/**
	 * Static and reloaded by every constructor, and all UI text below reads from it. A failed
	 * lookup is swallowed, so it keeps its previous value, which is null on the first
	 * construction.
	 */
	private static ResourceBundle resSdk = null;

	/**
	 * Constructs an DefaultSSLSelector.
	 */
	public DefaultSSLSelector() {
		super();
		try {
			// The bundle and the look-and-feel share one try, so a missing bundle also skips the
			// look-and-feel change.
			resSdk = ResourceBundle.getBundle("SDK");
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			// Ignore resource bundle or LAF errors
		}
	}

	/**
	 * Displays a dialog box asking for a certificate and pin code,
	 * using the provider's SSL certificates.
	 * @param theProvider the reference to the present SSLCertificateProvider.
	 * @return true for OK, false for Cancel or Close.
	 */
	public boolean fetchCertAndPin(AbstractSSLCertificateProvider theProvider) {
		// listCertificates may return null, and the loop condition treats that as an empty list.
		X509Certificate[] allCerts = theProvider.listCertificates();
		Vector sslCertificates = new Vector();
		for (int i = 0; allCerts!=null && i < allCerts.length; ++i) {
			if (isSSLCertificate(allCerts[i])) {
				sslCertificates.addElement(allCerts[i]);
			}
		}
		X509Certificate[] certsArray = new X509Certificate[sslCertificates.size()];
		sslCertificates.copyInto(certsArray);

		// Sized from the filtered vector so that index i matches certsArray[i] and table row i.
		myNeedsPin = new boolean[sslCertificates.size()];
		for (int i=0; i < certsArray.length; i++) {
			myNeedsPin[i] = theProvider.isPinRequired(certsArray[i]);
		}
		// Short-circuits: with no SSL certificates the dialog is never shown and the result is
		// false.
		return certsArray.length > 0 && show(certsArray, theProvider.getDefaultCertificate());
	}

	protected String getDefaultMsg() {
		StringBuffer buff = new StringBuffer();
		buff.append(getHost() + resSdk.getString("Server_msg"));
		buff.append(resSdk.getString("ChooseCertificateInfo_msg") + " " + getHost() + "." + "\n");		
		return buff.toString();
	}

	protected JPanel getPinPanel(JTextField theField, JButton theOK, JButton theCancel) {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(theOK);
		buttonsPanel.add(theCancel);
		JPanel enterPinPanel = new JPanel();
		enterPinPanel.add(new JLabel(resSdk.getString("EnterPin_text")));
		enterPinPanel.add(theField);
		p.add(enterPinPanel);
		p.add(buttonsPanel);
		return p;
	}

	/**
	 * setVisible(true) on the modal dialog blocks until it is disposed, and only then is myAnswer
	 * read and returned.
	 */
	protected boolean show(X509Certificate[] theCerts, X509Certificate theDefaultCert) {
		myAnswer = false;
		JPanel contentPanel;
		// Invisible owner frame for the dialog, disposed once the dialog has closed.
		JFrame mainFrame = new JFrame();
		myDialog = new JDialog(mainFrame, resSdk.getString("Security_header"), true);
		myActionListener = new SelectorActionListener();
		myOkButton = new JButton(resSdk.getString("OKButton_text"));
		// OK starts disabled; only showPinField and the caret listener enable it.
		myOkButton.setEnabled(false);
		myOkButton.addActionListener(myActionListener);
		myCancelButton = new JButton(resSdk.getString("CancelButton_text"));
		myCancelButton.addActionListener(myActionListener);
		myField = new JPasswordField(15);
		// Enter in the PIN field fires the same listener as OK.
		myField.addActionListener(myActionListener);
		myField.addCaretListener(new SelectorCaretListener());
		myField.setEnabled(false);
		contentPanel = new JPanel();

		// HERE WE SET THE TEXT AREA, MODEL, AND TABLE
		SelectorTableModel model = new SelectorTableModel(this, theCerts, theDefaultCert);
		myTable = new JTable(model);
		myTable.setPreferredScrollableViewportSize(new Dimension(400,65));
		myTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		myTable.getSelectionModel().addListSelectionListener(model);
		// The selection listener is already registered, so this preselection runs valueChanged and
		// showPinField. An index of -1 means no default matched and nothing is selected.
		if(model.getSelectionIndex()>=0) {
			myTable.setRowSelectionInterval(model.getSelectionIndex(), model.getSelectionIndex());
		}
		JScrollPane scrollPane = new JScrollPane(myTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		myArea = new JTextArea(8,5);
		myArea.setBackground(SystemColor.window);
		myArea.setFont(new Font("SansSerif",Font.PLAIN,12));
		myArea.setText(getDefaultMsg());
		myArea.setEditable(false);
		myArea.setBackground(myDialog.getBackground());
		JPanel textAreaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		textAreaPanel.add(myArea);
		textAreaPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(resSdk.getString("Explanation_text")),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);
		JPanel tablePanel = new JPanel();
		tablePanel.add(scrollPane);
		tablePanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(resSdk.getString("AvailableCertificates_text")),
				BorderFactory.createEmptyBorder(5,5,5,5)
			)
		);
		// SET THE PANELS
		contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.Y_AXIS));
		contentPanel.add(textAreaPanel);
		contentPanel.add(tablePanel);
		contentPanel.add(getPinPanel(myField,myOkButton,myCancelButton));
		myField.requestFocus();
		myDialog.setContentPane(contentPanel);
		myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Applies the current row's PIN state again once the window is open, so focus goes to the
		// field or the OK button.
		myDialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				myArea.setRequestFocusEnabled(false);
				showPinField(myTable.getSelectedRow(), myTable.getSelectedRow()>=0);
			}
		}
		);
		myDialog.pack();
		myDialog.setLocationRelativeTo(mainFrame);
		myDialog.setVisible(true);
		mainFrame.dispose();
		return myAnswer;
	}

	/**
	 * This method controls the availability of the JPasswordField and button to the user.
	 * @param theRow the row a user selected from table.
	 * @param theBool true (T) or false (F)
	 */
	protected void showPinField(int theRow, boolean theBool) {
		if (theBool==true) {
			myField.requestFocus();
		}
		// Three cases. A row that needs a PIN has its field enabled per theBool, with OK disabled
		// while the field is empty. A row without a PIN has the field disabled and OK enabled.
		// With no row selected the field is disabled and OK is left as it was.
		if ((theRow >= 0) && (myNeedsPin[theRow]) ) {
			myField.setBackground(theBool?SystemColor.window:SystemColor.control);
			myField.setEnabled(theBool);
			if (myField.getPassword()==null || myField.getPassword().length == 0) {
				myOkButton.setEnabled(false);
			}
		} else if ((theRow >= 0) && ! (myNeedsPin[theRow])) {
			myField.setBackground(SystemColor.control);
			myField.setEnabled(false);
			myOkButton.setEnabled(true);
			myOkButton.requestFocus();
		} else {
			myField.setBackground(SystemColor.control);
			myField.setEnabled(false);
		}
	}

	protected class SelectorCaretListener implements CaretListener {
		public void caretUpdate(CaretEvent ce) {
			// Only active while the field is enabled, so a row without a PIN keeps OK enabled
			// regardless of caret events.
			if (myField.isEnabled()) {
				myOkButton.setEnabled( myField.getPassword()!= null
									   &&
									   myField.getPassword().length > 0);
			}
		}

	}

	protected class SelectorActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == myOkButton || e.getSource() == myField) {
				// For a row that needs no PIN the field is disabled and normally empty, so the PIN
				// passed on is an empty string, not null.
				String pin = new String(myField.getPassword());
				SelectorTableModel model = (SelectorTableModel) myTable.getModel();
				X509Certificate cert = model.getCert();
				myAnswer =
					(checkCertificateAndPin(cert, pin) == AbstractSSLCertificateProvider.SUCCESS);
				if (!myAnswer) {
					// A failed check leaves the dialog open with an error prefix on the message,
					// so the user can try again.
					myArea.setText(resSdk.getString("WrongPinAuth_msg") + getDefaultMsg());
				} else {
					// With DISPOSE_ON_CLOSE, a WINDOW_CLOSING event disposes the dialog, which
					// ends the blocking setVisible call in show.
					myDialog.dispatchEvent(new WindowEvent(myDialog, WindowEvent.WINDOW_CLOSING));
				}
			} else {
				// Cancel closes the dialog the same way and leaves myAnswer false.
				myDialog.dispatchEvent(new WindowEvent(myDialog, WindowEvent.WINDOW_CLOSING));
			}
		}
	}

	/**
	 * A static nested class, so it reaches the dialog through the explicit selector reference to
	 * call showPinField.
	 */
	protected static class SelectorTableModel extends AbstractTableModel implements ListSelectionListener {
		private X509Certificate[] myCerts;
		private String[] myHeaders;
		private int mySelectedRow;
		private final DefaultSSLSelector selector;

		public SelectorTableModel(DefaultSSLSelector selector, X509Certificate[] theCerts, X509Certificate theDefaultCert) {
			this.selector = selector;
			// Headers are read from the bundle before the arguments are checked.
			myHeaders = new String[] {resSdk.getString("Subject_column"), resSdk.getString("Issuer_column")};
			mySelectedRow = -1;
			if (theCerts == null) {
				throw new NullPointerException("No data, argument certs equals null");
			}
			if (theCerts.length == 0) {
				throw new IllegalArgumentException("No certificates");
			}
			myCerts = theCerts;
			calculateInitialSelection(theDefaultCert);
		}

		public int getRowCount() {
			return myCerts.length;
		}

		public int getColumnCount() {
			return myHeaders.length;
		}

		public int getSelectionIndex() {
			return mySelectedRow;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				// Get common name
				Name name = (Name) myCerts[rowIndex].getSubjectDN();
				// Casts the subject DN to that library's Name type. A missing common name is shown
				// as an empty string.
				AttributeTypeValue atv = name.getAttribute(Oid.theCommonName);
				return (atv != null) ? atv.getString() : "";
			}
			else {
				// Get common name and optionally the organisation name of the issuer
				Name name = (Name) myCerts[rowIndex].getIssuerDN();
				AttributeTypeValue atv = name.getAttribute(Oid.theCommonName);
				AttributeTypeValue atv2 = name.getAttribute(Oid.theOrganizationName);
				StringBuffer asb = new StringBuffer();
				if (atv != null) {
					asb.append(atv.getString());
					if (atv2 != null) {
						asb.append(", ").append(atv2.getString());
					}
				}
				else if (atv2 != null) {
					asb.append(atv2.getString());
				}
				return asb.toString();
			}
		}

		public String getColumnName(int columnIndex) {
			return myHeaders[columnIndex];
		}

		public X509Certificate getCert() {
			// Returns null when nothing is selected or the row is out of range.
			return (mySelectedRow>=0 && myCerts.length>mySelectedRow)?myCerts[mySelectedRow]:null;
		}

		protected void calculateInitialSelection(X509Certificate theDefaultCertificate) {
			if (theDefaultCertificate != null) {
				for (int i = 0; i<myCerts.length; i++) {
					// Matches the default certificate by subject DN only, and the first matching
					// row wins. With no match the selection stays -1.
					if (theDefaultCertificate.getSubjectDN().equals(myCerts[i].getSubjectDN())) {
						mySelectedRow = i;
						return;
					}
				}
			}
		}

		public void valueChanged(ListSelectionEvent lse) {
			// In single-selection mode the minimum index is the selected row. It is -1 when the
			// selection is empty, which showPinField treats as no row.
			mySelectedRow = ((ListSelectionModel) lse.getSource()).getMinSelectionIndex();
			selector.showPinField(mySelectedRow, mySelectedRow!=-1);
		}
	}

}
