/*
 * Checks a signed licence record and reads the licence count from it. The raw bytes are first
 * unscrambled with a rolling XOR and then verified with SHA1withDSA against the given public key.
 * Only after that is a fixed text field parsed. Both constructors pass one stream to initObject,
 * and any failure reaches the caller as an IOException.
 */
package com.ralnono.edoceo.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

public class LicFile
{
    private int _licences;
    public LicFile(PublicKey pubKey,InputStream istream) throws IOException {
        initObject(pubKey,istream);
    }
    
    public LicFile(PublicKey pubKey,String licFile) throws IOException {
        FileInputStream fstream = null;
        try {
            fstream = new FileInputStream(licFile);
            initObject(pubKey,fstream);
        }
        finally {
            if (fstream != null) {
                fstream.close();
            }
            
        }
    }
    
    private void initObject(PublicKey pubKey,InputStream istream) throws IOException {
        try {
            Signature dsa = Signature.getInstance("SHA1withDSA");
            dsa.initVerify(pubKey);
            
            byte[] data = new byte[1024];
            int size = istream.read(data);
            // Only one read is made, and the licence is accepted only if that read returns exactly
            // 768 bytes.
            if (size != 768)
                throw new StreamCorruptedException("bad licence length");
            
            data = decode(data);
            int startPos = 512;
            // The byte at offset 512 gives the signature length, and the signature follows it. For
            // example, a length of 46 puts the signature at 513..558 and the pad byte at 559.
            int length = (int)data[startPos];
            
            
            byte[] sign = new byte[length];
            byte pattern = data[startPos + length + 1];
            System.arraycopy(data,startPos + 1,sign,0,length);
            // In that example, offsets 512..558 are overwritten with the pad byte, so the signed
            // content is the decoded record with its length byte and signature blanked out.
            for (int i = startPos; i < startPos + sign.length + 1; i++)
                data[i] = pattern;
            
            dsa.update(data,0,size);
            
            if (!dsa.verify(sign)) {
                throw new StreamCorruptedException("bad licence sign");
            }
            
            parse(data);
        }   
        catch (IOException ex) {
            throw ex;
        }
        catch (GeneralSecurityException ex) {
            throw new IOException(ex.toString());
        }
    }
    
    /**
     * Each output byte is the input byte XORed with the top five bits of a 32-bit state. The state
     * is then mixed with the encoded input byte, so every byte depends on all earlier ones and
     * decoding must start at offset 0.
     */
    private byte[] decode(byte[] encoded) {
        int xor_val = 0xe7f931c2;
        byte[] to = new byte[encoded.length];
        for (int i = 0; i < to.length; i++) {
            int from_val = (int)encoded[i];
            
            int to_val = from_val ^ ((xor_val >> 0x1b) & 0x1f);
            xor_val ^= from_val;
            xor_val ^= xor_val << 0x5;
            xor_val ^= xor_val << 0xa;
            xor_val ^= xor_val << 0xf;
            xor_val ^= xor_val << 0x14;
            xor_val ^= xor_val << 0x19;
            xor_val ^= xor_val << 0x1e;
            to[i] = (byte)to_val;
        }
        return to;
    }
    
    private void parse(byte[] data) throws IOException {
        try {
            // The count is ten ISO-8859-1 characters at offset 64, trimmed: "    25    " gives 25.
            // Any failure becomes a StreamCorruptedException.
            String licences = new String(data,64,10,"8859_1");
            _licences = Integer.parseInt(licences.trim());
        }
        catch (Throwable ex) {
            throw new StreamCorruptedException("bad data");
        }
    }
    
    public int getMaxLicences() {
        return _licences;
    }
}
