/*
 * Holds the base URLs for the web pages and for the two API versions, picked once by the static
 * block from environment. The H5 values carry a %1$s slot for String.format.
 */
package com.ixdelin.mobile.module.common.util;

public class ApiConfig {

    public static String h5PageUrlTemplate;
    public static String h5BaseUrl;
    public static String apiUrl;
    public static String apiUrlV2;
    /**
     * Static initializers run in source order, so the block sees 100; changing this later leaves
     * the URLs as they are.
     */
    public static int environment = 100;
    public static boolean debugMode;

    static {

        // Any value other than 100, 200 or 300 leaves every URL field null.
        switch (environment) {
            case 100:
                h5PageUrlTemplate = "https://%1$s.h5.webhost.example/mobileh5";
                h5BaseUrl = "https://%1$s.h5.webhost.example";
                apiUrl = "https://coreapi.cloudhost.example/1.0/";
                apiUrlV2 = "https://api.cloudhost.example/2.0/";
                break;

            case 200:
                h5PageUrlTemplate = "http://%1$s.h5dev.webhost.example/mobileh5";
                h5BaseUrl = "https://%1$s.h5dev.webhost.example";
                apiUrl = "http://apidev.apihost.example/1.0/";
                apiUrlV2 = "http://apidev.cloudhost.example/2.0/";
                break;

            case 300:
                h5PageUrlTemplate = "https://%1$s.h5uat.webhost.example/mobileh5";
                h5BaseUrl = "https://%1$s.h5uat.webhost.example";

                apiUrl = "http://apiuat.apihost.example/1.0/";
                apiUrlV2 = "http://apiuat.cloudhost.example/2.0/";
                break;

        }
    }

}
