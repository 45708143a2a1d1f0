/*
 * Orders and filters Test objects by a list of numbered columns, each paired with a direction in
 * _order and an optional filter string in _filters. compare walks the columns in sequence and
 * returns the first nonzero difference times that column's direction, so later columns only break
 * ties. filter builds typed per-column filters through createFilters, then keeps a test only if
 * every non-empty filter string accepts it. Text columns are matched as lowercase substrings, and
 * the course-title column (118) reads course data from the Profile. A static counter changed by
 * stateChanged and read through getState is shared by every instance, while sortArray sorts an
 * array in place with a comparator that has no filters.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.Profile;
import com.ralnono.edoceo.Test;
import com.ralnono.edoceo.application.Edoceo;
import com.ralnono.edoceo.utils.DateUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * TestComparator sorts and filters Test objects by column.
 *
 **/

public class TestComparator extends EdoceoComparatorImpl
{
  /**
   * Being static, one stateChanged call changes what getState returns for every TestComparator at
   * once.
   */
  private static int _state=0;
  private Profile _profile;
  
  public TestComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, Profile profile)
  {
    super(order, cols, filters, dataSource, locale);
    _profile = profile;
    set(order, cols, filters);
  }

  /**
   * Leaves out filters and the data source and skips set; sortArray relies on this lighter form to
   * sort only.
   */
  protected TestComparator(int[] order, int[] cols, Locale locale, Profile profile)
  {
    super(order, cols, locale);
    _profile = profile;
  }

  protected int getState()
  {
    return _state;
  }
  
  public static void stateChanged()
  {
    _state++;
  }
  
  public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, Profile profile)
  {
    TestComparator comp =
      new TestComparator(order, cols, locale, profile);
    Arrays.sort(array, comp);    
  }
  
  public int getType()
  {
    return 16;
  }
  
  public int compare(Object o1, Object o2)
  {
    // Nulls sort after all tests: compare(null, t) is 1, compare(t, null) is -1, and two nulls are
    // equal.
    if (o1 == null)
    {
      return (o2 == null ? 0 : 1);
    }
    else if (o2 == null)
    {
      return -1;
    }
    
    int c = 0;
    for (int i=0; i<_cols.length; i++)
    {
      // A zero in _order switches a column off; otherwise its sign sets direction, e.g. titles "A"
      // and "B" with _order[i] = -1 give a negative c times -1, so "B" sorts first.
      if (_order[i] != 0)
      {
        Test test1 = (Test)o1;
        Test test2 = (Test)o2;
        switch (_cols[i])
        {
          case 104:
            c = test1.getID() - test2.getID();
            break;
          case 105:
            c = _collator.compare(test1.getTitle(), test2.getTitle());
            break;
          case 106:
            c = test1.getCourseID() - test2.getCourseID();
            break;
          case 107:
            c = DateUtils.compareTo(test1.getDateObject(), test2.getDateObject());
            break;
          case 108:
            c = _collator.compare(test1.getDescription(), test2.getDescription());
            break;
          case 109:
            c = _collator.compare(test1.getName(), test2.getName());
            break;
          case 110:
            c = _collator.compare(test1.getComment(), test2.getComment());
            break;
          case 111:
            c = test1.getMaxScore() - test2.getMaxScore();
            break;
          case 112:
            c = test1.getMinScore() - test2.getMinScore();
            break;
          case 113:
            // The XOR is true only when the flags differ; equal flags tie, otherwise the test that
            // shows right answers comes first when ascending.
            if (!(test1.showRightAnswers() ^ test2.showRightAnswers()))
            {
              c = 0;
            }
            else if (test1.showRightAnswers())
            {
              c = -1;
            }
            else
            {
              c = 1;
            }
            break;
          case 114:
            c = test1.getNumQuestins() - test2.getNumQuestins();
            break;
          case 115:
            c = test1.getNumAttempts() - test2.getNumAttempts();
            break;
          case 116:
            c = test1.getTimeLimit() - test2.getTimeLimit();
            break;
          case 117:
            // Same rule as column 113: random tests come first when ascending, and equal flags
            // tie.
            if (!(test1.isRandom() ^ test2.isRandom()))
            {
              c = 0;
            }
            else if (test1.isRandom())
            {
              c = -1;
            }
            else
            {
              c = 1;
            }
            break;
          case 118:
            // Both course IDs must resolve in the profile, since the title is read straight from
            // the returned course.
            c = _collator.compare(_profile.getCourse(test1.getCourseID()).getTitle(),_profile.getCourse(test2.getCourseID()).getTitle());
            break;
        }
        
        // c can only be 0 when reaching a column, because any nonzero result returns at once; a
        // column with no case keeps c at 0 and the next column decides.
        if (c != 0)
        {
          return c*_order[i];
        }
      }
    }
    
    // Every enabled column tied, or none was enabled.
    return 0;
  }
  
  protected Object[] filter(Object[] vals)
  {
    Vector v = new Vector();
    // The typed filters are rebuilt on each call from the current _filters strings.
    ComparatorFilter[] filters = createFilters();
    boolean match;
    
    for (int i=0; i<vals.length; i++)
    {
      match = true;
      for (int j=0; j<_cols.length; j++)
      {
        // A null or empty filter string means that column does not restrict the result.
        if ((_filters[j] != null) && (!_filters[j].equals("")))
        {
          Test test = (Test)vals[i];
          switch (_cols[j])
          {
            case 104:
              match = filters[j].matchInt(test.getID());
              break;
            case 105:
              // The field is lowercased with the comparator's locale, while the filter string is
              // used here exactly as stored.
              if (test.getTitle().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              } 
              break;
            case 106:
              match = filters[j].matchInt(test.getCourseID());
              break;
            case 107:
              match = filters[j].matchDate(test.getDateObject());
              break;
            case 108:
              if (test.getDescription().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              }   
              break;
            case 109:
              if (test.getName().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              }   
              break;
            case 110:
              if (test.getComment().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              }   
              break;
            case 111:
              match = filters[j].matchInt(test.getMaxScore());
              break;
            case 112:
              match = filters[j].matchInt(test.getMinScore());
              break;
            case 113:
              match = filters[j].matchBool(test.showRightAnswers());
              break;
            case 114:
              match = filters[j].matchInt(test.getNumQuestins());
              break;
            case 115:
              match = filters[j].matchInt(test.getNumAttempts());
              break;
            case 116:
              match = filters[j].matchInt(test.getTimeLimit());
              break;
            case 117:
              match = filters[j].matchBool(test.isRandom());
              break;   
            case 118:
              if (_profile.getCourse(test.getCourseID()).getTitle().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              }   
              break;            
          }
          
          // The first failing column rejects the test, so the remaining columns are not checked.
          if (!match)
          {
            break;
          }
        }
      }
      
      if (match)
      {
        v.add(vals[i]);
      }
    }
    
    // The kept tests are copied out in their input order.
    Object objs[] = new Object[v.size()];
    for (int i=0; i<v.size(); i++)
    {
      objs[i] = v.get(i);
    }
    
    return objs;
  }

  protected ComparatorFilter[] createFilters()
  {
    // Text columns (105, 108, 109, 110, 118) get no entry and stay null; filter never reads
    // filters[j] for them.
    ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
    for (int i=0; i<_filters.length; i++)
    {
      switch (_cols[i])
      {
        case 104:  
        case 106:
        case 111:
        case 112:
        case 114:
        case 115:
        case 116:
          filters[i] = new IntegerFilter(_filters[i]);
          break;
        case 107:
          try
          {
            filters[i] = new DateFilter(_filters[i], _locale);
          }
          catch (ParseException e)
          {
            // A date filter that cannot be parsed is logged, its string replaced with "#error",
            // and an empty DateFilter used, so filtering goes on instead of failing.
            Edoceo.getApp().logWarning(5, e.getMessage());
            _filters[i] = "#error";
            filters[i] = new DateFilter();
          }
          break;
        case 113:
        case 117:
          filters[i] = new BooleanFilter(_filters[i], true);
          break;
      }
    }
    
    return filters;
  }
  
  // Accepts only the test columns 104 to 118.
  protected boolean checkCols(int[] cols)
  {
    // An empty array passes; the first column outside 104 to 118 rejects the whole array.
    for (int i=0; i<cols.length; i++)
    {
      switch (cols[i])
      {
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
        case 109:
        case 110:
        case 111:
        case 112:
        case 113:
        case 114:
        case 115:
        case 116:
        case 117:
        case 118:
          break;
        default:
          return false;
      }
    }
    
    return true;
  } 
}
