/* Stand-in for the maker's Swing library (com.norridex.common.utils): asks for server, login name and password, and remembers server and login name. */
package com.norridex.common.utils.ui.swing.dialogs.logindialog;

import com.norridex.common.utils.ui.swing.dialogs.AbstractDialog;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends AbstractDialog {

	private static final String KEY_SERVER = "LoginDialog.server";
	private static final String KEY_LOGIN = "LoginDialog.login";

	private final Preferences prefs = Preferences.userNodeForPackage(LoginDialog.class);

	private final JTextField serverField = new JTextField(20);
	private final JTextField loginField = new JTextField(20);
	private final JPasswordField passwordField = new JPasswordField(20);

	public LoginDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("Login");

		JPanel fields = new JPanel(new GridBagLayout());
		addRow(fields, 0, "Server:", serverField);
		addRow(fields, 1, "Login name:", loginField);
		addRow(fields, 2, "Password:", passwordField);
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

		JButton okButton = new JButton(EXECUTE_ENTER_ACTION);
		JButton cancelButton = new JButton(EXECUTE_ESCAPE_ACTION);
		getRootPane().setDefaultButton(okButton);
		JPanel buttonPanel = ComponentHelper.createButtonGroup(new JButton[] {okButton, cancelButton});
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		installDefaultClosingActions();
	}

	private static void addRow(JPanel panel, int row, String label, JTextField field) {
		panel.add(new JLabel(label), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		panel.add(field, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
	}

	/** Shows the dialog, pre-filled with the server and login name saved last. */
	public void showLogin() {
		serverField.setText(prefs.get(KEY_SERVER, ""));
		loginField.setText(prefs.get(KEY_LOGIN, ""));
		passwordField.setText("");
		showDialogAndKeepMinimumSize();
	}

	public String getServerName() {
		return serverField.getText().trim();
	}

	public String getLoginName() {
		return loginField.getText().trim();
	}

	public String getPassword() {
		return new String(passwordField.getPassword());
	}

	/** Remembers server and login name (not the password) for the next login. */
	public void saveLoginData() {
		prefs.put(KEY_SERVER, getServerName());
		prefs.put(KEY_LOGIN, getLoginName());
	}
}
