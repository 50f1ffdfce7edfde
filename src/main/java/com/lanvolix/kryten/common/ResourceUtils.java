package com.lanvolix.kryten.common;

import com.lanvolix.kryten.util.MiscUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Various utils for handling resources
 */public class ResourceUtils
 {

     private static ResourceUtils utils;
     private Properties prop;
     
     /**
      * Reads kryten.properties from the classpath root once; later calls reuse the same
      * Properties.
      */
     private ResourceUtils() {
         try {
        	 prop = new Properties();
             InputStream in = ResourceUtils.class.getResourceAsStream("/kryten.properties");
             prop.load(in);
             in.close();
        }
        catch (IOException e) {
        	MiscUtils.log_debug("ResourceUtils", "can't access kryten.properties");
            // Wraps the IOException so callers of getInstance do not have to declare a checked
            // exception.
            throw new IllegalArgumentException(e);
        }
     }
 
     /**
      * Creates the instance lazily on first call and returns the same one afterwards.
      */
     public static ResourceUtils getInstance() {
    	 if ( utils == null )
    		 utils = new ResourceUtils();
    	 return utils;
     }
     
     /**
      * Returns null when the key is absent. A system property of the same name wins (the stand-in
      * server's address under tests).
      */
     public String getProperty(String key) {
    	 return System.getProperty(key, prop.getProperty(key));
     }

     public static boolean isAppInDeveloperMode() {
    	 ResourceUtils resourceUtils = ResourceUtils.getInstance();
    	 String isDev = resourceUtils.getProperty("app_type");
    	 // A missing app_type gives null, which is false here; "DEV" and "Dev" also count as
    	 // developer mode.
    	 return "dev".equalsIgnoreCase(isDev);
     }
}
