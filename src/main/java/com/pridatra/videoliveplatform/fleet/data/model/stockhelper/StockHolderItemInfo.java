/*
 * Represents one ranked stock holder entry: a share rate string, a rank and a nested
 * StockHolderUser. The annotation directs Gson to StockHolderItemInfoTypeAdapter, while read
 * parses the same fields straight from a JsonReader. read hands the userinfo object to
 * StockHolderUser.read. The no-arg constructor creates an empty userinfo so read can fill it in
 * place.
 */
package com.pridatra.videoliveplatform.fleet.data.model.stockhelper;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.StockHolderItemInfoTypeAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(value = StockHolderItemInfoTypeAdapter.class)
public class StockHolderItemInfo implements Serializable, IDataInfo {
    public String stockrate;
    public int rank;
    public StockHolderUser userinfo;

    public StockHolderItemInfo(){
        stockrate="";
        rank = 0;
        userinfo =new StockHolderUser();
    }

    public StockHolderItemInfo(int rank,String stockrate,StockHolderUser userinfo){
        this.rank = rank;
        this.stockrate = stockrate;
        this.userinfo =userinfo;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        JsonToken token = jsonReader.peek();
        if(token == JsonToken.BEGIN_OBJECT){
            jsonReader.beginObject();
            while (jsonReader.hasNext()){
                String name = jsonReader.nextName();
                switch (name){
                    case "rank":
                        try {
                            int tempRank = jsonReader.nextInt();
                            // A zero or negative rank is replaced by 1001: 0 and -3 both become
                            // 1001, while 7 stays 7.
                            if(tempRank <= 0){
                                rank = 1001;
                            }else{
                                rank = tempRank;
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // nextInt leaves an unparsable value unconsumed, so skipValue moves
                            // past it and rank keeps its previous value.
                            jsonReader.skipValue();
                        }
                        break;
                    case "stockrate":
                        stockrate=jsonReader.nextString();
                        break;
                    case "userinfo":
                        // Reads into the existing userinfo object; if the value is not an object,
                        // StockHolderUser.read skips it.
                        userinfo.read(jsonReader);
                        break;
                    default:
                        jsonReader.skipValue();
                }
            }

            jsonReader.endObject();
        }else{
            jsonReader.skipValue();
        }
    }
}
