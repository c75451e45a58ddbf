/*
 * Builds the home screen from the bundled index.xml. loadShow picks showCount distinct random
 * recipes for the ViewPager, and load shuffles all recipes and keeps six for the grid. Each parse
 * runs on its own worker thread, and the result reaches the UI thread as msg.obj through handler,
 * whose MyHandlerCallback installs the pager or grid adapter. Once the pager has more than one
 * page, a scheduled executor advances the volatile currentItem every eight seconds and posts
 * VIEWPAGER_NEXT. Manual swipes also write currentItem. onStop shuts the executor down.
 */
package org.vv.homemade.pregnant;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.business.ChineseCode;
import org.vv.business.GDTBanner;
import org.vv.vo.Menu;
import org.vv.vo.Step;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Home screen. A ViewPager rotates through showCount random recipes, and a grid shows six random
 * recipes. btnChange reshuffles the grid and btnAll opens AllActivity.
 */
public class MainActivity extends AppCompatActivity {
    private static final int LOAD_DATA_START = 0x00001000;
    private static final int LOAD_DATA_COMPLETE = 0x00001001;
    private static final int LOAD_DATA_ERROR = 0x00001002;
    /**
     * Sent by ViewPagerTask from the executor thread; the handler applies currentItem on the UI
     * thread.
     */
    private static final int VIEWPAGER_NEXT = 0x00001005;
    private static final int LOAD_SHOWDATA_COMPLETE = 0x00001006;

    Button btnChange;
    Button btnAll;
    GridView gvCatelog;
    ScheduledExecutorService scheduledExecutorService;
    ViewPager mViewPager;
    NavView navView;
    ShowAdapter mAdapter;

    MyAdapter adapter;

    /**
     * Sets both how many random recipes fill the pager and the modulus that ViewPagerTask wraps
     * around.
     */
    int showCount = 8;
    /**
     * Volatile because the executor thread and the UI thread both read and write it.
     */
    volatile int currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        btnChange = findViewById(R.id.button1);
        btnAll = findViewById(R.id.button2);
        navView = findViewById(R.id.nav);
        mViewPager = findViewById(R.id.pager);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press parses index.xml again and reshuffles, so a new random six replaces
                // the grid contents.
                load();
            }
        });
        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AllActivity.class));
            }
        });
        gvCatelog = findViewById(R.id.gv_catelog);

        gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The Menu comes from the adapter, so it matches whatever list LOAD_DATA_COMPLETE
                // last installed.
                Menu menu = (Menu) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(MainActivity.this, ViewActivity.class);
                intent.putExtra("menu", menu);
                startActivity(intent);
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Updating currentItem here lets the next auto-advance continue from the page the
                // user swiped to.
                navView.setCurrent(position, showCount);
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The grid starts with the adapter's empty list and fills when LOAD_DATA_COMPLETE arrives.
        adapter = new MyAdapter(this);

        gvCatelog.setAdapter(adapter);
        // Both loads parse index.xml separately on their own threads. They update different views,
        // so their arrival order does not matter.
        loadShow();
        load();
        new GDTBanner(this);
    }

    private void loadShow() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Menu> menus = loadData();
                // Indices span 0 to size-1 inclusive. For example, 20 recipes give randomCommon(0,
                // 19, 8): eight distinct indices, so no recipe appears twice in the pager.
                int[] indices = randomCommon(0, menus.size() - 1, showCount);
                List<Menu> list = new ArrayList<Menu>();
                for (int i = 0; i < showCount; i++) {
                    list.add(menus.get(indices[i]));
                }

                Message msg = handler.obtainMessage(LOAD_SHOWDATA_COMPLETE);
                msg.obj = list;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void load() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Menu> menus = loadData();
                // loadData returns a fresh list on each call, so shuffling it here affects no
                // other caller.
                Collections.shuffle(menus);
                Message msg = handler.obtainMessage(LOAD_DATA_COMPLETE);
                // 截取前六
                msg.obj = menus.subList(0, 6);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns count distinct values, or null when count > max - min + 1 or max < min. Each draw
     * lies in [min, max]. For example, min 0 and max 9 give number 9 and draws 0..9. A draw is
     * repeated until it differs from every slot of result filled so far.
     */
    public int[] randomCommon(int min, int max, int count) {
        // Holds the span minus one; the inclusive range size is number + 1.
        int number = max - min;
        int flag;
        if (count > number + 1 || max < min) {
            return null;
        }
        int[] result = new int[count];
        int temp = 0;
        for (int i = 0; i < count; i++) {
            flag = 0;
            while (flag == 0) {
                // Math.random() lies in [0, 1), so the product floors to 0..number. For example,
                // min 3 and max 5 give number 2; a draw of 0.7 gives (int) 2.1 = 2, and 2 + 3 = 5.
                temp = (int) (Math.random() * (number + 1)) + min;
                flag = 1;
                // A linear scan over the slots filled so far. As count nears the range size, more
                // draws are rejected and repeated.
                for (int j = 0; j < i; j++) {
                    if (temp == result[j]) {
                        flag = 0;
                    }
                }
            }
            result[i] = temp;
        }
        return result;
    }

    /**
     * Built during field initialisation on the main thread, so every callback runs on the UI
     * thread.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SHOWDATA_COMPLETE:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<Menu> list = (List<Menu>) msg.obj;
                        // Resets the page indicator to the first page, sized to the list that
                        // actually arrived.
                        navView.setCurrent(0, list.size());
                        mAdapter = new ShowAdapter(getSupportFragmentManager(), list);
                        mViewPager.setAdapter(mAdapter);
                        // A single page gets no auto-advance timer.
                        if (list.size() > 1) {
                            startTask();
                        }
                    }
                    break;
                case LOAD_DATA_COMPLETE:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<Menu> list = (List<Menu>) msg.obj;
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case VIEWPAGER_NEXT:
                    // currentItem has already been advanced by ViewPagerTask; views may only be
                    // changed here on the UI thread.
                    mViewPager.setCurrentItem(currentItem);
                    break;
                default:
                    break;
            }
            // Returning true marks every message as handled, including codes without a case.
            return true;
        }
    }

    /**
     * Parses every cake element in document order into a new Menu list with its steps. Titles stay
     * unconverted; conversion happens at display time.
     */
    private List<Menu> loadData() {
        List<Menu> menus = new ArrayList<Menu>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc = null;
        try {
            DocumentBuilder builder = dbf.newDocumentBuilder();
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream("org/vv/data/index.xml");
            doc = builder.parse(inputStream);
            inputStream.close();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        NodeList cakeList = doc.getElementsByTagName("cake");
        int cakeSize = cakeList.getLength();
        for (int i = 0; i < cakeSize; i++) {
            Element cake = (Element) cakeList.item(i);
            String title = cake.getAttribute("title");
            String sImg = cake.getAttribute("s_img");
            String bImg = cake.getAttribute("l_img");
            NodeList menuList = cake.getElementsByTagName("menu");
            // Only the first menu child's text becomes the recipe content.
            String content = menuList.item(0).getTextContent();
            Menu menu = new Menu();
            menu.setTitle(title);
            menu.setbImgName(bImg);
            menu.setContent(content);
            menu.setsImgName(sImg);

            // 获取步骤步骤
            List<Step> steps = new ArrayList<Step>();
            NodeList stepsList = cake.getElementsByTagName("step");
            int stepsSize = stepsList.getLength();
            for (int j = 0; j < stepsSize; j++) {
                Element step = (Element) stepsList.item(j);
                // Step ids must be integer text, or Integer.parseInt throws NumberFormatException.
                int id = Integer.parseInt(step.getAttribute("id"));
                String stepC = step.getAttribute("c");
                String img = step.getAttribute("img");
                steps.add(new Step(id, stepC, img));
            }
            menu.setSteps(steps);
            menus.add(menu);
        }
        return menus;
    }

    /**
     * Exit confirmation with three choices: exit finishes the activity, support opens this
     * package's store page, and cancel just closes the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_exit);
        builder.setMessage(R.string.dlg_exit_tip);
        builder.setPositiveButton(R.string.dlg_exit, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        builder.setNeutralButton(R.string.dlg_support, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // A market: URI built from the running package name, so it follows the installed
                // application id.
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    // When no app handles market: URIs, the exception is caught and nothing
                    // happens.
                    MainActivity.this.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // 防止手机上面没有google market导致的异常
                }
            }
        });
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void startTask() {
        // A new single-thread executor is made per call. The first tick comes after 1 second, then
        // every 8 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 8, TimeUnit.SECONDS);
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Wraps around. For example, with showCount 8 and currentItem 7, (7 + 1) % 8 = 0
            // returns to the first page.
            currentItem = (currentItem + 1) % showCount;
            handler.sendEmptyMessage(VIEWPAGER_NEXT);
        }
    }

    @Override
    protected void onStop() {
        // Stops future ticks once the activity is no longer visible; the null check covers a pager
        // that never started the timer.
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键弹出退出确认
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示ViewPager Adapter
     */
    class ShowAdapter extends FragmentStatePagerAdapter {
        List<Menu> list = new ArrayList<Menu>();

        public ShowAdapter(FragmentManager fm, List<Menu> list) {
            super(fm);
            // The list passed in replaces the default empty list and fixes the page count.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter asks for a fragment per position; each gets its Menu
            // through newInstance's arguments.
            return MainShowFragment.newInstance(list.get(position));
        }

    }

    class MyAdapter extends BaseAdapter {
        List<Menu> list = new ArrayList<Menu>();
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setList(List<Menu> list) {
            // Only swaps the reference; the caller must call notifyDataSetChanged, as the
            // LOAD_DATA_COMPLETE case does.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Menu menu = list.get(position);
            ViewHolder viewHolder = null;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.main_item, parent, false);
                viewHolder.iv = convertView.findViewById(R.id.iv);
                viewHolder.tv = convertView.findViewById(R.id.tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Uri uri = Uri.parse("asset:///logo/" + menu.getsImgName());
            viewHolder.iv.setImageURI(uri);
            // Titles are shown as stored when isCN() is true, and converted with toLong otherwise.
            if (!ChineseCode.isCN()) {
                viewHolder.tv.setText(ChineseCode.toLong(menu.getTitle()));
            } else {
                viewHolder.tv.setText(menu.getTitle());
            }
            return convertView;
        }

    }

    static class ViewHolder {
        SimpleDraweeView iv;
        TextView tv;
    }
}
