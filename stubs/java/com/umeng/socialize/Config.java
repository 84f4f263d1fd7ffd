// Stand-in for the Umeng share SDK, not the real SDK: written for this project with only what its code calls.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
