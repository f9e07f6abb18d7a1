/* Stand-in for the maker's Swing library (com.norridex.common.utils): a read-only path field with a button that picks a file or folder through a JFileChooser. */
package com.norridex.common.utils.ui.swing.widgets.filechooser;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The field shows the path of the file; "Choose..." opens the Swing file dialog at the file (at its folder
 * when it is no folder), else at the folder the user chose last in a chooser of the same key, which is kept
 * with <code>java.util.prefs</code>.
 */
public class FileChooser extends JPanel {

	private static final Preferences folderPrefs = Preferences.userNodeForPackage(FileChooser.class);

	private final JPanel parent;
	private final boolean directoriesOnly;
	private final String prefsKey;
	private final JTextField pathField = new JTextField(20);
	private final JButton chooseButton = new JButton("Choose...");
	private File file;

	/**
	 * @param parent           the panel the file dialog is centred on
	 * @param file             the file shown first and returned until the user chooses another
	 * @param directoriesOnly  whether the user picks folders (else files)
	 * @param bundleHelper     the caller's texts; the chooser has no texts of its own there
	 * @param prefsKey         the name under which the last folder is remembered
	 */
	public FileChooser(JPanel parent, File file, boolean directoriesOnly, BundleHelper bundleHelper, String prefsKey) {
		super(new BorderLayout(5, 0));
		this.parent = parent;
		this.directoriesOnly = directoriesOnly;
		String key = "lastFolder." + prefsKey;
		this.prefsKey = key.length() <= Preferences.MAX_KEY_LENGTH ? key : "lastFolder." + Integer.toHexString(String.valueOf(prefsKey).hashCode());

		pathField.setEditable(false);
		chooseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choose();
			}
		});
		add(pathField, BorderLayout.CENTER);
		add(chooseButton, BorderLayout.EAST);
		setFile(file);
	}

	private void setFile(File file) {
		this.file = file;
		String path = file == null || file.getPath().isEmpty() ? "" : file.getAbsolutePath();
		pathField.setText(path);
		pathField.setToolTipText(path.isEmpty() ? null : path);
		pathField.setCaretPosition(0);
	}

	private void choose() {
		JFileChooser chooser = new JFileChooser(getStartFolder());
		if (directoriesOnly) {
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle("Choose a Folder");
		} else {
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setDialogTitle("Choose a File");
		}
		if (file != null && file.exists() && (directoriesOnly == file.isDirectory()))
			chooser.setSelectedFile(file.getAbsoluteFile());
		if (chooser.showDialog(parent, "Choose") != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return;
		File chosen = chooser.getSelectedFile();
		setFile(chosen);
		File folder = chosen.isDirectory() ? chosen : chosen.getAbsoluteFile().getParentFile();
		if (folder != null)
			folderPrefs.put(prefsKey, folder.getAbsolutePath());
	}

	/** The file's folder if it exists, else the folder remembered under the key, else the Swing default. */
	private File getStartFolder() {
		if (file != null && !file.getPath().isEmpty()) {
			File absolute = file.getAbsoluteFile();
			File folder = absolute.isDirectory() ? absolute : absolute.getParentFile();
			if (folder != null && folder.isDirectory())
				return folder;
		}
		String remembered = folderPrefs.get(prefsKey, null);
		if (remembered != null && new File(remembered).isDirectory())
			return new File(remembered);
		return null;
	}

	/** The file the user chose; the one given to the constructor until then. */
	public File getFile() {
		return file;
	}

	/** Enables or disables the path field and the button. */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		pathField.setEnabled(enabled);
		chooseButton.setEnabled(enabled);
	}
}
