/*
 * Keys for SoundPlayer, each mapped to one raw sound resource in its init.
 */
package com.pridatra.videoliveplatform.hq.utils;

public enum TYPE_SOUND {
  CORRECT,
  WRONG,
  QUESTION
}
