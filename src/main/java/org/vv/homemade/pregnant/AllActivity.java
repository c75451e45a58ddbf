/*
 * Shows a grid of recipes parsed from a bundled XML resource and opens ViewActivity with the
 * tapped Menu. onCreate sets up the grid with an empty MyAdapter, then load() parses the resource
 * on a background thread and posts the list through the handler. The handler's callback runs on
 * the thread that created the activity, swaps the list into the adapter and refreshes the grid.
 * The adapter must exist before load() runs, because the callback uses it.
 */
package org.vv.homemade.pregnant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

public class AllActivity extends AppCompatActivity {

    /**
     * Message codes for the handler; only LOAD_DATA_COMPLETE changes anything in the callback.
     */
    private static final int LOAD_DATA_START = 0x1000;
    private static final int LOAD_DATA_COMPLETE = 0x1001;
    private static final int LOAD_DATA_ERROR = 0x1002;

    GridView gvCatelog;
    /**
     * Built while the activity is constructed on the main thread, so it binds to that thread's
     * looper and its callback may touch views.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 创建活动
        super.onCreate(savedInstanceState);
        // 绑定布局
        setContentView(R.layout.activity_all);

        gvCatelog = findViewById(R.id.gv_catelog);
        gvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menu menu = (Menu) parent.getAdapter().getItem(position);
                Intent intent = new Intent(AllActivity.this, ViewActivity.class);
                // This putExtra overload only compiles because Menu is Serializable or Parcelable,
                // so the receiver gets its own copy of the object.
                intent.putExtra("menu", menu);
                startActivity(intent);
            }
        });

        adapter = new MyAdapter(this);
        gvCatelog.setAdapter(adapter);
        load();

        new GDTBanner(this);
    }

    private void load(){
        // Parsing runs off the main thread; the result reaches the adapter only through the
        // handler, never directly from here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Menu> list = loadData();

                Message message = handler.obtainMessage(LOAD_DATA_COMPLETE);
                message.obj = list;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Builds one Menu per cake element in document order. Each Menu takes the title, s_img and
     * l_img attributes, the text of the first menu child, and a Step for each step element beneath
     * the cake. For example, a file with two cake elements yields a two-item list.
     */
    private List<Menu> loadData(){
        List<Menu> list = new ArrayList<>();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = null;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputStream inputStream = getClass().getClassLoader().getResourceAsStream("org/vv/data/index.xml");
            document = builder.parse(inputStream);
            inputStream.close();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        NodeList itemNodeList = document.getElementsByTagName("cake");
        int cnt = itemNodeList.getLength();
        for (int i = 0; i < cnt; i++) {
            Element cakeNode = (Element) itemNodeList.item(i);
            String title = cakeNode.getAttribute("title");
            String s_img = cakeNode.getAttribute("s_img");
            String l_img = cakeNode.getAttribute("l_img");
            // Every cake needs at least one menu child; if it has several, only the first one is
            // read.
            String content = cakeNode.getElementsByTagName("menu").item(0).getTextContent();
            Menu menu = new Menu();
            menu.setTitle(title);
            menu.setbImgName(l_img);
            menu.setContent(content);
            menu.setsImgName(s_img);

            List<Step> steps = new ArrayList<>();
            // The search covers all descendants, so step elements at any depth under this cake are
            // collected.
            NodeList nodeList = cakeNode.getElementsByTagName("step");
            int sCnt = nodeList.getLength();
            for (int j = 0; j < sCnt; j++) {
                Element node = (Element) nodeList.item(j);
                // The id must be a decimal integer, for example "3"; any other text makes parseInt
                // throw.
                int id = Integer.parseInt(node.getAttribute("id"));
                String c = node.getAttribute("c");
                String img = node.getAttribute("img");
                steps.add(new Step(id, c, img));
            }
            menu.setSteps(steps);
            list.add(menu);
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 调用父类的方法
        return super.onOptionsItemSelected(item);
    }

    MyAdapter adapter;
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // No items are added; returning true still lets the (empty) menu be shown.
        return true;
    }

    class MyAdapter extends BaseAdapter{
        List<Menu> list = new ArrayList<>();
        LayoutInflater inflater;

        public MyAdapter(Context context){//带参数的构造方法
            inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference only; callers must then call notifyDataSetChanged for the
         * grid to redraw.
         */
        public void setList(List<Menu> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            Menu menu = list.get(i);
            // View lookups happen only when a row is first inflated; recycled rows take the holder
            // from their tag.
            if(view == null){ //view为空则创建View
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.main_item, viewGroup, false);
                holder.iv=view.findViewById(R.id.iv);//获取
                holder.tv=view.findViewById(R.id.tv);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            Uri imageUri = Uri.parse("asset:///logo/"+menu.getsImgName());
            holder.iv.setImageURI(imageUri);
            // Titles are shown as stored when ChineseCode.isCN() is true, and otherwise after
            // conversion by ChineseCode.toLong.
            if(ChineseCode.isCN()){
                holder.tv.setText(menu.getTitle());
            }else{
                holder.tv.setText(ChineseCode.toLong(menu.getTitle()));
            }
            return view;
        }
    }

    static class ViewHolder{
        SimpleDraweeView iv;
        TextView tv;
    }

    class MyHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_COMPLETE:
                    // A null list is ignored and the grid keeps its current contents.
                    if(msg.obj != null){
                        List<Menu> list = (List<Menu>) msg.obj;
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case LOAD_DATA_START:
                    break;
            }
            // Returning true marks every message as handled, including codes with no case.
            return true;
        }
    }
}
