// Plain stand-in for the vendor payment service Ping++ (com.pingplusplus.android): its log switch.
package com.pingplusplus.android;

public class PingppLog {

    public static boolean DEBUG = false;
}
