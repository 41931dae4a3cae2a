package iu.ducret.MicrobeJ;

import ij.io.OpenDialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Writes an object to a file with Java serialization (.res, .exp, .graph files), now or in a thread, and
 * reads it back. With a weight (the expected size in bytes), the writing shows its progress.
 */
public class Serializer implements Runnable {

	private final Serializable object;
	private final String path;
	private final long weight;

	public Serializer(Serializable object, String path) {
		this(object, path, 0);
	}

	public Serializer(Serializable object, String path, long weight) {
		this.object = object;
		this.path = path;
		this.weight = weight;
	}

	public static void writeObject(Serializable object, String path) {
		new Serializer(object, path).run();
	}

	/** Writes the object in a new thread. */
	public static void writeObject(Serializable object, String path, long weight) {
		new Thread(new Serializer(object, path, weight)).start();
	}

	public static Object readObject(String path) {
		return readObject(path, false);
	}

	/**
	 * Reads the object of a file, or null when it can't be read; save keeps the file's folder as ImageJ's
	 * default folder.
	 */
	public static Object readObject(String path, boolean save) {
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)))) {
			Object object = in.readObject();
			if (save) {
				OpenDialog.setDefaultDirectory(new File(path).getAbsoluteFile().getParent());
			}
			return object;
		} catch (IOException | ClassNotFoundException ex) {
			MJ.showError("Serializer.readObject: " + ex);
		}
		return null;
	}

	@Override
	public void run() {
		try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(getStream()))) {
			out.writeObject(object);
		} catch (IOException ex) {
			MJ.showError("Serializer.writeObject: " + ex);
		}
		MJ.showProgress(1);
	}

	private OutputStream getStream() throws IOException {
		OutputStream file = new FileOutputStream(path);
		if (weight <= 0) {
			return file;
		}
		return new FilterOutputStream(file) {
			private long count;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				count += len;
				MJ.showProgress(Math.min(count, weight) / (double) weight);
			}
		};
	}
}
