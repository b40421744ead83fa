/*
 * Feeds a ListView of SortModel rows with a letter header over each group. Each row shows the item
 * name. The first row whose sort letter starts a group also shows a header with that letter. A
 * section is the character code of the letter's first character. Headers only appear correctly
 * when same-letter items sit next to each other, for example after sorting with PinyinCompatator.
 */
package com.lantaria.es.features.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantaria.es.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<SortModel> list = null;
    private Context mContext;

    /**
     * Keeps the given list reference itself, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<SortModel> list) {
        // Swaps in the new list and notifies the view, which then redraws every row from it.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_list, null);
            viewHolder.tvTitle = view.findViewById(R.id.title);
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvLetter = view.findViewById(R.id.catalog);
            viewHolder.layout_title = view.findViewById(R.id.layou_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // With letters A, A, B, position 1 has section 65, whose first position is 0, so its
            // header is hidden. Position 2 has section 66, whose first position is 2, so its
            // header is shown.
            viewHolder.layout_title.setVisibility(View.VISIBLE);
            //设置字母列表中显示的组别名（如：A、B、C ...）
            viewHolder.tvLetter.setText(mContent.getSortLetters());
            viewHolder.tvName.setText("(以" + mContent.getSortLetters() + "为开头的站点名称)");
        } else {
            viewHolder.layout_title.setVisibility(View.GONE);
        }


        viewHolder.tvTitle.setText(this.list.get(position).getName());


        return view;

    }


    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        LinearLayout layout_title;
        TextView tvName;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Needs a non-empty sortLetters, since charAt(0) is read. For example, "B" gives 66.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans the list from the start, comparing the upper-cased first character of each item,
        // so the first match wins.
        for (int i = 0; i <getCount() ; i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        // -1 means no item starts with that character.
        return -1;

    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Takes the first character of the trimmed text, upper-cased. For example, "beijing" gives
        // "B", while "3rd" does not match [A-Z] and gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }

    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
