package com.lanvolix.kryten.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Reads and converts InputStream to String. The stream is closed afterwards.
	 * @throws IOException 
	 */
	public static String readStringFromInputstream (InputStream inputstream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		byte[] buf = new byte[512];
		
		// read returns -1 only at end of stream. A zero-byte read writes nothing and the loop
		// reads again.
		try {
		int n = inputstream.read(buf, 0, buf.length);
	    while (n >= 0) {
	         baos.write(buf, 0, n);
	         n = inputstream.read(buf, 0, buf.length);
	    }
		
		} finally {
		inputstream.close(); 
		}
		// The bytes are decoded with the platform default charset.
		return baos.toString();	
	}
	
}
