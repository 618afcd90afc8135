/*
 * Feeds a list of FileModel entries to a list view, each row showing a numbered name above its
 * remark; the list is stored as passed, not copied, so each call reads what it holds at that
 * moment.
 */
package com.mibezo.uniapp.ccfile.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibezo.uniapp.ccfile.R;

import java.util.List;

public class FileArrayAdapter extends BaseAdapter {

    private List<FileModel> fileList;
    private Context mContext;

    public FileArrayAdapter(Context context, List<FileModel> files) {
        mContext = context;
        fileList = files;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return fileList!=null?fileList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return fileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // A row layout is inflated only when no recycled view is passed in; a reused view has
            // both text fields overwritten below.
            v = inflater.inflate(R.layout.item_file,null);
        }

        FileModel fileModel = (FileModel) getItem(i);


        TextView title = v.findViewById(R.id.item_title);
        // Numbering is one-based: position 0 shows "1. " before the name.
        title.setText((i+1)+". "+fileModel.getTrueName());
        TextView remark = v.findViewById(R.id.item_remark);
        remark.setText(fileModel.getRemark());
        return v;
    }
}
