package org.vv.homemade.pregnant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import org.vv.business.ChineseCode;
import org.vv.business.GDTBanner;
import org.vv.business.VVSharedPreferences;
import org.vv.vo.Menu;
import org.vv.vo.Step;

/**
 * Recipe screen: the title, the large picture, the ingredients and each step of the "menu" extra.
 * Its action bar adds the recipe to the favourites and opens FavoriteActivity.
 */
public class ViewActivity extends AppCompatActivity {
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);
        menu = (Menu) getIntent().getSerializableExtra("menu");

        setTitle(text(menu.getTitle()));
        SimpleDraweeView iv = findViewById(R.id.iv);
        iv.setImageURI(Uri.parse("asset:///pic/" + menu.getbImgName()));
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(text(menu.getContent()));

        // 逐个添加步骤
        LinearLayout llSteps = findViewById(R.id.ll_steps);
        for (Step step : menu.getSteps()) {
            View v = getLayoutInflater().inflate(R.layout.step_item, llSteps, false);
            TextView tv = v.findViewById(R.id.tv);
            tv.setText(step.getId() + ". " + text(step.getC()));
            SimpleDraweeView ivStep = v.findViewById(R.id.iv);
            ivStep.setImageURI(Uri.parse("asset:///pic/" + step.getImg()));
            llSteps.addView(v);
        }
        new GDTBanner(this);
    }

    /**
     * The stored text when isCN() is true, ChineseCode.toLong otherwise, as the grids show titles.
     */
    private String text(String s) {
        return ChineseCode.isCN() ? s : ChineseCode.toLong(s);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.view, optionsMenu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite) {
            // FavoriteActivity looks favourites up by the title in this form.
            new VVSharedPreferences("favorite").add(this, text(menu.getTitle()));
            Toast.makeText(this, R.string.favorite_added, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (item.getItemId() == R.id.action_my_favorite) {
            startActivity(new Intent(this, FavoriteActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
