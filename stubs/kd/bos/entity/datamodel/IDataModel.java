// Stand-in for the host platform (kd.bos): the data of a form: header values and entry rows by index.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IDataModel {

    Object getValue(String name);

    Object getValue(String name, int row);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int row);

    IDataEntityProperty getProperty(String name);

    void beginInit();

    void endInit();

    Object getContextVariable(String name);

    DynamicObjectType getDataEntityType();
}
