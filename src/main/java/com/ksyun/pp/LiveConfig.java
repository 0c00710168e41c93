/*
 * Class with no fields or methods; its instances carry no settings.
 */
package com.ksyun.pp;

public class LiveConfig {
}
