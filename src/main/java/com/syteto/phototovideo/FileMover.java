/*
 * Copies the stream given at construction into the file at the destination path, 8 KB at a time.
 */
package com.syteto.phototovideo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into the file at the given path.
 */
public class FileMover {

	private InputStream inputStream;
	private String destination;

	public FileMover(InputStream inputStream, String destination) {
		this.inputStream = inputStream;
		this.destination = destination;
	}

	public void moveIt() throws IOException {
		// Listing the held stream as a resource closes it together with the output, so after one
		// call to moveIt the stream is closed.
		try (InputStream in = inputStream; OutputStream out = new FileOutputStream(destination)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}
}
