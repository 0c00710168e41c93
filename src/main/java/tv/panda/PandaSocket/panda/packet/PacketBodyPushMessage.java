/*
 * Decodes a UTF-8 JSON push notification body into the inherited properties map. It copies six
 * top-level fields and five fields of the nested action object, each under its own key name. Parse
 * failures are caught and printed, and the map is left as it was.
 */
package tv.panda.PandaSocket.panda.packet;

import org.json.JSONObject;

import tv.panda.util.JsonUtil;

public class PacketBodyPushMessage extends PacketBody
{
    @Override
    public void read(byte[] data)
	{
		try
		{
			String str = new String(data,"UTF-8");
			// An empty body is skipped, so no keys are added.
			if(str.length()>0)
			{
				JSONObject json = new JSONObject(str);
				
				 String title= JsonUtil.optString(json,"title","");
				 String content=JsonUtil.optString(json,"content","");
				 String image=JsonUtil.optString(json,"image","");
				 String sound=JsonUtil.optString(json,"sound","");
				 String rid=JsonUtil.optString(json,"rid","");
				 String push_id=JsonUtil.optString(json,"push_id","");
				 
				 // org.json's getJSONObject throws when action is absent or is not an object; the
				 // catch then skips every put below, so nothing is stored.
				 JSONObject action=json.getJSONObject("action");
				 
				 String method=JsonUtil.optString(action,"method","");
				 String room_id=JsonUtil.optString(action,"room_id","");
				 String display_type=JsonUtil.optString(action,"display_type","");
				 String style_type=JsonUtil.optString(action,"style_type","");
				 String scheme=JsonUtil.optString(action,"scheme","");
				 
				 
				 properties.put("title", title);
				 properties.put("content", content);
				 properties.put("image", image);
				 properties.put("sound", sound);
				 properties.put("method", method);
				 properties.put("room_id", room_id);
				 properties.put("display_type", display_type);
				 properties.put("style_type", style_type);
				 properties.put("rid", rid);
				 properties.put("push_id", push_id);
				 properties.put("scheme", scheme);
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
