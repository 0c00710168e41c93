/*
 * Empty public class in this package; it declares no fields or methods.
 */
package tv.panda.hudong.library.biz.redpacket;

public class PackageInfo {

}
