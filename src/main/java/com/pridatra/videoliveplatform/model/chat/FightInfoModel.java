/*
 * Wraps Gson decoding of a FightInfo from an org.json object and keeps the result for later reads
 * through getObj.
 */
package com.pridatra.videoliveplatform.model.chat;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 *  PVP info
 */

public class FightInfoModel {

    FightInfo fightInfo;
    /**
     * Returns null until a loadData call succeeds.
     */
    public FightInfo getObj(){
        return fightInfo;
    }
    /**
     * Converts to a string and back through Gson. Any failure, including a null argument, is
     * swallowed and leaves fightInfo unchanged.
     */
    public void loadData(JSONObject jsonContent){
        Gson gson = new Gson();
        try{
            String json_string = jsonContent.toString();
            fightInfo = gson.fromJson(json_string,FightInfo.class);
        }catch (Exception e){

        }
    }

}
