// Stand-in for the host platform (kd.bos): the settings of an assist type's flex field.
package kd.bos.entity.flex;

public class FlexProperty {

    private final long orgFunc;
    private final String valueSource;

    public FlexProperty(long orgFunc, String valueSource) {
        this.orgFunc = orgFunc;
        this.valueSource = valueSource;
    }

    public long getOrgFunc() {
        return orgFunc;
    }

    public String getValueSource() {
        return valueSource;
    }
}
