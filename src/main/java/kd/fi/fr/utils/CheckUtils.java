package kd.fi.fr.utils;

/**
 * 校验工具类
 */
public class CheckUtils {

    /**
     * Removes every white space from a bank account number, full-width spaces included, e.g.
     * " 6222 0201　1234 " gives "622202011234".
     */
    public static String bankNumberCheck(String account) {
        return account.replaceAll("[\\s\\u3000\\u00A0]", "");
    }
}
