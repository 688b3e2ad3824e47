package kd.fi.fr.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * Holds the text, resource key and group of an enum name, so the name is loaded in the current
 * language each time it is asked for rather than once when the enum is built.
 */
public class MultiLangEnumBridge {

    private String text;
    private String resKey;
    private String resGroup;

    public MultiLangEnumBridge(String text, String resKey, String resGroup) {
        this.text = text;
        this.resKey = resKey;
        this.resGroup = resGroup;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resKey, resGroup);
    }
}
