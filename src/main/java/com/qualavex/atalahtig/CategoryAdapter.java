/*
 * Binds a list of CategoryItem objects to RecyclerView rows and turns a tap on a row into an
 * ActCategory launch carrying that category's id and name. The list is held by reference, so a
 * caller that changes it must notify the adapter. Images load asynchronously through Picasso from
 * Constant.IMAGE_PATH plus the category's file name.
 */
package com.qualavex.atalahtig;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.atalah.app.R;
import com.qualavex.atalahomp.Constant;
import com.qualavex.atalahsoc.CategoryItem;
import com.squareup.picasso.Picasso;
import com.tortetor.atalah.ActCategory;

import java.util.ArrayList;

/**
 * Categories with their image, where the server gave one, and name; a tap opens ActCategory.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemRowHolder> {

    private final Context context;
    private final ArrayList<CategoryItem> categories;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rowcategory, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        final CategoryItem category = categories.get(position);
        holder.text.setText(category.getCategoryName());
        // Visibility is set in both branches because holders are reused; without that, a row
        // hidden for an imageless category would stay hidden when rebound to one with an image.
        if (category.getCategoryImage() == null) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(Constant.IMAGE_PATH + category.getCategoryImage()).into(holder.image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActCategory.class);
                // Sent as a String because ActCategory reads it with getStringExtra, which returns
                // null for an int extra.
                intent.putExtra("Id", String.valueOf(category.getCategoryId()));
                intent.putExtra("name", category.getCategoryName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Keeps the row's views, looked up once at inflation, so binding doesn't search the layout
     * each time.
     */
    static class ItemRowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        ItemRowHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            text = view.findViewById(R.id.text);
        }
    }
}
