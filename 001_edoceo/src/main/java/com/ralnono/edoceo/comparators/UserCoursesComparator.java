package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.application.AppException;

import java.util.Locale;

/**
 * Comparateur des cours d'un utilisateur
 */
public class UserCoursesComparator extends CourseComparator {
  protected int _userID;

  public UserCoursesComparator(int[] order, int[] cols, String[] filters, ComparatorDataSource dataSource, Locale locale, int userID) {
    // The data source and filters are assigned here, before set() runs at the end of this
    // constructor.
    super(order, cols, locale, null);

    _dataSource = dataSource;
    _filters = filters;
    _userID = userID;

    set(order, cols, filters);
  }

  public int getType() {
    return 11;
  }

  public int getObjectID() {
    return _userID;
  }

  /**
   * Column 26 is rejected for this comparator. All other columns go through the parent's check.
   */
  protected boolean checkCols(int[] cols) {
    for (int i=0;i<cols.length;++i) {
      switch(cols[i]) {
        case 26:
          return false;
     }
    }

    // Eviter usercourse_filter
    return super.checkCols(cols);
  }

  /**
   * Obtenir les donnees. Seul l'ID de l'utilisateur est donne a la comparator datasource.
   */
  protected Object[] getData() throws AppException {
    // Only the type (11) and the user ID are passed, so the data is limited to this user's
    // courses.
    return _dataSource.getComparatorData(getType(), _userID);
  }
}
