// Stand-in for the host platform (kd.bos): a field of a form's model changed.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PropertyChangedArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public PropertyChangedArgs(IDataEntityProperty property) {
        super(property);
    }

    public IDataEntityProperty getProperty() {
        return (IDataEntityProperty) getSource();
    }
}
