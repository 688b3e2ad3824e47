// Stand-in for the host platform (kd.bos): localised texts. Only the given text is known here, so
// it is returned as it is.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resKey, String group, Object... args) {
        return text;
    }
}
