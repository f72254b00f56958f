package com.quavavo.utilities;

/*
 * Method : To check whether String value is not NULL or Blank..
 */

public class CheckNullOrBlank {

    /**
     * Returns false for null, empty, whitespace-only, and the text "null" in any case; for
     * example, " NULL " gives false.
     */
    public static boolean isNotNullOrBlank(String valueToCheck) {
        boolean valueReturn = false;
        if (valueToCheck != null) {
            if (valueToCheck.trim().equalsIgnoreCase("")
                    || valueToCheck.trim().equalsIgnoreCase("null")) {
                valueReturn = false;
            } else {
                valueReturn = true;
            }
        }
        return valueReturn;
    }

}
