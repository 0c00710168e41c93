/*
 * Wraps filter nodes for a sectioned list: one constructor makes a header row with its text, and
 * the other makes an item row that holds a CategoryNode.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class SectionFilter extends SectionEntity<CategoryNode> {
    public SectionFilter(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionFilter(CategoryNode filter) {
        super(filter);
    }
}
