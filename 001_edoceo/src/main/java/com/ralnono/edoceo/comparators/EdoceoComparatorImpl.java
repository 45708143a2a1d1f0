/*
 * Base for paged, filtered and sorted list views over records from a ComparatorDataSource. set
 * normalises filters and order to the length of cols. It then either re-sorts the current _values
 * when only the order moved, or fetches, filters and sorts anew through unpack. Each read passes
 * through checkComparatorState, which reloads when pack has dropped _values or when the subclass's
 * getState no longer matches _lastState. Subclasses supply the state counter, type code, column
 * check, filter and compare.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.application.Edoceo;

import java.text.Collator;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Locale;

public abstract class EdoceoComparatorImpl implements EdoceoComparator
{

	protected int[] _order;
	protected int[] _cols;
	protected String[] _filters;
	protected ComparatorDataSource _dataSource;
	protected Object[] _values;
	protected int _lastVisitedPageNumber;
	protected int _lastState;
	protected Locale _locale;
	protected Collator _collator;
	protected DateFormat _dateFormat;

// EdoceoComparatorImpl is not supposed to be used without _dataSource set !

	protected EdoceoComparatorImpl( int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale )
	{
		// checkCols runs before any field here is set, and in a subclass before that subclass's
		// own fields are initialised, so overrides can rely only on the argument.
		if ( !checkCols( cols ) )
		{
			throw new RuntimeException( "EdoceoComparator - BAD PARAMS - Unsupported sort constant" );
		}
		// Order, columns and filters are not stored here; subclasses follow with set before any
		// read.
		_dataSource = dataSource;
		_locale = locale;
		_collator = Collator.getInstance( locale );
		// Primary strength makes the collator ignore case and accent differences.
		_collator.setStrength( Collator.PRIMARY );
		// Dates use a fixed Czech short format whatever _locale is.
		_dateFormat = DateFormat.getDateInstance( DateFormat.SHORT, new Locale( "cs", "CZ" ) );
	}

// Avoid this constructor !!! Better use _dataSource

	protected EdoceoComparatorImpl( int[] order, int[] cols, Locale locale )
	{
		if ( !checkCols( cols ) )
		{
			throw new RuntimeException( "EdoceoComparator - BAD PARAMS - Unsupported sort constant" );
		}
		// Stores order and columns but no data source or filters, which is enough for compare
		// alone, as in EnrollmentComparator.sortArray.
		_locale = locale;
		_collator = Collator.getInstance( locale );
		_collator.setStrength( Collator.PRIMARY );
		_dateFormat = DateFormat.getDateInstance( DateFormat.SHORT, new Locale( "cs", "CZ" ) );
		_order = order;
		_cols = cols;
	}

	protected abstract int getState();

	public abstract int getType();

	public int[] getOrder()
	{
		// Clones keep callers from altering the comparator's own arrays.
		return ( int[] ) ( _order.clone() );
	}

	public int getOrder( int priority )
	{
		return _order[priority];
	}

	public int[] getCols()
	{
		return ( int[] ) ( _cols.clone() );
	}

	public int getCol( int priority )
	{
		return _cols[priority];
	}

	public String[] getFilters()
	{
		return ( String[] ) ( _filters.clone() );
	}

	public String getFilter( int priority )
	{
		return _filters[priority];
	}

	public boolean isSorted()
	{
		if ( _cols.length > 0 )
		{
			return true;
		}
		return false;
	}

	public int getObjectID()
	{
		return 0;
	}

	public int[] getObjectIDs()
	{
		return new int[0];
	}

	public void set( int[] order, int[] cols, String[] filters )
	{
		// Example: cols of length 3, filters {"Ab", null} and order {1} give f {"ab", "", ""} and
		// o {1, 0, 0}; entries beyond the column count are dropped. Lower-casing here lets
		// subclass filters test against lower-cased field text.
		String[] f = new String[cols.length];

		if ( filters.length > cols.length )
		{
			for ( int i = 0; i < cols.length; i++ )
			{
				if ( filters[i] != null )
				{
					f[i] = filters[i].toLowerCase();
				}
				else
				{
					f[i] = "";
				}
			}
		}
		else
		{
			for ( int i = 0; i < filters.length; i++ )
			{
				if ( filters[i] != null )
				{
					f[i] = filters[i].toLowerCase();
				}
				else
				{
					f[i] = "";
				}
			}
			for ( int i = filters.length; i < cols.length; i++ )
			{
				f[i] = "";
			}
		}
		int[] o = new int[cols.length];
		if ( order.length > cols.length )
		{
			for ( int i = 0; i < cols.length; i++ )
			{
				o[i] = order[i];
			}
		}
		else
		{
			for ( int i = 0; i < order.length; i++ )
			{
				o[i] = order[i];
			}
			for ( int i = order.length; i < cols.length; i++ )
			{
				o[i] = 0;
			}
		}
		// The fast path applies only when data is loaded, the column count and state are
		// unchanged, and every filter and column equals the previous one. Then only the order
		// changes, and the loaded values are re-sorted without refetching.
		if ( ( _values != null ) && ( _cols != null ) && ( _filters != null ) && ( _cols.length == cols.length ) && ( _lastState == getState() ) ) // pokud se zmenily jen filtry, nebo razeni,
		// ale ne obsah tabulky,
		// nechceme tridit a filtrovat cely objekt
		{
			boolean filterChanged = false;
			for ( int i = 0; i < cols.length; i++ )
			{
				if ( !_filters[i].equals( f[i] ) )
				{
					filterChanged = true;
				}
			}
			boolean colsChanged = false;
			for ( int i = 0; i < cols.length; i++ )
			{
				if ( _cols[i] != cols[i] )
				{
					colsChanged = true;
				}
			}
			if ( !( filterChanged || colsChanged ) )
			{
				_lastVisitedPageNumber = 0;
				_order = o;
				unpackWithoutFiltering();
				return;
			}
		}
		_cols = cols;
		_values = null;
		_lastVisitedPageNumber = 0;
		// Recording the state before unpack keeps the next checkComparatorState from loading
		// again.
		_lastState = getState();
		_filters = f;
		_order = o;
		unpack();
	}

	public Object[] get( int pageNum, int pageSize )
	{
		if ( pageNum < 0 || pageSize < 1 )
		{
			return null;
		}
		checkComparatorState();
		int size = pageSize;
		int pos = pageNum * pageSize;
		// With 25 values and pageSize 10, page 1 copies items 10 to 19. Page 2 gives 25/10 == 2,
		// so it copies 5 items from 20. Page 3 exceeds the quotient and yields an empty array.
		// With exactly 20 values, page 2 also comes back empty.
		if ( ( ( _values.length / pageSize ) < pageNum ) )
		{
			size = 0;
			pos = 0;
		}
		if ( ( ( _values.length / pageSize ) == pageNum ) )
		{
			size = _values.length % pageSize;
		}
		Object[] vals = new Object[size];
		System.arraycopy( _values, pos, vals, 0, size );
		return vals;
	}

	public Object get( int index )
	{
		checkComparatorState();
		// Null for any index outside the loaded values.
		if ( index < 0 || index >= _values.length )
		{
			return null;
		}
		return _values[index];
	}

	public boolean isFirst( int pageNum, int pageSize )
	{
		checkComparatorState();
		// The answer depends only on the argument; the state check just refreshes data as a side
		// effect.
		if ( pageNum == 0 )
		{
			return true;
		}
		return false;
	}

	public boolean isFirst( int index )
	{
		checkComparatorState();
		if ( index == 0 )
		{
			return true;
		}
		return false;
	}

	public boolean isLast( int pageNum, int pageSize )
	{
		if ( pageNum < 0 || pageSize < 1 )
		{
			return false;
		}
		checkComparatorState();
		// An empty list makes every valid page the last.
		if ( ( _values.length == 0 ) ||
				( getPageCount( pageSize ) - 1 == pageNum ) )
		{
			return true;
		}
		return false;
	}

	public boolean isLast( int index )
	{
		checkComparatorState();
		if ( index == _values.length - 1 )
		{
			return true;
		}
		return false;
	}

	public int getPageCount( int pageSize )
	{
		if ( pageSize < 1 )
		{
			return -1;
		}
		checkComparatorState();
		// Ceiling division, e.g. 25 values at size 10 gives 3.
		return ( _values.length / pageSize ) + ( ( ( _values.length % pageSize ) == 0 ) ? 0 : 1 );
	}

	public int getItemCount()
	{
		checkComparatorState();
		return _values.length;
	}

	public void rememberLastVisitedPage( int pageNum )
	{
		// set resets this to 0 whenever it reloads or re-sorts.
		_lastVisitedPageNumber = pageNum;
	}

	public int getLastVisitedPage()
	{
		return _lastVisitedPageNumber;
	}

	public boolean isPacked()
	{
		if ( _values == null )
		{
			return true;
		}
		return false;
	}

	public void pack()
	{
		_values = null;
	}

	protected abstract Object[] filter( Object[] vals );

	/**
	 * Filter first, then sort using this object's compare. On AppException the list is empty until
	 * the next pack() or change of state; list pages repack on each visit.
	 */
	protected void unpack()
	{
		try
		{
			_values = filter( getData() );
			Arrays.sort( _values, this );
		}
		catch ( AppException ex )
		{
			Edoceo.getApp().logError( 5, "EdoceoComparatorImpl.unpack(): " + ex.getMessage() );
			_values = new Object[0];
		}
	}

	protected Object[] getData() throws AppException
	{
		Object[] objects = _dataSource.getComparatorData( getType() );
		return objects;
	}

	protected void unpackWithoutFiltering()
	{
		// Re-sorts the loaded values in place with the current _order; nothing is refetched or
		// refiltered.
		Arrays.sort( _values, this );
	}

	public boolean equals( Object obj )
	{
		return false;
	}

	protected void checkComparatorState()
	{
		// A change reported by getState drops and refetches the data, so each instance follows
		// changes lazily on its next read.
		if ( _values == null )
		{
			_lastState = getState();
			unpack();
		}
		else if ( _lastState != getState() )
		{
			_lastState = getState();
			_values = null;
			unpack();
		}
	}

	protected abstract boolean checkCols( int[] cols );

	public abstract int compare( Object o1, Object o2 );
}
