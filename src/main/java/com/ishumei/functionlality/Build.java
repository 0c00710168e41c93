/*
 * Collects chosen static fields of a class, found by reflection, into a map from lowercased field
 * name to the value's string form. Both the class name and the list of wanted names are encoded
 * strings that are passed through StrUtils.decStr before use.
 */
package com.ishumei.functionlality;

import com.ishumei.utils.StrUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import net.vidageek.mirror.dsl.Mirror;

public class Build {

    private static  Build mInstance = null;

    public static Build getInstance(){
        if(mInstance == null){
            synchronized (Build.class){
                if(mInstance == null){
                    mInstance = new Build();
                }
            }
        }
        return mInstance;
    }

    /**
     * Any exception ends the scan, and the map filled up to that point is returned, possibly
     * empty.
     */
    public HashMap<String,String> getBuildInfo(){
        HashMap<String,String> build = new HashMap<>();
        try{
            List<Field> fields = new Mirror().on(StrUtils.decStr("9e919b8d90969bd1908cd1bd8a96939b")).reflectAll().fields();
            ListIterator<Field> iter = fields.listIterator();
            while (iter.hasNext()){
                Field field = iter.next();
                // Allows non-public fields to be read as well.
                field.setAccessible(true);
                String name = field.getName().toLowerCase();
                // String.contains does a substring test on the decoded list, so a name is kept
                // whenever its lowercased form appears anywhere in that text, not only as a whole
                // entry.
                if(StrUtils.decStr("9d909e8d9bd39b9a89969c9ad3979e8d9b889e8d9ad392909b9a93d38c9a8d969e93d39d9e919bd39d8d9e919bd39b968c8f939e86d3929e918a999e9c8b8a8d9a8dd38f8d909b8a9c8bd3999691989a8d8f8d96918bd39c8f8aa09e9d96d39c8f8aa09e9d96cd").contains(name)){
                    // Reads a static field. A null value is skipped.
                    Object value = field.get(null);
                    if(value != null){
                        build.put(name,value.toString());
                    }
                }
            }
        }catch (Exception e){

        }
        return build;
    }
}
