/*
 * Lists country entries with their codes as a lettered index, showing a letter header above each
 * row whose initial differs from the row before. The initial is the first character of the pinyin
 * form of the country name, uppercased; empty names, and names whose initial falls outside A–Z, go
 * under #. getPositionForSection computes the same initial to map a letter to its first matching
 * row. Headers only appear where the initial changes, so the list must already be ordered by
 * initial for each letter to get a single header.
 */
package com.ixdelin.mobile.module.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.pinyin.PinyinUtils;
import com.ixdelin.mobile.module.common.models.CountryArea;

import java.util.List;

public class CountrySelectAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Shown in the order given; no sorting or grouping happens in this adapter.
     */
    private List<CountryArea> countries;

    public CountrySelectAdapter(Context context, List<CountryArea> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CountryArea countryArea = countries.get(position);
        final CountryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mcommon_item_country_select, null);
            holder = new CountryHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_country_select_name);
            holder.code = (TextView) convertView.findViewById(R.id.item_country_select_no);
            holder.title = (TextView) convertView.findViewById(R.id.item_country_select_title);
            // The tag keeps the holder, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CountryHolder) convertView.getTag();
        }
        // Empty country names fall under the # header.
        String firstWord = "#";
        if (!TextUtils.isEmpty(countryArea.getCountry())) {
            firstWord = PinyinUtils.getPinyin(countryArea.getCountry()).substring(0, 1).toUpperCase();
            char c = firstWord.charAt(0);
            // Any initial outside A–Z falls back to #, grouping digits, symbols and other scripts
            // together.
            if (c < 'A' || c > 'Z') {
                firstWord = "#";
            }
        }
        // A header appears only where the initial changes. For example, if the previous initial is
        // B and this one is C, header C is shown; if both are C, it is hidden. The first row
        // always gets a header.
        if (position != 0) {
            final CountryArea countryAreaPrev = countries.get(position - 1);
            String firstWordPrev = "#";
            if (!TextUtils.isEmpty(countryAreaPrev.getCountry())) {
                firstWordPrev = PinyinUtils.getPinyin(countryAreaPrev.getCountry()).substring(0, 1).toUpperCase();
            }
            if (firstWord.equals(firstWordPrev)) {
                // GONE must be set explicitly, because a recycled view may still show the header
                // of an earlier row.
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(firstWord);
            }
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(firstWord);
        }
        holder.name.setText(countryArea.getCountry());
        holder.code.setText(countryArea.getCode());
        return convertView;
    }

    @Override
    public boolean isEmpty() {
        if (countries == null || countries.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan that compares the character code of each uppercase initial with
        // sectionIndex. For example, sectionIndex 'C' (67) returns the first row whose initial is
        // C. With no match it returns 0.
        for (int i = 0; i < countries.size(); i++) {
            final CountryArea countryArea = countries.get(i);
            String firstWord = "#";
            if (!TextUtils.isEmpty(countryArea.getCountry())) {
                firstWord = PinyinUtils.getPinyin(countryArea.getCountry()).substring(0, 1);
            }
            char firstChar = firstWord.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    static class CountryHolder {
        TextView title;
        TextView name;
        TextView code;
    }
}
