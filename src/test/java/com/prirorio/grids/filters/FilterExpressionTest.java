/*
 * Checks FilterExpression matching against one fixed Item. Each check builds an expression from a
 * field name, an operation constant and an operand, then calls isMatch on MANAGER with a null
 * second argument. The tests cover text, comparison, range and list operations, and the cases the
 * assertions expect to let a row through. They also cover the static convert and parseBoolean
 * helpers. Badly shaped operands and unknown operation names are expected to throw
 * ToolkitException.
 */
package com.prirorio.grids.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirorio.controls.core.ToolkitException;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

public class FilterExpressionTest {

    /**
     * Plain public fields whose names are the column strings given to FilterExpression; a null
     * name is used to test null handling.
     */
    public static class Item {
        public String name;
        public Integer amount;
        public Date since;
        public String flag;

        Item(String name, Integer amount, Date since, String flag) {
            this.name = name;
            this.amount = amount;
            this.since = since;
            this.flag = flag;
        }
    }

    /**
     * Shared subject of every match call. Its amount of 15 sits on the boundary of the comparison
     * checks. Its since value equals the upper bound of the date range tested below.
     */
    static final Item MANAGER = new Item("Manager", 15, new GregorianCalendar(2024, 0, 10).getTime(), "yes");

    /**
     * Builds a fresh expression per call, so a setting made for one check never carries into
     * another.
     */
    static boolean match(String column, String op, Object expression) {
        return new FilterExpression(column, op, expression).isMatch(MANAGER, null);
    }

    @Test
    public void textOperationsIgnoreCase() {
        // Begins-with, contains and ends-with are expected to ignore case: "man" and "NAG" both
        // match "Manager". Equals, checked last, is case sensitive.
        assertTrue(match("name", FilterExpression.FILTER_OPERATION_TYPE_BEGINS_WITH, "man"));
        assertFalse(match("name", FilterExpression.FILTER_OPERATION_TYPE_BEGINS_WITH, "ager"));
        assertTrue(match("name", FilterExpression.FILTER_OPERATION_TYPE_CONTAINS, "NAG"));
        assertFalse(match("name", FilterExpression.FILTER_OPERATION_TYPE_DOES_NOT_CONTAIN, "nag"));
        assertTrue(match("name", FilterExpression.FILTER_OPERATION_TYPE_ENDS_WITH, "GER"));
        assertFalse(match("name", FilterExpression.FILTER_OPERATION_TYPE_ENDS_WITH, "Mana"));
        // An operand longer than the value cannot be its suffix, so "Managers" fails.
        assertFalse(match("name", FilterExpression.FILTER_OPERATION_TYPE_ENDS_WITH, "Managers"));
        assertTrue(match("name", FilterExpression.FILTER_OPERATION_TYPE_EQUALS, "Manager"));
        assertFalse(match("name", FilterExpression.FILTER_OPERATION_TYPE_EQUALS, "manager"));
    }

    @Test
    public void comparisonsBetweenAndListsOnNumbersAndDates() {
        // Amount is 15, so the strict forms fail at 15 and the -equals forms pass, which pins down
        // each boundary.
        assertTrue(match("amount", FilterExpression.FILTER_OPERATION_TYPE_GREATER_THAN, 14));
        assertFalse(match("amount", FilterExpression.FILTER_OPERATION_TYPE_GREATER_THAN, 15));
        assertTrue(match("amount", FilterExpression.FILTER_OPERATION_TYPE_GREATERTHANEQUALS, 15));
        assertFalse(match("amount", FilterExpression.FILTER_OPERATION_TYPE_LESS_THAN, 15));
        assertTrue(match("amount", FilterExpression.FILTER_OPERATION_TYPE_LESS_THAN_EQUALS, 15));
        // Between takes a two-element list and includes both ends: 15 lies in [15, 20] but not in
        // [16, 20].
        assertTrue(match("amount", FilterExpression.FILTER_OPERATION_TYPE_BETWEEN, Arrays.asList(15, 20)));
        assertFalse(match("amount", FilterExpression.FILTER_OPERATION_TYPE_BETWEEN, Arrays.asList(16, 20)));
        // The value equals the upper bound here, so dates follow the same inclusive rule.
        assertTrue(match("since", FilterExpression.FILTER_OPERATION_TYPE_BETWEEN, Arrays.asList(
                new GregorianCalendar(2024, 0, 1).getTime(), new GregorianCalendar(2024, 0, 10).getTime())));
        assertTrue(match("amount", FilterExpression.FILTER_OPERATION_TYPE_IN_LIST, Arrays.asList(1, 15)));
        assertFalse(match("amount", FilterExpression.FILTER_OPERATION_TYPE_NOT_IN_LIST, Arrays.asList(1, 15)));
        assertTrue(match("amount", FilterExpression.FILTER_OPERATION_TYPE_NOT_EQUALS, 16));
        // With the trailing true flag, in-list on text is expected to match by substring. "nag"
        // lies inside "Manager" though no list entry equals it.
        FilterExpression contains = FilterExpression.createFilterExpression(null, "name",
                FilterExpression.FILTER_OPERATION_TYPE_IN_LIST, Arrays.asList("xx", "nag"), true);
        assertTrue(contains.isMatch(MANAGER, null));
        // A three-element between list is rejected rather than using the first two entries.
        try {
            match("amount", FilterExpression.FILTER_OPERATION_TYPE_BETWEEN, Arrays.asList(1, 2, 3));
            fail();
        } catch (ToolkitException expected) {
        }
        try {
            match("amount", "Around", 15);
            fail();
        } catch (ToolkitException expected) {
        }
    }

    @Test
    public void incompleteFiltersMatchAndComparisonTypesConvert() {
        // Filters that cannot be evaluated are expected to let the row through: a null operand, a
        // field the item lacks, or the none operation.
        assertTrue(match("name", FilterExpression.FILTER_OPERATION_TYPE_EQUALS, null));
        assertTrue(match("missing", FilterExpression.FILTER_OPERATION_TYPE_EQUALS, "x"));
        assertTrue(match("name", FilterExpression.FILTER_OPERATION_TYPE_NONE, "x"));
        // A real contains filter on a null value does not match.
        assertFalse(new FilterExpression("name", FilterExpression.FILTER_OPERATION_TYPE_CONTAINS, "a")
                .isMatch(new Item(null, 1, null, null), null));

        // Setting the comparison type converts before comparing. The text "yes" counts as boolean
        // true, and the float 15 equals the Integer 15 as numbers.
        FilterExpression bool = new FilterExpression("flag", FilterExpression.FILTER_OPERATION_TYPE_EQUALS, true);
        bool.filterComparisionType = FilterExpression.FILTER_COMPARISION_TYPE_BOOLEAN;
        assertTrue(bool.isMatch(MANAGER, null));
        FilterExpression number = new FilterExpression("amount", FilterExpression.FILTER_OPERATION_TYPE_EQUALS, 15f);
        number.filterComparisionType = FilterExpression.FILTER_COMPARISION_TYPE_NUMBER;
        assertTrue(number.isMatch(MANAGER, null));
        // convert parses the time of day as well as the date; GregorianCalendar months are
        // zero-based. An empty string yields null.
        assertEquals(new GregorianCalendar(2024, 0, 10, 8, 30, 0).getTime(),
                FilterExpression.convert(FilterExpression.FILTER_COMPARISION_TYPE_DATE, "2024-01-10 08:30:00"));
        assertNull(FilterExpression.convert(FilterExpression.FILTER_COMPARISION_TYPE_DATE, ""));
        // Text parseBoolean does not recognise gives false, while "Y" gives true.
        assertFalse(FilterExpression.parseBoolean("maybe"));
        assertTrue(FilterExpression.parseBoolean("Y"));
    }

    @Test
    public void isNullMatchesOnlyNullValues() {
        // Despite the empty operand, is-null matches the item whose name is null and rejects
        // MANAGER.
        FilterExpression isNull = new FilterExpression("name", FilterExpression.FILTER_OPERATION_TYPE_IS_NULL, "");
        assertTrue(isNull.isMatch(new Item(null, 1, null, null), null));
        assertFalse(isNull.isMatch(MANAGER, null));
    }
}
