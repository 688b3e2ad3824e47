/*
 * Tests two business item queries against saved relation rows. getParamValue collects one item's
 * values for a parameter number, splitting each stored value on semicolons. getRelBillType maps
 * item numbers to the numbers of their linked bill types, and an item with no link gets no key.
 */
package kd.fi.fr.helper;

import static java.util.Arrays.asList;
import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.fr.Fixture;

class BusinessItemServiceHelperTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    @Test
    void parameterValuesOfTheItemSplitOnSemicolons() {
        DynamicObject item = save("bd_businessitem", "number", "BI1");
        DynamicObject other = save("bd_businessitem", "number", "BI2");
        DynamicObject param = save("bd_busitemparam", "number", "P1");
        DynamicObject otherParam = save("bd_busitemparam", "number", "P2");
        // Two value rows belong to this item and P1. The other rows use another parameter or
        // another item and must be left out.
        save("bd_busitemrelparam", "businessitem", item, "paramid", param, "value", "a;b");
        save("bd_busitemrelparam", "businessitem", item, "paramid", param, "value", "c");
        save("bd_busitemrelparam", "businessitem", item, "paramid", otherParam, "value", "x");
        save("bd_busitemrelparam", "businessitem", other, "paramid", param, "value", "y");

        // "a;b" and "c" come back as three values in the order they were saved.
        assertEquals(asList("a", "b", "c"), BusinessItemServiceHelper.getParamValue("P1", id(item)));
    }

    @Test
    void billTypeNumbersPerItemAndNoKeyForAnItemWithout() {
        DynamicObject item = save("bd_businessitem", "number", "BI1");
        save("bd_businessitem", "number", "BI2");
        // Two bill types are linked to BI1 and none to BI2.
        save("bd_businessitembill", "businessitem", item, "billtype", save("er_billtype", "number", "T1"));
        save("bd_businessitembill", "businessitem", item, "billtype", save("er_billtype", "number", "T2"));

        Map<String, ?> billTypes = BusinessItemServiceHelper.getRelBillType(asList("BI1", "BI2"));

        // BI2 is missing from the map rather than mapped to an empty list.
        assertEquals(Collections.singletonMap("BI1", asList("T1", "T2")), billTypes);
    }
}
