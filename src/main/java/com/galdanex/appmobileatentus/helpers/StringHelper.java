/*
 * Cuts a string to limit characters, adding "..." only when it was longer.
 */
package com.galdanex.appmobileatentus.helpers;

public class StringHelper {

    public static String limitCharacters(int limit, String string){

        return String.format("%."+limit+"s", string) + (string.length() > limit ? "..." : "");

    }



}
