/*
 * Declares an empty class with no fields or methods.
 */
package com.pridatra.videoliveplatform.hero.result;

public class HeroResultPlaceholder{
}
