package com.elvivik.android.monitoring;

import android.content.Context;

/**
 * Monitoring lifecycle hooks; init, flush and shutdown have empty bodies and do nothing.
 */
public class GomezManager {
    public static void initGomez(Context context) {

    }

    public static void flushGomezReport(){

    }

    public static void shutDownGomez(){
    	
    }
}
