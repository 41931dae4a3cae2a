package iu.ducret.MicrobeJ;

import javax.swing.TransferHandler;

public class FileDropper extends TransferHandler {

	public FileDropper(DropperListener p0) {
	}
}
