/*
 * Base for string tables addressed by integer id rather than by string key. A subclass lists (id,
 * text) pairs, the constructor spreads them into an array indexed by id, and getString(int) reads
 * from that array. The ResourceBundle key lookup is left empty.
 */
package com.ralnono.edoceo.application;

import java.util.ListResourceBundle;

public abstract class AppStrings extends ListResourceBundle
{


	public static class
	Value
	{
		public int _id;
		public String _value;

		public
		Value (int id, String value)
		{
			_id = id;
			_value = value;
		}
    
    
		public int
		hashCode()
		{
			return _id;
		}

    
		public boolean
		equals (Object obj)
		{
			if (_id == ((Value)obj)._id)
			  return true;
		  return false;
		}
	}


	private String[] _contents;

	
	private String[][] _def_content;
	
	
	/**
	 * Runs the subclass's getValues before the subclass constructor body, so getValues must not
	 * rely on subclass instance fields.
	 */
	protected
	AppStrings()
	throws ArrayIndexOutOfBoundsException
	{
		setContent(getValues());
	}

	
	protected
	AppStrings(Value[] contents)
	throws ArrayIndexOutOfBoundsException
	{
		setContent(contents);
	}


	/**
	 * Sizes the array to the largest id plus one: ids 0, 2 and 5 give six slots, with 1, 3 and 4
	 * left null. A negative id, or an id whose slot already holds text, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private
	void setContent (Value[] contents)
	throws ArrayIndexOutOfBoundsException
	{
		int len = 0;
		for (int i = 0; i < contents.length; i++)
		{
			if (contents[i]._id < 0)
			{
				System.err.println ("AppStrings() - bad string id: "+ contents[i]._id);
				throw new ArrayIndexOutOfBoundsException(contents[i]._id);
			}
			if (len < contents[i]._id)
			  len = contents[i]._id;
		}

		_contents = new String[len+1];
	  for (int i = 0; i < contents.length; i++)
		{
			if (_contents[contents[i]._id] != null)
			{
				System.err.println ("AppStrings() - bad string id: "+ contents[i]._id);
				throw new ArrayIndexOutOfBoundsException(contents[i]._id);
			}
		  _contents[contents[i]._id] = contents[i]._value;
		}
		
		_def_content = new String[0][0];
	}


	public abstract Value[] getValues();
  
  
  
  // Strings are served by id through getString; the bundle itself stays empty.
  public final Object[][] getContents() 
  {
    return _def_content;
  }
  

	public boolean
	isString (int id)
	{
		if (id < 0 || id > (_contents.length - 1))
		  return false;
		if (_contents[id] != null)
			return true;
		return false;
	}
  

	/**
	 * An out-of-range id is logged and yields null, and an in-range id with no text also yields
	 * null but is not logged.
	 */
	public String
	getString (int id)
	{
		String rv;

		try
		{
			rv = _contents[id];
		}
		catch (ArrayIndexOutOfBoundsException ex)
		{
			Edoceo.getApp().logError (3, "AppStrings() - bad string id: "+ id);
			rv = null;
		}

		return rv;
	}
}
