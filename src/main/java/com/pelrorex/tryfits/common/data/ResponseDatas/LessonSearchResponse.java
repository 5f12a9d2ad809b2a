/*
 * Sets the search page's item type to CourseIntroduction, reading and writing the items list
 * declared in ISearchResponse.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * Courses found by a search.
 */
public class LessonSearchResponse extends ISearchResponse<CourseIntroduction> {
    @Override
    public List<CourseIntroduction> getItems() {
        return items;
    }

    @Override
    public void setItems(List<CourseIntroduction> items) {
        this.items = items;
    }
}
