package com.ralnono.edoceo.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CoderResult;
import java.nio.charset.CharsetEncoder;

/**
 * byte input stream over a character stream, characters are converted 
 * to bytes in a given encoding
 */
public class CharacterInputStream extends InputStream {
    
	/** input character stream */
	Reader _reader;
    
	/** character-to-byte converter */
	CharsetEncoder _converter;

	/** converted bytes not yet read */
	ByteBuffer _pending = ByteBuffer.allocate(0);

	/** a high surrogate waiting for its pair */
	char[] _carry = new char[0];
	
	/**
	 * constructor
	 * @param reader input character stream
	 * @param encoding for character coding
	 * @exception IOException
	 */
	public CharacterInputStream(Reader reader, String encoding) throws IOException	
	{
		try
		{
			_converter = Charset.forName(encoding).newEncoder()
				.onUnmappableCharacter(java.nio.charset.CodingErrorAction.REPLACE);
		}
		catch (IllegalArgumentException e)
		{
			throw new java.io.UnsupportedEncodingException(encoding);
		}
		_reader = reader;		
	}
	
	/**
	 * Reads characters from the reader and stores them 
	 * converted to bytes in the array.
	 *  
	 * @param array a array with converted bytes
	 * @param from start offset in the array
	 * @param length maximum number of bytes to read
	 * @return number of bytes
	 * @exception IOException
	 */
	public int read(byte[] array, int from, int length) throws IOException
	{
		if (!_pending.hasRemaining())
		{
			if (_carry == null)
				return -1;
			char[] characters = new char[Math.max(length, 2)];
			System.arraycopy(_carry, 0, characters, 0, _carry.length);
			int size = _reader.read(characters, _carry.length, characters.length - _carry.length);
			if (size < 0)
			{
				_pending = ByteBuffer.allocate((int) Math.ceil((_carry.length + 1) * _converter.maxBytesPerChar()));
				CoderResult result = _converter.encode(CharBuffer.wrap(_carry), _pending, true);
				if (!result.isError())
					result = _converter.flush(_pending);
				if (result.isError())
					result.throwException();
				_pending.flip();
				_carry = null;
				return read(array, from, length);
			}
			size += _carry.length;
			_carry = new char[0];
			if (Character.isHighSurrogate(characters[size - 1]))
				_carry = new char[] { characters[--size] };
			_pending = ByteBuffer.allocate((int) Math.ceil(size * _converter.maxBytesPerChar()));
			CoderResult result = _converter.encode(CharBuffer.wrap(characters, 0, size), _pending, false);
			if (result.isError())
				result.throwException();
			_pending.flip();
		}
		int size = Math.min(length, _pending.remaining());
		_pending.get(array, from, size);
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
