/*
 * Holds one lock key prefix for pay bill write-back, ending in a dot.
 */
package kd.fi.fr.constant;

public class DlockKey {

    public static final String GLPAYBILL_WRITEBACK_ID_PREFIX = "kd.fi.fr.GLPayBill.writeBack.id.";

}
