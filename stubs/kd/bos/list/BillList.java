// Stand-in for the host platform (kd.bos): a list control; it counts its refreshes.
package kd.bos.list;

public class BillList {

    private final EntryState entryState = new EntryState();
    private int refreshCount;

    public void refresh() {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public EntryState getEntryState() {
        return entryState;
    }
}
