/*
 * Parses a pay configuration JSON object into a list of options and a description text. read()
 * walks the object's keys without regard to case. "option" must be a nested object: each key
 * becomes a MaobiItem id and each int value becomes its maobi. "desc" is read as a string, and any
 * other key is skipped. Once the option object is read, the list is sorted ascending by maobi
 * using OptionComparator.
 */
package com.pridatra.videoliveplatform.model;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class PayConfigInfo implements IDataInfo
{
    /**
     * Filled by read() and kept sorted ascending by maobi. A second "option" key would add its
     * entries to the existing ones and then re-sort the whole list.
     */
    public List<MaobiItem> option = new ArrayList<MaobiItem>();
    public String desc;

    @Override
    public void read(JsonReader reader) throws IOException
    {
        reader.beginObject();

        while (reader.hasNext())
        {
            String strName = reader.nextName();
            if ("option".equalsIgnoreCase(strName))
            {
                reader.beginObject();

                while (reader.hasNext())
                {
                    MaobiItem item = new MaobiItem();
                    item.id = reader.nextName();
                    item.maobi = reader.nextInt();
                    option.add(item);
                }

                reader.endObject();
                // Sorting happens after each option object is fully read, e.g. {"a":30,"b":10}
                // yields b(10) then a(30).
                Collections.sort(option, new OptionComparator());
            }
            else if ("desc".equalsIgnoreCase(strName))
            {
                desc = reader.nextString();
            }
            else
            {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public class MaobiItem
    {
        public String id = "";
        public int maobi = 0;
    }

    public class OptionComparator implements Comparator
    {
        @Override
        public int compare(Object lhs, Object rhs)
        {
            int ret = 0;
            PayConfigInfo.MaobiItem litem = (PayConfigInfo.MaobiItem) lhs;
            PayConfigInfo.MaobiItem ritem = (PayConfigInfo.MaobiItem) rhs;
            // If either item is null the comparator returns 0, so it treats the two as equal.
            if ((litem != null) && (ritem != null))
            {
                // Three-way comparison yielding exactly -1, 0 or 1, with no subtraction involved.
                ret = litem.maobi > ritem.maobi ? 1 : (litem.maobi < ritem.maobi ? -1 : 0);
            }

            return ret;
        }
    }

}
