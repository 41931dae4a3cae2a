/*
 * Lets files be dropped on a Swing component: canImport accepts only the Java file-list flavor,
 * and importData passes the dropped files' paths to the DropperListener, then reports the count or
 * the failure as its status.
 */
package iu.ducret.MicrobeJ;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Lets files be dropped on a component: their paths go to the DropperListener.
 */
public class FileDropper extends TransferHandler {

	private final DropperListener listener;

	public FileDropper(DropperListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean canImport(TransferSupport support) {
		return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support))
			return false;
		try {
			// A failure reading the transfer, or an element that is not a File, falls to the
			// catch, which shows the error as the status and refuses the drop.
			List<?> files = (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			String[] paths = new String[files.size()];
			for (int i = 0; i < paths.length; i++)
				paths[i] = ((File) files.get(i)).getPath();
			listener.loadFile(paths);
			listener.setStatus(paths.length + " file(s) dropped");
			return true;
		} catch (Exception e) {
			listener.setStatus("Drop failed: " + e);
			return false;
		}
	}
}
