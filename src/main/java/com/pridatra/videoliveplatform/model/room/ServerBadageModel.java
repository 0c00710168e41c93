/*
 * Holds a list of Badge entries, each with id, link, m_icon and title strings; the list starts
 * empty rather than null.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.ArrayList;
import java.util.List;

public class ServerBadageModel {
    public List<Badge> badge = new ArrayList();

    public class Badge {
        public String id;
        public String link;
        public String m_icon;
        public String title;
    }
}
