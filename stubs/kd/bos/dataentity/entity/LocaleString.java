// Stand-in for the host platform (kd.bos): a text with a value per language, kept in one
// language here; its text is that value.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> implements ILocaleString {

    private static final long serialVersionUID = 1L;
    private static final String LANG = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String text) {
        put(LANG, text);
    }

    @Override
    public String toString() {
        String text = get(LANG);
        return text != null ? text : "";
    }
}
