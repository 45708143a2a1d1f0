/*
 * Orders and filters UserGroup objects by numbered columns paired with a direction in _order and a
 * filter string in _filters. compare returns the first nonzero column difference times that
 * column's direction, using only ID, name and description. Column 54 works only in filter, where
 * it selects groups by their assignment to a course group in the AdvancedProfile. A static counter
 * changed by stateChanged and read through getState is shared by every instance, and sortArray
 * sorts in place with a comparator built without filters.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.AdvancedProfile;
import com.ralnono.edoceo.CourseGroup;
import com.ralnono.edoceo.UserGroup;
import com.ralnono.edoceo.user.extend.CourseGroupImpl;
import com.ralnono.edoceo.utils.StringUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * UGroupComparator sorts and filters UserGroup objects by column.
 *
 **/

public class UGroupComparator extends EdoceoComparatorImpl
{
  /**
   * Static, so it is shared by every UGroupComparator instance.
   */
  private static int _state=0;
  private AdvancedProfile _profile;
  
  public UGroupComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, AdvancedProfile profile)
  {
    super(order, cols, filters, dataSource, locale);
    _profile = profile;
    set(order, cols, filters);
  }

  protected UGroupComparator(int[] order, int[] cols, Locale locale, AdvancedProfile profile)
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
  
  public static void sortArray(Object[] array, int[] order, int[] cols, Locale locale, AdvancedProfile profile)
  {
    UGroupComparator comp =
      new UGroupComparator(order, cols, locale, profile);
    Arrays.sort(array, comp);    
  }
  
  public int getType()
  {
    return 5;
  }
  
  public int compare(Object o1, Object o2)
  {
    // Nulls sort after all groups, and two nulls are equal.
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
      if (_order[i] != 0)
      {
        // Column 54 has no case here, so c stays 0 and the next enabled column decides.
        switch (_cols[i])
        {
          case 52:
            c = (((UserGroup)o1).getID() - ((UserGroup)o2).getID());
            break;
          case 53:
            c = _collator.compare(((UserGroup)o1).getName(), 
                                  ((UserGroup)o2).getName());
            break;
          case 55:
            c = _collator.compare(((UserGroup)o1).getDescription(), 
                                  ((UserGroup)o2).getDescription());
            break;
        }
        
        if (c != 0)
        {
          return c*_order[i];
        }
      }
    }
    
    return 0;
  }
  
  protected Object[] filter(Object[] vals)
  {
    Vector v = new Vector();
    ComparatorFilter[] filters = createFilters();
    boolean match;
    
    for (int i=0; i<vals.length; i++)
    {
      match = true;
      for (int j=0; j<_cols.length; j++)
      {
        // Null or empty filter strings leave the column unchecked.
        if ((_filters[j] != null) && (!_filters[j].equals("")))
        { 
          UserGroup ugroup = (UserGroup)vals[i];
          switch (_cols[j])
          {
            case 52:
              match = filters[j].matchInt(ugroup.getID());
              break;
            case 53:
              // The name is lowercased with the comparator's locale and searched for the stored
              // filter string as a substring.
              if (ugroup.getName().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              } 
              break;
            case 54:
            {
              // Starts false so a group is kept only when one of the branches below finds it.
              match = false;
              
              // When StringUtils.isBlank accepts the filter string, membership is checked against
              // the profile's getAssignUserGroupsToCourseGroup list.
              if (StringUtils.isBlank(_filters[j]))
              {
                UserGroup[] u_group = _profile.getAssignUserGroupsToCourseGroup();  
                for (int k = 0; k < u_group.length; k++)
                {
                  if (ugroup.getID() == u_group[k].getID())
                  {
                    match = true;
                    break;
                  }
                  match = false;
                }
              }
              else
              {
                // A positive number keeps only groups assigned to that course group, e.g. "7"
                // keeps groups listed in course group 7; an unknown course group keeps none.
                int CGroupID = StringUtils.parseInt(_filters[j]);
                if(CGroupID > 0)
                {
                  CourseGroup c_group = _profile.getCourseGroup(CGroupID);
                  if (c_group != null)
                  {
                      // The course group is cast to CourseGroupImpl to reach its assigned user
                      // groups.
                      UserGroup[] u_group = ((CourseGroupImpl)c_group).getAssignUserGroups();
                      for(int k = 0; k < u_group.length; k++)
                      {
                        if(ugroup.getID() == u_group[k].getID())
                        {
                          match = true;
                          break;
                        }
                        match = false;
                      }
                  }
                  else
                  {
                    match = false;
                  }
                }
                else
                {
                  // A zero or negative number inverts the test, e.g. "-7" keeps groups not
                  // assigned to course group 7; an unknown course group still keeps none.
                  match = true;
                  
                  //negative means not assigned to this course group
                  CourseGroup c_group = _profile.getCourseGroup(CGroupID*-1);
                  if (c_group != null)
                  {
                      UserGroup[] u_group = ((CourseGroupImpl)c_group).getAssignUserGroups();
                      for(int k = 0; k < u_group.length; k++)
                      {
                        if(ugroup.getID() == u_group[k].getID())
                        {
                          match = false;
                          break;
                        }
                        match = true;
                      }
                  }
                  else
                  {
                    match = false;
                  }
                }
              }    
              break;   
            }
            case 55:
              if (ugroup.getDescription().toLowerCase(_locale).indexOf(_filters[j]) == -1)
              {
                match = false;  
              }   
              break;
          }
          
          // One failing column is enough to drop the group.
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
    
    // The kept groups are copied out in input order.
    Object objs[] = new Object[v.size()];
    for (int i=0; i<v.size(); i++)
    {
      objs[i] = v.get(i);
    }
    
    return objs;
  }

  protected ComparatorFilter[] createFilters()
  {
    // Only column 52 gets an IntegerFilter; the other slots stay null because filter handles them
    // as text or through the profile.
    ComparatorFilter[] filters = new ComparatorFilter[_filters.length];
    for (int i=0; i<_filters.length; i++)
    {
      switch (_cols[i])
      {
        case 52:
          filters[i] = new IntegerFilter(_filters[i]);
          break;
      }
    }
    
    return filters;
  }
  
  // Accepts only the user group columns 52 to 55.
  protected boolean checkCols(int[] cols)
  {
    // Column 54 is accepted even though compare ignores it, since it still drives filtering; any
    // other column rejects the array.
    for (int i=0; i<cols.length; i++)
    {
      switch (cols[i])
      {
        case 52:
        case 53:
        case 54:
        case 55:
          break;
        default:
          return false;
      }
    }
    
    return true;
  } 
}
