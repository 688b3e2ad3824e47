/*
 * Converts platform dynamic objects to JSON text and back with DcJsonSerializer. Both directions
 * use the same settings: full locale values, complex properties included, and properties kept even
 * when they are not database properties. A string from toDynamicObjectJson can therefore be read
 * back by fromDynamicString if it is given the matching main entity type.
 */
package kd.fi.fr.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.entity.MainEntityType;

public class SerializationUtil {



    public static String toDynamicObjectJson(DynamicObject obj){

        DynamicObjectType type = obj.getDynamicObjectType();
        DynamicObjectSerializationBinder binder=
                new DynamicObjectSerializationBinder(type);
        DcJsonSerializer jser=new DcJsonSerializer(binder);
        jser.setIsLocaleValueFull(true);
        jser.setSerializeComplexProperty(true);
        // The binder object is the one the serializer holds, so lifting the database-only
        // restriction after the serializer is built still applies to the serialize call below.
        binder.setOnlyDbProperty(false);
        return jser.serializeToString(obj,null);

    }

    /**
     * 从动态字符串中导出动态对象
     * @param value 动态字符串
     * @param entityType 实体类型
     * */
    public static DynamicObject fromDynamicString(String value,MainEntityType entityType){
        DynamicObjectSerializationBinder binder=new DynamicObjectSerializationBinder(entityType);
        DcJsonSerializer jser=new DcJsonSerializer(binder);
        jser.setIsLocaleValueFull(true);
        jser.setSerializeComplexProperty(true);
        binder.setOnlyDbProperty(false);
        return (DynamicObject) jser.deserializeFromString(value,null);
    }
}
