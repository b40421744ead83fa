/*
 * Orders SortModel items by their sort letters: equal letters compare as 0, "@" sorts first, "#"
 * sorts last, and other letters use String.compareTo. For example, the order is "@", "A", "Z",
 * "#".
 */
package com.lantaria.es.features.login;

import java.util.Comparator;

public class PinyinCompatator implements Comparator<SortModel> {


    @Override
    public int compare(SortModel o1, SortModel o2) {


        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
