/*
 * Holds the state of one ChouJiang record, which can be filled in three ways: read() parses a JSON
 * object from a Gson JsonReader, copyData() merges in another instance, and updateData() merges in
 * the content of a ChouJiangStateChangeDataInfo. All three treat an empty string as "no value", so
 * a non-empty string field keeps its current text unless the new text is non-empty. The numeric
 * fields are treated differently: countdown and the two time fields are overwritten whenever their
 * source supplies a value. Each path ends by clamping timeLimit and timePastFromBegin to at least
 * 1, and timePastFromBegin to at most timeLimit. restore() puts every field back to its
 * initializer value so one instance can be reused.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.json.adapter.ChouJiangDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson uses ChouJiangDataAdapter for this type instead of its reflective field mapping.
 */
@JsonAdapter(ChouJiangDataAdapter.class)
public class ChouJiangData {

    /**
     * A non-static inner class; each ChouJiangData holds one Winner object, which the methods here
     * change in place and never replace.
     */
    public class Winner {

        public String nickName = "";

        public String rid = "";

        /**
         * Reads one JSON object and matches keys case-insensitively, so "NickName" or "RID" are
         * also taken; any other key is skipped with its whole value.
         */
        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {

            reader.beginObject();

            while (reader.hasNext()) {

                String name = reader.nextName();

                if (name.equalsIgnoreCase("nickName")) {

                    try{

                        // nextString also returns a number in string form; a null, array or object
                        // makes it throw, and the catch then skips that value so the loop stays
                        // aligned on the next name.
                        String temp = reader.nextString();

                        // An empty string keeps the previous value, so a later read cannot blank a
                        // field that was set earlier.
                        if(temp!=null&&temp.compareTo("")!=0){
                            nickName = temp;
                        }

                    }catch(Exception ex){

                        ex.printStackTrace();

                        reader.skipValue();
                    }
                } else if (name.equalsIgnoreCase("rid")) {

                    try{

                        String temp = reader.nextString();

                        if(temp!=null&&temp.compareTo("")!=0){
                            rid = temp;
                        }

                    }catch(Exception ex){

                        ex.printStackTrace();

                        reader.skipValue();
                    }
                } else {

                    reader.skipValue();

                }
            }

            reader.endObject();
        }
    }

    public long pnum;

    public long gnum;

    /**
     * countdown is overwritten by copyData and updateData even when the new value is 0, unlike the
     * string fields, which keep their old text on an empty value.
     */
    public long countdown;

    public String need_giftimg ="";

    public String giftimg = "";

    public String rid = "";

    /**
     * read() appends to this list, and copyData can replace it with the source's own list object.
     */
    public List<String> members = new ArrayList<String>();

    public Winner winner = new Winner();

    public String need_giftname = "";

    public String giftname = "";

    public String gifttype = "";

    public String giftnum = "";

    public String status = "";

    public String need_giftid = "";

    public String progress = "";

    public String giftid = "";

    public String id = "";

    public String type = "";

    public String pop_type = "0";//是否弹窗

    public String ismember = "0";

    /**
     * read, copyData and updateData all leave 1 <= timePastFromBegin <= timeLimit.
     */
    public int timePastFromBegin = 1;//距离进度条开始倒计时的时间

    public int timeLimit = 1;//设置的时间

    /**
     * Merges one JSON object into this instance rather than resetting it: absent keys leave their
     * fields untouched, and a value that fails to parse is printed and skipped. Call restore()
     * first for a fresh parse, because members only grows here.
     */
    public void read(JsonReader reader) throws IOException {

        reader.beginObject();

        while (reader.hasNext()) {

            String name1 = reader.nextName();

            if (name1.equalsIgnoreCase("need_giftimg")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        need_giftimg = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("giftimg")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        giftimg = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("need_giftname")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        need_giftname = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("countdown")) {

                try{

                    // nextLong accepts a number or a numeric string; on failure countdown keeps
                    // its previous value.
                    countdown = reader.nextLong();

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("rid")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        rid = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("giftname")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        giftname = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("gifttype")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        gifttype = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("giftnum")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        giftnum = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("status")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        status = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("need_giftid")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        need_giftid = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("pnum")) {

                try{

                    pnum = reader.nextLong();

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("progress")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        progress = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("giftid")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        giftid = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("id")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        id = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("type")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        type = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("pop_type")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        pop_type  = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("gnum")) {

                try{

                    gnum = reader.nextLong();

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("ismember")) {

                try{

                    String temp = reader.nextString();

                    if(temp!=null&&temp.compareTo("")!=0){
                        ismember = temp;
                    }

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("members")) {

                // Unlike the scalar fields, beginArray sits outside any try, so a members value
                // that is not an array throws out of read().
                reader.beginArray();
                while (reader.hasNext()) {
                    try {
                        // Each non-empty element is appended and duplicates are kept; a null or
                        // nested element is skipped on its own while the rest of the array is
                        // still read.
                        String temp = reader.nextString();
                        if(temp!=null&&temp.compareTo("")!=0){
                            members.add(temp);
                        }
                    }catch(Exception ex){
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                }
                reader.endArray();

            }else if(name1.equalsIgnoreCase("timePastFromBegin")){

                try{

                    // A value that nextInt cannot return as an int keeps the previous value, which
                    // the clamping after the loop still corrects.
                    timePastFromBegin = reader.nextInt();

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("timeLimit")){

                try{

                    timeLimit = reader.nextInt();

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else if(name1.equalsIgnoreCase("winner")){

                try{

                    // Reads the nested object with the same reader, so on success the whole winner
                    // object has been consumed before the loop asks for the next name.
                    winner.read(reader);

                }catch(Exception ex){

                    ex.printStackTrace();

                    reader.skipValue();
                }
            }else{

                reader.skipValue();

            }
        }

        // Closing the object here leaves the reader positioned after it for whoever called read().
        reader.endObject();

        //时间至少为1
        timeLimit = (timeLimit>0)?timeLimit:1;
        timePastFromBegin = (timePastFromBegin>0)?timePastFromBegin:1;

        //已过时间不超过设置的时间
        if(timePastFromBegin > timeLimit){
            // Example: timeLimit 60 with timePastFromBegin 90 gives 60; timeLimit 0 with
            // timePastFromBegin -5 first become 1 and 1, so no cap is needed.
            timePastFromBegin = timeLimit;
        }
    }

    /**
     * Resets every field to its initializer value. members is cleared in place and winner keeps
     * its object, so any holder of those references sees the reset too.
     */
    public void restore(){

        giftimg = "";

        need_giftimg = "";

        need_giftname = "";

        countdown = 0;

        rid = "";

        giftname = "";

        gifttype = "";

        giftnum = "";

        status = "";

        need_giftid = "";

        pnum = 0;

        progress = "";

        giftid = "";

        id = "";

        type = "";

        pop_type = "0";

        ismember="0";

        gnum=0;

        // clear() empties the list object itself; after copyData this may be the same list that
        // the source instance holds.
        members.clear();

        winner.nickName = "";

        winner.rid = "";

        timePastFromBegin = 1;

        timeLimit = 1;

    }

    /**
     * Merges source into this instance. Non-null, non-empty strings overwrite the current value
     * and empty ones keep it, while countdown, pnum, gnum and both time fields are always taken
     * from source; a null source changes nothing.
     */
    public void copyData(ChouJiangData source){

        if(source==null){

            return;
        }

        if(source.need_giftimg!=null&&!"".equals(source.need_giftimg)){
            need_giftimg = source.need_giftimg;
        }

        if(source.giftimg!=null&&!"".equals(source.giftimg)){
            giftimg = source.giftimg;
        }

        if(source.need_giftname!=null&&!"".equals(source.need_giftname)){
            need_giftname = source.need_giftname;
        }

        countdown = source.countdown;

        if(source.rid!=null&&!"".equals(source.rid)){
            rid = source.rid;
        }

        if(source.giftname!=null&&!"".equals(source.giftname)){
            giftname = source.giftname;
        }

        if(source.gifttype!=null&&!"".equals(source.gifttype)){
            gifttype = source.gifttype;
        }

        if(source.giftnum!=null&&!"".equals(source.giftnum)){
            giftnum = source.giftnum;
        }

        if(source.status!=null&&!"".equals(source.status)){
            status = source.status;
        }

        if(source.need_giftid!=null&&!"".equals(source.need_giftid)){
            need_giftid = source.need_giftid;
        }

        pnum = source.pnum;

        if(source.progress!=null&&!"".equals(source.progress)){
            progress = source.progress;
        }

        if(source.giftid!=null&&!"".equals(source.giftid)){
            giftid = source.giftid;
        }

        if(source.id!=null&&!"".equals(source.id)){
            id = source.id;
        }

        if(source.type!=null&&!"".equals(source.type)){
            type = source.type;
        }

        if(source.pop_type!=null&&!"".equals(source.pop_type)){
            pop_type = source.pop_type;
        }

        if(source.ismember!=null&&!"".equals(source.ismember)){
            ismember = source.ismember;
        }

        gnum = source.gnum;

        // Assigns the source's list object, not a copy, so both instances then share one members
        // list; an empty source list keeps the current one.
        if(source.members!=null&&source.members.size()>0){
            members = source.members;
        }

        // Only winner.nickName is copied here; winner.rid is left as it is.
        if(source.winner!=null&&!"".equals(source.winner.nickName)){
            winner.nickName = source.winner.nickName;
        }

        // The times are taken raw and then clamped again, so source values of 0 and 0 end up as 1
        // and 1.
        timePastFromBegin = source.timePastFromBegin;
        timeLimit = source.timeLimit;
        //时间至少为1
        timeLimit = (timeLimit>0)?timeLimit:1;
        timePastFromBegin = (timePastFromBegin>0)?timePastFromBegin:1;
        //已过时间不超过设置的时间
        if(timePastFromBegin > timeLimit){
            timePastFromBegin = timeLimit;
        }

    }

    /**
     * Merges the content of a state-change message; a null info or content is ignored. Only an
     * exactly empty string keeps the current value, and members, ismember, pnum and gnum are not
     * changed by this path.
     */
    public void updateData(ChouJiangStateChangeDataInfo info){

        if(info==null||info.content==null){

            return;

        }

        if(!"".equals(info.content.giftid)){
            giftid = info.content.giftid;
        }

        if(!"".equals(info.content.giftimg)){
            giftimg= info.content.giftimg;
        }

        if(!"".equals(info.content.giftnum)){
            giftnum = info.content.giftnum;
        }

        if(!"".equals(info.content.giftname)){
            giftname = info.content.giftname;
        }

        if(!"".equals(info.content.gifttype)){
            gifttype = info.content.gifttype;
        }

        if(!"".equals(info.content.need_giftid)){
            need_giftid = info.content.need_giftid;
        }

        if(!"".equals(info.content.need_giftimg)){
            need_giftimg = info.content.need_giftimg;
        }

        if(!"".equals(info.content.need_giftname)){
            need_giftname = info.content.need_giftname;
        }

        if(!"".equals(info.content.progress)){
            progress = info.content.progress;
        }

        if(!"".equals(info.content.rid)){
            rid = info.content.rid;
        }

        if(!"".equals(info.content.status)){
            status = info.content.status;
        }

        if(!"".equals(info.content.id)){
            id = info.content.id;
        }

        if(!"".equals(info.content.type)){
            type = info.content.type;
        }

        if(!"".equals(info.content.pop_type)){
            pop_type = info.content.pop_type;
        }

        // countdown is always replaced, even by 0.
        countdown = info.content.countdown;

        if(info.content.winner!=null&&!"".equals(info.content.winner.nickName)){
            winner.nickName = info.content.winner.nickName;
        }

        // Unlike copyData, winner.rid is merged here as well as nickName.
        if(info.content.winner!=null&&!"".equals(info.content.winner.rid)){
            winner.rid = info.content.winner.rid;
        }

        // Both durations are narrowed to int and then clamped as in read(); e.g. 120 elapsed
        // against a 90 limit gives a timePastFromBegin of 90.
        timePastFromBegin = (int) info.content.past_from_begin;
        timeLimit = (int) info.content.audit_duration;
        //时间至少为1
        timeLimit = (timeLimit>0)?timeLimit:1;
        timePastFromBegin = (timePastFromBegin>0)?timePastFromBegin:1;
        //已过时间不超过设置的时间
        if(timePastFromBegin > timeLimit){
            timePastFromBegin = timeLimit;
        }

    }

}
