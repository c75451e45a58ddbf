/*
 * Shows the recipes the user saved as favourites in a grid. A tap opens ViewActivity with that
 * recipe, and a long press removes it from favourites. At startup, and after each removal,
 * loadData runs on a new thread: it reads the saved title set, filters the bundled index.xml down
 * to matching cake entries, and posts the new lists to the UI thread. Message 4097 then dismisses
 * the spinner and binds a fresh ImageAndTextListAdapter. Both the list swap and message 4097 go
 * through the main looper in that order, so the adapter is always built from the freshly loaded
 * lists.
 */
package org.vv.homemade.pregnant;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.business.ChineseCode;
import org.vv.business.GDTBanner;
import org.vv.business.VVSharedPreferences;
import org.vv.homemade.async.ImageAndText;
import org.vv.homemade.async.ImageAndTextListAdapter;
import org.vv.vo.Menu;
import org.vv.vo.Step;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FavoriteActivity extends AppCompatActivity {
    GridView gvCatelog;
    /**
     * Replaced as a whole on the UI thread by loadData; element i backs grid item i.
     */
    List<Menu> menus;
    ProgressDialog progressDialog;// 加载Dialog

    /**
     * Passed to each new ImageAndTextListAdapter; swapped together with menus.
     */
    List<ImageAndText> imageAndTexts = new ArrayList<ImageAndText>();// 图文信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        gvCatelog = findViewById(R.id.gv_catelog);

        gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Indexing menus by grid position works because loadData adds to menus and
                // imageAndTexts in the same order.
                Menu menu = menus.get(position);
                Intent intent = new Intent(FavoriteActivity.this, ViewActivity.class);
                intent.putExtra("menu", menu);
                startActivity(intent);
            }
        });
        gvCatelog.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                String title;
                // 获取选择的Title
                if (!ChineseCode.isCN()) {
                    // When isCN() is false the key goes through toLong, matching loadData, which
                    // tests membership with toLong(title).
                    title = ChineseCode.toLong(menus.get(position).getTitle());
                } else {
                    title = menus.get(position).getTitle();
                }
                // 移除该menu
                VVSharedPreferences preferences = new VVSharedPreferences("favorite");
                // The title is removed before the reload starts, so the reload's getStringSet no
                // longer contains it and the item drops out of the grid.
                preferences.remove(FavoriteActivity.this, title);

                // Reloads off the main thread; the grid keeps its old adapter and lists until
                // message 4097 arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                        handler.sendEmptyMessage(4097);
                    }
                }).start();
                // Returning true consumes the long press, so the item click listener does not also
                // fire and open the recipe.
                return true;
            }
        });
        // The spinner is shown only for the first load; reloads after a removal run without it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载目录...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
                handler.sendEmptyMessage(4097);
            }
        }).start();
        new GDTBanner(this);
    }

    /**
     * Created during field initialisation on the main thread, so messages sent from the worker
     * threads are handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    // The isShowing check makes the later 4097 messages from removals harmless
                    // once the dialog is already gone.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A new adapter is built every time from the fields that the runnable in
                    // loadData has just replaced.
                    ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(FavoriteActivity.this, imageAndTexts, gvCatelog, true, R.layout.gv_item);
                    gvCatelog.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread. It rebuilds menus and imageAndTexts in the same order, so grid
     * position i always refers to menus.get(i). A null or empty favourites set leaves both lists
     * empty. The new lists replace the fields on the UI thread, ahead of message 4097, so the
     * shown adapter and its taps keep the old lists until then.
     */
    private void loadData() {
        final List<Menu> menus = new ArrayList<Menu>();
        final List<ImageAndText> imageAndTexts = new ArrayList<ImageAndText>();
        VVSharedPreferences preferences = new VVSharedPreferences("favorite");
        Set<String> titles = preferences.getStringSet(FavoriteActivity.this);
        // Parsing is skipped when there are no favourites, so the posted lists are empty and the
        // grid becomes empty.
        if (titles != null && titles.size() > 0) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            Document doc = null;
            try {
                DocumentBuilder builder = dbf.newDocumentBuilder();
                // The recipe index is read from a classpath resource, not from the assets folder.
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
            // Both branches differ only in whether title, content and step text pass through
            // toLong; the membership test uses the same form as the stored key.
            if (!ChineseCode.isCN()) {
                for (int i = 0; i < cakeSize; i++) {
                    Element cake = (Element) cakeList.item(i);
                    String title = cake.getAttribute("title");
                    // 只保留收藏的目录
                    if (titles.contains(ChineseCode.toLong(title))) {
                        String sImg = cake.getAttribute("s_img");
                        String bImg = cake.getAttribute("l_img");
                        NodeList menuList = cake.getElementsByTagName("menu");
                        // Only the first menu child's text becomes the recipe content.
                        String content = menuList.item(0).getTextContent();
                        Menu menu = new Menu();
                        menu.setTitle(ChineseCode.toLong(title));
                        menu.setbImgName(bImg);
                        menu.setContent(ChineseCode.toLong(content));
                        menu.setsImgName(sImg);
                        // 添加到显示数组中
                        imageAndTexts.add(new ImageAndText(sImg, ChineseCode.toLong(title)));

                        // 获取步骤步骤
                        List<Step> steps = new ArrayList<Step>();
                        NodeList stepsList = cake.getElementsByTagName("step");
                        int stepsSize = stepsList.getLength();
                        for (int j = 0; j < stepsSize; j++) {
                            Element step = (Element) stepsList.item(j);
                            // Step ids must be integer text; otherwise Integer.parseInt throws
                            // NumberFormatException on this worker thread.
                            int id = Integer.parseInt(step.getAttribute("id"));
                            String stepC = step.getAttribute("c");
                            String img = step.getAttribute("img");
                            steps.add(new Step(id, ChineseCode.toLong(stepC), img));
                        }
                        menu.setSteps(steps);
                        menus.add(menu);
                    }
                }
            } else {
                for (int i = 0; i < cakeSize; i++) {
                    Element cake = (Element) cakeList.item(i);
                    String title = cake.getAttribute("title");
                    // 只保留收藏的目录
                    if (titles.contains(title)) {
                        String sImg = cake.getAttribute("s_img");
                        String bImg = cake.getAttribute("l_img");
                        NodeList menuList = cake.getElementsByTagName("menu");
                        String content = menuList.item(0).getTextContent();
                        Menu menu = new Menu();
                        menu.setTitle(title);
                        menu.setbImgName(bImg);
                        menu.setContent(content);
                        menu.setsImgName(sImg);
                        // 添加到显示数组中
                        imageAndTexts.add(new ImageAndText(sImg, title));

                        // 获取步骤步骤
                        List<Step> steps = new ArrayList<Step>();
                        NodeList stepsList = cake.getElementsByTagName("step");
                        int stepsSize = stepsList.getLength();
                        for (int j = 0; j < stepsSize; j++) {
                            Element step = (Element) stepsList.item(j);
                            int id = Integer.parseInt(step.getAttribute("id"));
                            String stepC = step.getAttribute("c");
                            String img = step.getAttribute("img");
                            steps.add(new Step(id, stepC, img));
                        }
                        menu.setSteps(steps);
                        menus.add(menu);
                    }
                }
            }
        }
        // The lists are filled in locals and published in one UI-thread runnable, so the UI thread
        // never sees a half-built list.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FavoriteActivity.this.menus = menus;
                FavoriteActivity.this.imageAndTexts = imageAndTexts;
            }
        });
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 1.5, 15dp
     * gives 22.5 + 0.5 = 23.0, which becomes 23.
     */
    public int dip2px(float dpValue) {
        final float scale = FavoriteActivity.this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        // px = dp * (dpi / 160)
        final float scale = FavoriteActivity.this.getResources().getDisplayMetrics().density;
        // The inverse of dip2px with the same rounding. For example, at density 1.5, 45px gives 30
        // + 0.5 = 30.5, which truncates to 30.
        return (int) (pxValue / scale + 0.5f);
    }
}
