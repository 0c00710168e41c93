/*
 * Empty class with no fields or methods; instances hold nothing.
 */
package tv.panda.live.panda.model;

public class ModelMarkerF {
}
