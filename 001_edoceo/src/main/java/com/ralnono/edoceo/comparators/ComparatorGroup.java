/*
 * Holds a group ID and a list of comparator keys, and packs each comparator that a given profile
 * resolves for those keys.
 */
package com.ralnono.edoceo.comparators;

import com.ralnono.edoceo.EdoceoComparator;
import com.ralnono.edoceo.Profile;

public class ComparatorGroup {
    public int[] _comparators;
    public int _id;
    
    public ComparatorGroup(int id, int[] comparators) {
        _id = id;
        _comparators = comparators;
    }
    
    public int getID() { 
        return _id;
    }
    
    public void packComparators(Profile profile) {
        for (int i = 0; i<_comparators.length; i++) {
            EdoceoComparator comp = profile.getComparator(_comparators[i]);
            // Keys the profile resolves to null are skipped instead of failing.
            if (comp!=null) comp.pack();
        }
    }
}
