/*
 * Stores XML files in an encoded form followed by a 20-byte checksum trailer, replacing the plain
 * load and save of XMLDoc. Saving serializes the document, sums its bytes, encodes the body and
 * appends the sum as space-padded decimal text. Loading reads that trailer, decodes the body and
 * rejects the file if the two sums differ.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.utils.FileUtil;
import com.ralnono.edoceo.utils.StringUtils;
import com.ralnono.edoceo.utils.XMLDoc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.xml.sax.SAXException;

public class XMLSecureDoc extends XMLDoc {
	//override loadDocument and saveDocument
	protected void loadDocument(String filename) throws SAXException, IOException {
		// Opening and closing the file first makes a missing file fail with FileNotFoundException
		// before any reading.
		new FileInputStream(filename).close();
		byte bytes[] = FileUtil.readFile(filename);
		//read checksum
		long decodedCheckSum = StringUtils.parseLong(new String(bytes, bytes.length - 20, 20));
		// The last 20 bytes were written as plain text and are not part of the encoded body, so
		// the file must be at least that long. Decoding them too does no harm, because they come
		// after the body and are left out of the sum.
		bytes = decode(bytes);
		//check the checksum
		long realCheckSum = countCheckSum(bytes, 0, bytes.length - 20);
		// The sum is taken over the decoded body, which matches the plain bytes summed on save.
		if (realCheckSum != decodedCheckSum) {
			throw new IOException("Security problem - file content modified outside the application!");
		}
		//skip three leading bytes if the content does not start with <?xml
		String expected_header = "<?xml";
		String header = new String(bytes, 0, 5);
		ByteArrayInputStream bytestream;
		if (header.equalsIgnoreCase(expected_header)) {
			bytestream = new ByteArrayInputStream(bytes, 0, bytes.length - 20);
		} else {
			// Skipping three bytes also shortens the length by three, so the trailer is still left
			// out.
			bytestream = new ByteArrayInputStream(bytes, 3, bytes.length - 23);
		}
		super.loadDocument(bytestream);
	}

	protected void saveDocument(String filename) throws SAXException, IOException {
		// In CDROM_MODE nothing is written and no error is raised.
		if (PlayerServer.CDROM_MODE) {
			return;
		}
		File f = new File(filename);
		if (f.getParent() != null) {
			if (!f.getParentFile().exists()) {
				if (!f.getParentFile().mkdirs()) { //create dirs
					throw new IOException("Nelze vytvořit adresářovou strukturu pro tuto cestu:\n" + filename);
				}
			}
		}
		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		super.saveDocument(ostream);
		//now count a checksum
		byte bytes[] = ostream.toByteArray();
		// The checksum is a sum of signed byte values, so bytes above 0x7f lower it and it can be
		// negative.
		long checksum = countCheckSum(bytes, 0, bytes.length);
		byte checksumBytes[] = new byte[20];
		// The sum is right-aligned in 20 spaces, so 12345 becomes 15 spaces followed by 12345.
		Arrays.fill(checksumBytes, (byte)32);
		byte tmp[] = String.valueOf(checksum).getBytes();
		System.arraycopy(tmp, 0,
						 checksumBytes, 20 - tmp.length,
						 tmp.length
						);
		//save as encoded result!
		bytes = encode(bytes);
		FileOutputStream fos = new FileOutputStream(filename);
		try {
			fos.write(bytes);
			fos.write(checksumBytes);
			fos.flush();
		} finally {
			fos.close();
		}
	}
	//******************** service methods *****************************
	private byte[] encode(byte from[]) {
		// Each byte is XORed with the top five bits of a running int state, so only its low five
		// bits change. The output byte is then mixed into the state, so decode, which feeds in the
		// same encoded byte, produces the same key sequence.
		int xor_val = 0xe7f931c2;
		byte to[] = new byte[from.length];
		for (int i = 0; i < to.length; i++) {
			int from_value = from[i];
			int value = from_value ^ ((xor_val >> 27) & 0x1f);
			//fill the xor_value
			xor_val ^= value;
			xor_val ^= (xor_val << 5);
			xor_val ^= (xor_val << 10);
			xor_val ^= (xor_val << 15);
			xor_val ^= (xor_val << 20);
			xor_val ^= (xor_val << 25);
			xor_val ^= (xor_val << 30);
			//save the byte
			to[i] = (byte)value;
		}
		return to;
	}

	private byte[] decode(byte encoded[]) {
		int xor_val = 0xe7f931c2;
		byte to[] = new byte[encoded.length];
		for (int i = 0; i < to.length; i++) {
			int from_val = encoded[i];
			int to_val = from_val ^ ((xor_val >> 27) & 0x1f);
			//fill the xor_value
			xor_val ^= from_val;
			xor_val ^= (xor_val << 5);
			xor_val ^= (xor_val << 10);
			xor_val ^= (xor_val << 15);
			xor_val ^= (xor_val << 20);
			xor_val ^= (xor_val << 25);
			xor_val ^= (xor_val << 30);
			//save the byte
			to[i] = (byte)to_val;
		}
		return to;
	}

	private long countCheckSum(byte bytes[], int offset, int length) {
		long sum = 0;
		for (int i = offset; i < offset+length; i++) {
			sum += bytes[i];
		}
		return sum;
	}
}
