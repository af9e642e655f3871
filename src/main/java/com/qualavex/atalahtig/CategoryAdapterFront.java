/*
 * Adds nothing to CategoryAdapter; when a category has no image, each bound row hides its image
 * view and shows the name alone.
 */
package com.qualavex.atalahtig;

import android.content.Context;

import com.qualavex.atalahsoc.CategoryItem;

import java.util.ArrayList;

/**
 * The home screen's category row; its categories carry no image, so only names show.
 */
public class CategoryAdapterFront extends CategoryAdapter {

    public CategoryAdapterFront(Context context, ArrayList<CategoryItem> categories) {
        super(context, categories);
    }
}
