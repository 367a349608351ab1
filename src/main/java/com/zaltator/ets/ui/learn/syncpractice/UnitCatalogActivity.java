/*
 * Shows a unit catalog list whose rows come from the inner CatalogAdapter. initView hides the
 * title bar's top line and right icon, sets a fixed title and attaches the adapter. The adapter
 * serves seven rows of two view types: section titles at positions 0 and 3 and question rows
 * elsewhere. It reuses recycled rows through a VHolder stored in each row's tag.
 */
package com.zaltator.ets.ui.learn.syncpractice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class UnitCatalogActivity extends BaseActivity {

    private View v_top_line;

    private ImageView iv_right, iv_left;

    private TextView tv_title;

    private ListView lv_unit_catalog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_unit_catalog_activity);
        initView();
    }

    private void initView(){
        v_top_line = findViewById(R.id.v_top_line);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        v_top_line.setVisibility(View.INVISIBLE);
        // INVISIBLE keeps the right icon's space in the bar while hiding it.
        iv_right.setVisibility(View.INVISIBLE);

        tv_title.setText("单元目录");

        lv_unit_catalog = (ListView) findViewById(R.id.lv_unit_catalog);
        CatalogAdapter adapter = new CatalogAdapter(this);
        lv_unit_catalog.setAdapter(adapter);
    }

    public class CatalogAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CatalogAdapter(Context context){
            mInflater = LayoutInflater.from(context);
        }


        //第0条和第3条是标题，其余是题目
        @Override
        public int getItemViewType(int position) {
            // Example: position 3 returns 0 and gets the title layout, position 4 returns 1 and
            // gets the question layout.
            if( position == 0
                    || position == 3 ){
                return 0;//返回0就代表是第一种布局，就会执行inflate(R.layout.item_unit_catalog_title, null);
            }else{
                return 1;
            }
        }

        /**
         * 这个方法决定了返回多少种条目类型
         */
        @Override
        public int getViewTypeCount() {
            // ListView keeps one recycle pool per type and requires every getItemViewType result
            // to lie between 0 and this count minus one, so 2 matches types 0 and 1.
            return 2;
        }
        @Override
        public int getCount() {
            // Fixed row count: titles at 0 and 3, questions at 1, 2, 4, 5 and 6.
            return 7;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            int type = getItemViewType(position);
            VHolder vh;
            // A recycled convertView comes from the same type's pool, so its holder already has
            // the field for this type; only that one field is set, the other stays null.
            if(convertView==null){
                vh = new VHolder();
                if(type == 0){
                    // Inflated with a null parent, so the row root's layout_ attributes are
                    // dropped and the ListView gives it default params.
                    convertView = mInflater.inflate(R.layout.item_unit_catalog_title, null);
                    vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                }else{
                    convertView = mInflater.inflate(R.layout.item_unit_catalog_question, null);
                    vh.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
                }

                // The holder travels with the view, so a reused row skips the findViewById lookup.
                convertView.setTag(vh);
            }else{
                vh = (VHolder) convertView.getTag();
            }

            // Each branch touches only the holder field set for that type; using the other field
            // would dereference null.
            if(type == 0){
                vh.tv_title.setVisibility(View.VISIBLE);
            }else{
                vh.tv_word.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Holds the single text view looked up for a row: tv_title for title rows, tv_word for
         * question rows.
         */
        class VHolder{
            public TextView tv_title;
            public TextView tv_word;
        }
    }
}
