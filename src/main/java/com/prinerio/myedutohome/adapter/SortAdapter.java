/*
 * Backs a contact list of MaillistContentInfo rows. Each row shows a name, an optional subject
 * line and an avatar, and the first row of each group also gets a letter header taken from the
 * pinyin initial of the name. getView asks getSectionForPosition for the row's letter code and
 * getPositionForSection for the first index holding that code, and shows the header only when the
 * two match. Rows therefore need to be grouped by letter for each header to appear once. Both
 * lookups go through getSortLetters, which relies on CharacterParser, and swapping the list
 * through updateListView or updateContent redraws the view.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.tool.CharacterParser;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * The caller's list, held by reference; getView, getCount and both section lookups index
     * straight into it.
     */
    private List<MaillistContentInfo> li_content;
    private Context mContext;
    /**
     * Shared parser used by getSortLetters to turn a name into pinyin before its first letter is
     * taken.
     */
    private CharacterParser characterParser;
    private ImageLoader imageLoader;
    private boolean isShowPosition;// 是否显示第二行信息

    public SortAdapter(Context mContext, List<MaillistContentInfo> li,
                       boolean isShowPosition) {
        this.mContext = mContext;
        this.li_content = li;
        this.isShowPosition = isShowPosition;
        characterParser = CharacterParser.getInstance();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Replaces the list reference and triggers a redraw; updateContent does exactly the same.
     */
    public void updateListView(List<MaillistContentInfo> list) {
        this.li_content = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.li_content.size();
    }

    public Object getItem(int position) {
        return this.li_content.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A non-null convertView is a recycled row, so text and visibility are set on both branches of
     * each check below to clear what the previous row left behind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final MaillistContentInfo mContent = li_content.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_lv_maillist, null);
            viewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tvLetter = (TextView) convertView
                    .findViewById(R.id.catalog);
            viewHolder.tv_anoffice = (TextView) convertView
                    .findViewById(R.id.tv_anoffice);
            viewHolder.tv_pushCount = (TextView) convertView
                    .findViewById(R.id.tv_pushCount);
            viewHolder.img_head = (ImageView) convertView
                    .findViewById(R.id.img_head);
            viewHolder.line_showPushCount = (LinearLayout) convertView
                    .findViewById(R.id.line_showPushCount);
            viewHolder.tv_anoffice_layout = convertView.findViewById(R.id.tv_anoffice_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The section is the header letter's char code, e.g. 65 for 'A' or 35 for '#'; the header
        // shows only on the first index that carries the same code.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(getSortLetters(mContent.getName()));
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // 内容
        if (mContent.getName().contains("其他")) {
            // Only the shown text changes: each occurrence of 其他 becomes 家长, while the stored
            // name, and so the sort letter taken from it, stays as it was.
            viewHolder.tvTitle.setText(mContent.getName().replace("其他", "家长"));
        } else {
            viewHolder.tvTitle.setText(mContent.getName());
        }
        if (isShowPosition) {
            // The subject name passes through MyTextUtils.getString and is rendered as HTML, so
            // markup in it appears styled.
            viewHolder.tv_anoffice.setText(Html.fromHtml(MyTextUtils.getString(mContent.getSubjectName())));
            viewHolder.tv_anoffice.setVisibility(View.VISIBLE);
            viewHolder.tv_anoffice_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_anoffice.setVisibility(View.GONE);
            viewHolder.tv_anoffice_layout.setVisibility(View.GONE);
        }

        // A null or empty URL falls back to the app logo, which also replaces any avatar a
        // recycled row may still hold.
        if (!TextUtils.isEmpty(mContent.getHeadUrl())) {
            MyApp.getInstance().ImageLoader(mContent.getHeadUrl(), viewHolder.img_head, 10, 0);
        } else {
            viewHolder.img_head.setImageResource(R.drawable.app_logo);
        }
        return convertView;
    }

    public void updateContent(List<MaillistContentInfo> li_info) {
        this.li_content = li_info;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tv_anoffice;
        TextView tv_pushCount;
        ImageView img_head;
        LinearLayout line_showPushCount;
        View tv_anoffice_layout;
    }

    /**
     * Takes the first character of the name's pinyin, upper-cases it, and keeps it only if it is A
     * to Z; empty pinyin or any other first character gives "#". For example, pinyin "zhang"
     * yields "Z".
     */
    private String getSortLetters(String name) {
        String pinyin = characterParser.getSelling(name);
        String sortString = "";
        if (pinyin.length() > 0) {
            sortString = pinyin.substring(0, 1).toUpperCase();
        }
        String SLetters = "#";
        if (sortString.matches("[A-Z]")) {
            SLetters = sortString.toUpperCase();
        }
        return SLetters;
    }

    /**
     * Returns the char code of the row's header letter, not an index; getPositionForSection
     * compares against that same code.
     */
    public int getSectionForPosition(int position) {
        int section = getSortLetters(li_content.get(position).getName()).charAt(0);
        return section;
    }

    /**
     * Scans from the top, converting each name again until its letter code equals section. Each
     * call therefore costs up to one pinyin conversion per row, and getView makes one such call
     * for every row it binds. Returns -1 when no row has that letter.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getSortLetters(li_content.get(i).getName());
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Trims the text, upper-cases its first character and keeps it if it is A to Z, else returns
     * "#". Unlike getSortLetters, it works on the raw text rather than its pinyin.
     */
    private String getAlpha(String str) {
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
