package com.ixvano.dojaemu.ktoolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The project list (ReadWindow) sorts its rows {name, jam mtime ms, jar size, info} with MyConparator. */
class MyConparatorTest {
    /**
     * Each row is {name, jam mtime ms, jar size, info}. alpha and gamma tie on date, and by size
     * only numbers order them.
     */
    private static final String[][] ROWS = {
        {"beta", "900", "10", "  b"},
        {"alpha", "1000", "9", "  c"},
        {"gamma", "1000", "200", "  a"},
    };

    private static List<String> names(int order, int sort) {
        // The outer array is cloned so sorting never reorders ROWS between calls.
        Object[] rows = ROWS.clone();
        MyConparator comparator = new MyConparator();
        // Both sort and order are set before sorting; the comparator reads them on each compare.
        comparator.setSort(sort);
        comparator.setOrder(order);
        Arrays.sort(rows, comparator);
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(((String[]) row)[0]);
        }
        return names;
    }

    @Test
    void textColumnsSortAsTextNumberColumnsAsNumbersTiesByNameAndSortDownReverses() {
        assertEquals(List.of("alpha", "beta", "gamma"), names(ReadWindow.ORDER_NAME, ReadWindow.SORT_UP));
        // As text "9" would follow "200"; as numbers 9 < 10 < 200.
        assertEquals(List.of("alpha", "beta", "gamma"), names(ReadWindow.ORDER_SIZE, ReadWindow.SORT_UP));
        // alpha and gamma share the date 1000 and keep name order before reversal.
        assertEquals(List.of("beta", "alpha", "gamma"), names(ReadWindow.ORDER_DATE, ReadWindow.SORT_UP));
        // SORT_DOWN reverses the whole up order, ties included. So gamma now precedes alpha.
        assertEquals(List.of("gamma", "alpha", "beta"), names(ReadWindow.ORDER_DATE, ReadWindow.SORT_DOWN));
    }
}
