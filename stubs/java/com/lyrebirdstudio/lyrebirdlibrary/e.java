package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// Stand-in for the filter library's effect list adapter: one text item per effect name.
public class e extends RecyclerView.Adapter<e.c> {
    public interface a {
        void a(int index);
    }

    public interface b {
        void a(int level);
    }

    public static class c extends RecyclerView.ViewHolder {
        c(View itemView) {
            super(itemView);
        }
    }

    private final String[] names;
    private final a listener;
    private final int textColorRes;
    private final int selectedColorRes;
    private final int itemSize;
    private int selected = -1;
    private b levelListener;

    public e(String[] names, a listener, int textColorRes, int selectedColorRes, int itemSize, boolean unused) {
        this.names = names;
        this.listener = listener;
        this.textColorRes = textColorRes;
        this.selectedColorRes = selectedColorRes;
        this.itemSize = itemSize;
    }

    public void a(b levelListener) {
        this.levelListener = levelListener;
    }

    @Override
    public c onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        view.setGravity(Gravity.CENTER);
        final c holder = new c(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.a(selected);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(c holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(names[position]);
        view.setTextColor(ContextCompat.getColor(view.getContext(), position == selected ? selectedColorRes : textColorRes));
    }

    @Override
    public int getItemCount() {
        return names.length;
    }
}
