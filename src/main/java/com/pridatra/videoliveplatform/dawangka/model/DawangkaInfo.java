/*
 * Result model whose single flag DawangkaManager sets from the SDK's isKingCard check.
 */
package com.pridatra.videoliveplatform.dawangka.model;

/**
 * 大王卡相关信息
 */

public class DawangkaInfo {
    public boolean isDawangka = false;
}
