/*
 * Plain holder for one category's id, name and image file name, filled from server data and read
 * by CategoryAdapter. categoryImage may stay null, and the adapter then hides the image.
 */
package com.qualavex.atalahsoc;

/**
 * A movie category as the server lists it.
 */
public class CategoryItem {

    private int categoryId;
    private String categoryName;
    private String categoryImage;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
