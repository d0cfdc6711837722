package com.garviren.tencentocr;

/**
 * Lazily creates one shared instance that holds a fixed auth server URL and an app id string.
 */
public class RYOcrUtils {
    public static  RYOcrUtils instance;
    private String authUrl = "https://auth-server.example";


    private String appId = "";


    public static RYOcrUtils getInstance() {
        if (instance == null) {
            instance = new RYOcrUtils();
        }
        return instance;
    }
}
