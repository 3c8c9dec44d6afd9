/*
 * Base for line-oriented encoders: input is read in 57-byte lines, each line goes to the
 * subclass's encodeAtom three bytes at a time, and every full line ends with a break. encode runs
 * this over a byte array and returns the output as ISO-8859-1 text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class LineEncoder {
	// reads up to one line's worth (57 bytes) of input
	private static int readChunk(InputStream is, byte[] buf)
	throws IOException {
		int i;
		int count;
		// Stops early at end of stream, so a count below 57 marks the last chunk.
		for (count = 0; count < 57; count++) {
			if ((i = is.read()) != -1) {
				buf[count] = (byte)i;
			} else {
				return count;
			}
		}
		return count;
	}
	
	protected PrintStream out;
	protected abstract void encodeAtom(OutputStream os, byte[] buf, int off, int len)
		throws IOException;

	public final String encode(byte[] aBuffer) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(aBuffer);
		try {
			encodeStream(inStream, outStream);
			return outStream.toString("8859_1");
		} catch (Exception ex) {
			throw new Error("CharacterEncoder.encode internal error");
		}
	}
	
	private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
		int j;
		int numBytes;
		byte tmpbuf[] = new byte[57];

		out = new PrintStream(outStream);
		for (;;) {
			numBytes = readChunk(inStream, tmpbuf);
			if (numBytes == 0) {
				break;
			}

			for (j = 0; j < numBytes; j += 3) {
				if (j+3 <= numBytes) { // need 3 bytes minimum
					encodeAtom(outStream, tmpbuf, j, 3);
				} else {
					// Only the last atom may carry one or two bytes; 59 input bytes give 19
					// three-byte atoms, a line break, then one two-byte atom.
					encodeAtom(outStream, tmpbuf, j, (numBytes-j));
				}
			}
			if (numBytes < 57) {
				break;
			} else {
				// Input that is an exact multiple of 57 bytes ends with a break; the next read
				// then returns 0 and stops the loop.
				out.println();
			}
		}
	}
}
