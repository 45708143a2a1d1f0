/*
 * Parses and builds NTLM handshake messages. Header values are Base64-decoded after dropping their
 * first five characters. Fields are located through little-endian 16-bit length/offset
 * descriptors, which are bounds-checked before use, and a type 2 reply is built by copying a fixed
 * template.
 */
package com.ralnono.edoceo.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.util.Base64;

public class NtlmAuth{

    /**
     * A fixed 40-byte template; encodeType2Message overwrites its eight bytes at offset 24 with
     * the challenge.
     */
    public final static byte  NtmlMsg2[]={ 0x4e, 0x54, 0x4c, 0x4d, 0x53, 0x53, 0x50, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0x28, 0, 0, 0, 6, (byte)0x82, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0}; // type 2 msg
 
    public static String[] decodeNTLM(String ntlmMessage){
      String[] result=new String[2];
      byte[] src=Base64.decode(ntlmMessage.substring(5));
      // Reads two descriptors, with lengths at 16 and 24 and offsets at 20 and 28, and decodes
      // each field with the platform default charset.
      int len = readInt2(src, 16);
      int off = readInt2(src, 20);
      checkField(src, off, len);
      result[0]=new String(src, off, len);
      len = readInt2(src, 24);
      off = readInt2(src, 28);
      checkField(src, off, len);
      result[1]=new String(src, off, len);
      return result;
    }

    public static int messageType(String ntlmMessage){
    byte[] src=Base64.decode(ntlmMessage.substring(5));
    return readInt2(src,8);
    }

    public static int readInt(byte[] src, int srcIndex){return src[srcIndex] & 0xFF;}

    public static int readInt2(byte[] src, int srcIndex){
    if (srcIndex < 0 || srcIndex > src.length - 2)
        throw new IllegalArgumentException("NTLM message too short");
    // Little-endian unsigned 16-bit read: the bytes 0x28, 0x01 give 0x0128 = 296.
    return (src[srcIndex] & 0xFF) + (((src[srcIndex+1] & 0xFF) << 8));
    }

    private static void checkField(byte[] src, int off, int len){
    // The test is written as off > length - len so that off + len cannot overflow.
    if (off < 0 || len < 0 || off > src.length - len)
        throw new IllegalArgumentException("NTLM field out of range");
    }
 
	public static NtlmPasswordAuthentication decodeType3Message(byte[] src)
		throws UnsupportedEncodingException {
		byte[] lm_hash;
		byte[] nt_hash;

		// The descriptor pairs at 12/16, 20/24, 28/32 and 36/40 give the LM hash, NT hash, domain
		// and user; the password argument is passed as null.
		int len = readInt2(src, 12);
		int off = readInt2(src, 16);
		checkField(src, off, len);
		lm_hash = new byte[len];
		java.lang.System.arraycopy(src, off, lm_hash, 0, len);
		len = readInt2(src, 20);
		off = readInt2(src, 24);
		checkField(src, off, len);
		nt_hash = new byte[len];
		java.lang.System.arraycopy(src, off, nt_hash, 0, len);
		len = readInt2(src, 28);
		off = readInt2(src, 32);
		checkField(src, off, len);
		String domain = new String(src, off, len);
		len = readInt2(src, 36);
		off = readInt2(src, 40);
		checkField(src, off, len);
		String user = new String(src, off, len);

		return new NtlmPasswordAuthentication(
			domain, user, null, lm_hash, nt_hash);
	}

	public static int encodeType2Message(byte[] src, byte[] dst, byte[] challenge)
		throws IOException {
		// dst needs at least 40 bytes and challenge at least 8; the return value is the number of
		// bytes written.
		java.lang.System.arraycopy(NtmlMsg2, 0, dst, 0, 40);
		java.lang.System.arraycopy(challenge, 0, dst, 24, 8);
		return 40;
	}
}
