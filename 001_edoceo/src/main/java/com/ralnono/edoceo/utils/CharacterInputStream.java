package com.ralnono.edoceo.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import sun.io.CharToByteConverter;

/**
 * byte input stream over a character stream, characters are converted 
 * to bytes in a given encoding
 */
public class CharacterInputStream extends InputStream {
    
	/** input character stream */
	Reader _reader;
    
	/** character-to-byte converter */
	CharToByteConverter _converter;
	
	/**
	 * constructor
	 * @param reader input character stream
	 * @param encoding for character coding
	 * @exception IOException
	 */
	public CharacterInputStream(Reader reader, String encoding) throws IOException	
	{
		_converter = CharToByteConverter.getConverter(encoding);
		_reader = reader;		
	}
	
	/**
	 * Reads characters from the reader and stores them 
	 * converted to bytes in the array.
	 *  
	 * @param array a array with converted bytes
	 * @param from start offset in the array
	 * @param to end offset in the array
	 * @return number of bytes
	 * @exception IOException
	 */
	public int read(byte[] array, int from, int to) throws IOException
	{
		char[] characters = new char[to - from];
		int size = _reader.read(characters);
		if (size > 0)
			size = _converter.convert(characters, 0, size, array, from, to);
		return size;
	}
	
	/**
	 * Reads characters from the reader and stores them 
	 * converted to bytes in the array.
	 *  
	 * @param array a array with converted bytes
	 * @return number of bytes
	 * @exception IOException
	 */
	public int read(byte[] array) throws IOException
	{
		 return read(array, 0, array.length);
	}
	
	/**
	 * read a byte from the stream
	 * @return the converted byte, or -1 at the end of the stream
	 * @exception IOException
	 */
	public int read() throws IOException 
	{
		byte[] bytes = new byte[1];
		return (read(bytes) > 0) ? (bytes[0] & 0xFF) : -1;
	}

	/**
	 * close the stream
	 * @exception IOException
	 */
	public void close() throws IOException
	{		
		_reader.close();
	}

}
