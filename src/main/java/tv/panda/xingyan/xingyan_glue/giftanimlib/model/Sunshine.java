/*
 * Empty model class with no fields or methods, so it carries no data.
 */
package tv.panda.xingyan.xingyan_glue.giftanimlib.model;

public class Sunshine {
}
