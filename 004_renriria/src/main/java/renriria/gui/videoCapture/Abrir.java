/*
 * Shows a file chooser that lists only .mov, .avi and .mpeg files plus directories, and returns
 * the chosen file or null on cancel. The last selected file, or one given through setFile, becomes
 * the start location of the next dialog. Without one, the dialog starts at a "data" resource on
 * the class path if that exists. isCancel reports whether the last dialog was cancelled.
 */
package renriria.gui.videoCapture;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class Abrir {

	private File f;
	
	private File file = null; 
	
	private boolean cancelButton = false;

	public void setFile (File fl) {
		file = fl;
	}
	
	public File abrirfile() {
		File teste = file;
		JFileChooser Abrir = new JFileChooser();
		Abrir.setFileSelectionMode(JFileChooser.FILES_ONLY);
		String b = "";
		if (teste == null) {
			if (ClassLoader.getSystemResource("data") != null) {
				b = ClassLoader.getSystemResource("data").getPath();
			}
			Abrir.setCurrentDirectory(new File(b));
		} else {
			Abrir.setCurrentDirectory(teste);
		}
		Abrir.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				// Directories are accepted so the user can browse into them; the extension checks
				// ignore case through toLowerCase.
				return f.getName().toLowerCase().endsWith(".mov")
						|| f.getName().toLowerCase().endsWith(".avi")
						|| f.isDirectory() || f.getName().toLowerCase().endsWith(".mpeg");
			}

			public String getDescription() {
				return "Arquivos de V\uFFFDdeo ( *.mov, *.avi, *.mpeg )";
			}
		});
		int result = Abrir.showDialog(null, "Abrir");
		if (result == JFileChooser.CANCEL_OPTION) {
			cancelButton = true;
			return null;
		} else {
			file = Abrir.getSelectedFile();

			cancelButton = false;
			return file;
		}

	}
	
	public boolean isCancel() {
		return cancelButton;
	}
	
		
}
