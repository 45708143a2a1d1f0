/*
 * Parses a comma-separated integer filter expression into inclusive ranges to accept and ranges to
 * reject, then tests values against them. parseExpression runs once from the constructor as a
 * character state machine: state 0 reads the start of an item, 1 the first number, 2 and 3 the
 * '..' and second number, 4 and 5 the bound after '<' or '>', and 6 ends. matchInt checks rejected
 * ranges before accepted ones, so a rejection wins.
 */
package com.ralnono.edoceo.comparators;

import java.util.Vector;

/**
 * Integer filter.<br>
 * <br>
 * Syntax: expression consists of comma separated intervals.<br>
 * Interval types: single value (5), interval (5..7), less ( <10), greater (>
 * -10), negative (!10..19), not supported ( 19..10).
 * 
 */
public class IntegerFilter extends ComparatorFilter {
	// --- data ---
	private Interval[] _intervals;
	/**
	 * Holds the ranges from items marked with '!'; an empty array rejects nothing.
	 */
	private Interval[] _intervalsN;

	/**
	 * Both ends of the range are included; when min exceeds max, as for 19..10, no value is
	 * contained.
	 */
	protected class Interval {
		public int min;
		public int max;
		public Interval(int min, int max) {
			this.min=min; this.max=max;
		}
		public boolean contains(int i) {
			if (i>=min && i<=max)
				return true;
			return false;
		}
	}
	
	// --- processing data ---
	private Vector _tempIntervals;
	/**
	 * These working lists are used only while parsing, before being copied into the arrays above.
	 */
	private Vector _tempIntervalsN;

	public IntegerFilter(String expr) {
		parseExpression(expr);
	}

	public boolean match(Object o) {
		return matchInt(((Integer)o).intValue());
	}
	
	public boolean matchInt(int i) {
		// check negative intervals
		for (int j=0; j<_intervalsN.length; j++)
			if (_intervalsN[j].contains(i))
				return false;

		// check positive intervals
		for (int j=0; j<_intervals.length; j++)
			if (_intervals[j].contains(i))
				return true;
		
		return false;
	}
	
	/**
	 * Creates intervals (_intervals, _intervalsN) from String expression.
	 */
	private void parseExpression(String expr) {
		// A null or empty expression accepts every int.
		if (expr==null || expr.length()==0) {
			_intervals = new Interval[] { new Interval(Integer.MIN_VALUE, Integer.MAX_VALUE) };
			_intervalsN = new Interval[0];
			return;
		}
			
		_tempIntervals = new Vector();
		_tempIntervalsN = new Vector();
		int pos=0;
		
		char ch;
		int c1=0, c2=0;
		boolean neg = false;
		int sign = 1;
		int state = 0;
		
outer_loop:		
		while (state!=6) {
			if (pos >= expr.length())
				ch='#';
			else
				ch = expr.charAt(pos++);
			
			// skip spaces, the end of input reads as '#'
			while (ch==' ') {
				if (pos == expr.length())
					ch = '#';
				else
					ch = expr.charAt(pos++);
			}
				
			// a character not accepted by a state is tried against the following states
			switch (state) {
				// searching, reading
				case 0:
					if (ch>='0' && ch<='9') {
						c1 = ch-'0';
						state = 1;
						continue outer_loop;
					}
					if (ch=='-') {
						c1 = 0;
						sign = -1;
						state = 1;
						continue outer_loop;
					}
					if (ch=='!') {
						// Each '!' flips the flag, so '!!5' saves 5 as an accepted value.
						neg = !neg;
						state = 0;
						continue outer_loop;
					}
					if (ch=='<') {
						// '<10' saves [Integer.MIN_VALUE, 9], since subtracting one from c2 makes
						// the bound exclusive.
						c1 = Integer.MIN_VALUE;
						c2 = 0;
						state = 4;
						continue outer_loop;
					}
					if (ch=='>') {
						c1 = 0;
						// '>-10' reads the sign and 10 in state 5 and saves [-9,
						// Integer.MAX_VALUE].
						c2 = Integer.MAX_VALUE;
						state = 5;
						continue outer_loop;
					}
					if (ch=='#') {
						state = 6;
						continue outer_loop;
					}
					if (ch==' ') {
						state = 0;
						continue outer_loop;
					}

				// first integer
				case 1:
					if (ch>='0' && ch<='9') {
						c1 = 10*c1 + (ch-'0');
						state = 1;
						continue outer_loop;
					}
					if (ch=='.') {
						// The sign is applied here because the second number keeps its own;
						// '-3..-1' gives c1 -3, then state 3 reads '-' and 1, giving [-3,-1].
						c1 = sign*c1;
						sign = 1;
						state = 2;
						continue outer_loop;
					}
					if (ch==',') {
						saveInt(neg, sign*c1, sign*c1);
						neg = false;
						sign = 1;
						state = 0;
						continue outer_loop;
					}
					if (ch=='#') {
						saveInt(neg, sign*c1, sign*c1);
						state = 6;
						continue outer_loop;
					}
				
				// second dot
				case 2:
					if (ch=='.') {
						c2=0;
						state = 3;
						continue outer_loop;
					}
				
				// second integer
				case 3:
					if (ch>='0' && ch<='9') {
						c2 = 10*c2 + (ch-'0');
						state = 3;
						continue outer_loop;
					}
					if (ch=='-') {
						sign = -1;
						state = 3;
						continue outer_loop;
					}
					if (ch==',') {
						saveInt(neg, c1, sign*c2);
						neg = false;
						sign = 1;
						state = 0;
						continue outer_loop;
					}
					if (ch=='#') {
						saveInt(neg, c1, sign*c2);
						state = 6;
						continue outer_loop;
					}
					
				// after '<' 
				case 4:
					if (ch>='0' && ch<='9') {
						c2 = 10*c2 + (ch-'0');
						state = 4;
						continue outer_loop;
					}
					if (ch=='-') {
						sign = -1;
						state = 4;
						continue outer_loop;
					}
					if (ch==',') {
						saveInt(neg, c1, sign*c2-1);
						neg = false;
						sign = 1;
						state = 0;
						continue outer_loop;
					}
					if (ch=='#') {
						saveInt(neg, c1, sign*c2-1);
						state = 6;
						continue outer_loop;
					}

				// after '>' 
				case 5:
					if (ch>='0' && ch<='9') {
						c1 = 10*c1 + (ch-'0');
						state = 5;
						continue outer_loop;
					}
					if (ch=='-') {
						sign = -1;
						state = 5;
						continue outer_loop;
					}
					if (ch==',') {
						saveInt(neg, sign*c1+1, c2);
						neg = false;
						sign = 1;
						state = 0;
						continue outer_loop;
					}
					if (ch=='#') {
						saveInt(neg, sign*c1+1, c2);
						state = 6;
						continue outer_loop;
					}
					// No state took the character, so parsing ends and ranges already saved stay;
					// '5,x' yields just [5,5].
					break;
				}
			// unexpected character, stop parsing
			state = 6;
			}

		// save all intervals
		if (_tempIntervals.size() == 0)
			_tempIntervals.add(new Interval(Integer.MIN_VALUE, Integer.MAX_VALUE));
		// With only '!' items, such as '!5', the full range added above makes every value except 5
		// match.
		_intervals = new Interval[_tempIntervals.size()];
		_tempIntervals.copyInto(_intervals);
		_intervalsN = new Interval[_tempIntervalsN.size()];
		_tempIntervalsN.copyInto(_intervalsN);
	}
	
	/**
	 * Routes the range to the rejected or the accepted list by the '!' flag.
	 */
	private void saveInt(boolean neg, int c1, int c2) {
		if (neg)
			_tempIntervalsN.add(new Interval(c1, c2));
		else
			_tempIntervals.add(new Interval(c1, c2));
	}
}
