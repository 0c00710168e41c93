/*
 * Options for fingerprinting; collect_apps adds installed apps and is off by default.
 */
package com.ishumei.dfp;

public class SMOption {
    public boolean collect_apps = false;
};
