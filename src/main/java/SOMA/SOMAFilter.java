/*
 * File chooser filter that shows directories, for navigation, and files whose path ends in .soma.
 */
package SOMA;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/* 
 * Simple file filter for SOMA-produced files.
 */
class SOMAFilter extends FileFilter {

	public boolean accept(File file) {
		return file.getPath().endsWith(".soma") || file.isDirectory();
	}

	public String getDescription() {
		return "SOMA Macros (*.soma)";
	}
}
