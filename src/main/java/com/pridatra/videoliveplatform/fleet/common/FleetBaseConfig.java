/*
 * Declares an empty public class with no fields or methods.
 */
package com.pridatra.videoliveplatform.fleet.common;

public class FleetBaseConfig {
}
