// Stand-in for the host platform (kd.bos): the paging state of a list.
package kd.bos.list;

public class EntryState {

    private boolean keepPageData;

    public boolean isKeepPageData() {
        return keepPageData;
    }

    public void setKeepPageData(boolean keepPageData) {
        this.keepPageData = keepPageData;
    }
}
