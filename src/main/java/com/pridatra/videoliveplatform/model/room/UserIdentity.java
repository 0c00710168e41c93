/*
 * Holds two public identity strings; neither is initialized, so both start as null.
 */
package com.pridatra.videoliveplatform.model.room;

public class UserIdentity
{
    public String identity;

    public String sp_identity;
}
