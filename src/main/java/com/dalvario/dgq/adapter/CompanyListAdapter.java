/*
 * Binds company search results: the name with the search keyword highlighted, an address if one is
 * present, a content count and a distance label that display mode 1 hides. Rows are recycled
 * through a CompanyViewHolder kept in the view's tag. The constructor registers the adapter itself
 * as the list's scroll listener. setKeyword and setDisplayMode only store values, so they take
 * effect when rows are next bound.
 */
package com.dalvario.dgq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.dgq.entity.Company;
import com.dalvario.dgq.view.AutoListView;
import com.dalvario.zhaogongzuowang.R;

import java.util.List;

public class CompanyListAdapter extends ScrollLoadAdapter {

    private List<Company> companies;
    private Context context;
    /**
     * Scratch value overwritten by every getView call; it holds only the name of the row bound
     * last.
     */
    private String displayName;
    AutoListView listView;
    String keyword = "";
    int displayMode;

    public CompanyListAdapter(Context mContext, AutoListView mListView, List<Company> items) {
        this.context = mContext;
        this.companies = items;
        this.listView = mListView;
        this.listView.set_OnScrollListener(this);
    }

    public void setKeyword(String mKeyword) {
        this.keyword = mKeyword;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dgq_company_list_item, null);
            holder = new CompanyViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }
        // Views are looked up again on every bind, so a recycled row's holder always points at
        // this convertView's children.
        holder.layout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
        holder.companyName = (TextView) convertView.findViewById(R.id.tv_company);
        holder.address = (TextView) convertView.findViewById(R.id.tv_address);
        holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
        holder.status = (TextView) convertView.findViewById(R.id.tv_status);

        Company company = companies.get(position);

        if (TextUtils.isEmpty(company.address)) {
            holder.address.setVisibility(View.GONE);
        } else {
            holder.address.setVisibility(View.VISIBLE);
            holder.address.setText(company.address);
        }

        // A count of 5 shows "5条内容"; zero or a negative count hides the label.
        if (company.threads > 0) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(company.threads + "条内容");
        } else
            holder.status.setVisibility(View.GONE);

        // Names longer than 13 characters are cut to 12 plus "...", so a 20-character name shows
        // as 15. The keyword is searched in the shortened name. When it is not found there, the
        // shortened name is shown without highlight.
        displayName = company.company.length() <= 13 ? company.company : company.company.subSequence(0, 12) + "...";
        // indexOf finds only the first occurrence, so a keyword that appears twice in the name is
        // coloured once; the span covers keyword.length() characters from that index.
        int start = displayName.indexOf(keyword);
        if (start > -1) {
            int end = start + keyword.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(displayName);
            ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#eb4332"));
            ssb.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.companyName.setText(ssb);
        } else {
            holder.companyName.setText(displayName);
        }
        // Distances under 1000 are shown as they are, in m; larger ones are divided by 1000 and
        // truncated, so 850 shows "850 m" and 2600 shows "2km", not 2.6.
        int distance = company.distance;
        float fixdistance = (distance / 1000f);
        if (fixdistance < 1) {
            holder.distance.setText(company.distance + " m");
        } else {
            holder.distance.setText((int) fixdistance + "km");
        }

        // displayMode 1 hides the distance; any other value, including the default 0, shows it.
        if (displayMode == 1)
            holder.distance.setVisibility(View.GONE);
        else
            holder.distance.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * The rows hold no image views, so this scroll hook has nothing to load.
     */
    @Override
    public void loadVisibleImages() {

    }


    static class CompanyViewHolder {
        RelativeLayout layout;
        TextView companyName;
        TextView distance;
        TextView status;
        TextView address;
    }
}
