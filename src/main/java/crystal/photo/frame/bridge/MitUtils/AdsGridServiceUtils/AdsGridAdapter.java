/*
 * Binds AdItem entries to grid cells, where each cell shows the app name and an icon fetched over
 * the network through the shared Volley image loader. Cells are inflated once and then reused. A
 * holder kept in the view's tag means the two child views are looked up only when a cell is first
 * created.
 */
package crystal.photo.frame.bridge.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import crystal.photo.frame.bridge.R;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {
    Context context;
    ArrayList<AdItem> items = new ArrayList<>();
    private int layoutResId;

    public AdsGridAdapter(Context context, int layoutResId, ArrayList<AdItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;

        if (rowView == null) {
            // The context must be an Activity, because its layout inflater is reached through a
            // cast; any other Context throws ClassCastException here.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            rowView = layoutInflater.inflate(layoutResId, parent, false);

            holder = new ViewHolder();
            holder.thumbnail = rowView.findViewById(R.id.appicon);
            holder.appName = rowView.findViewById(R.id.txt_grid_appname);
            // Selected state lets the name scroll as a marquee when the cell layout sets that
            // ellipsize mode.
            holder.appName.setSelected(true);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        AdItem item = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();

        Log.e("TAG","url"+item.getIconUrl());
        holder.thumbnail.setImageUrl(item.getIconUrl(),imageLoader);

        holder.appName.setText(item.getAppName());

        return rowView;
    }

    private class ViewHolder {
        NetworkImageView thumbnail;
        TextView appName;
    }
}
