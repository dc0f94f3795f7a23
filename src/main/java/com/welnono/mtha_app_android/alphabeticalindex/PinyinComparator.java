/*
 * Orders SortModels by sort letter with plain string comparison, except that "#" sorts after every
 * letter.
 */
package com.welnono.mtha_app_android.alphabeticalindex;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if ("#".equals(o1.getSortLetters())) {
            // For example, "#" against "B" returns 1, so B comes first.
            return 1;
        } else if ("#".equals(o2.getSortLetters())) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
