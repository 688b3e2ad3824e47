/*
 * Checks that getDefaultSettleType returns the id of the bd_settlementtype saved with isdefault
 * true, and 0L when only non-default types exist.
 */
package kd.fi.fr.utils;

import static kd.fi.fr.Fixture.id;
import static kd.fi.fr.Fixture.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.fr.Fixture;

class SettleTypeUtilTest {

    @BeforeEach
    void reset() {
        Fixture.reset();
    }

    @Test
    void defaultSettlementTypeOrZero() {
        save("bd_settlementtype", "number", "cash", "isdefault", false);
        assertEquals(0L, SettleTypeUtil.getDefaultSettleType());

        // Boxed as Long so it is compared with the returned id as a Long value.
        Long transfer = id(save("bd_settlementtype", "number", "transfer", "isdefault", true));
        assertEquals(transfer, SettleTypeUtil.getDefaultSettleType());
    }
}
